/*
 * Shows five profession rows from the professional string array in the shared settings layout and
 * marks the one equal to the value stored under "professinal". It sends a chosen profession to the
 * server as a jobmodify command. selectedIndex links the steps: initData finds it by string match,
 * updateSelection draws it as a check icon, and saveProfession posts options[selectedIndex] as
 * jobtype. The rows share one ProfessionalChoiceListener built with this activity, and the server
 * reply goes to a ProfessionalNetCallback.
 */
package com.norrotix.finger.userinfo.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * class name : ProfessionalActivity <br/>
 * <p/>
 * function description: profession choose
 */
public class ProfessionalActivity extends BaseActivity {
    private static final String TAG = ProfessionalActivity.class.getSimpleName();
    private TextView professionOption1;
    private TextView professionOption2;
    private TextView professionOption3;
    private TextView professionOption4;
    private TextView professionOption5;
    String[] options;
    /**
     * Starts at -1, meaning nothing is chosen. updateSelection has no case for -1, so all rows
     * stay unmarked.
     */
    int selectedIndex = -1;

    UserPrefs userInfoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_setting);
        initViews();
        setupViews();
        // initData must follow setupViews, which creates userInfoStore and loads options.
        initData();
    }

    private void initViews() {
        professionOption1 = (TextView) findViewById(R.id.rb1);
        professionOption2 = (TextView) findViewById(R.id.rb2);
        professionOption3 = (TextView) findViewById(R.id.rb3);
        professionOption4 = (TextView) findViewById(R.id.rb4);
        professionOption5 = (TextView) findViewById(R.id.rb5);
    }

    private void setupViews() {
        userInfoStore = new UserPrefs(this);
        findViewById(R.id.iv_left).setOnClickListener(new ProfessionalCloseListener(this));

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.professionchoose));
        options = getResources().getStringArray(R.array.professional);

        // All five rows of the layout are used, so the array needs at least five entries, which
        // also keeps indexes 0 to 4 in bounds. With fewer entries, no text or listeners are set
        // and the rows keep their layout contents.
        if (options != null && options.length >= 5) {
            professionOption1.setText("" + options[0]);
            professionOption2.setText("" + options[1]);
            professionOption3.setText("" + options[2]);
            professionOption4.setText("" + options[3]);
            professionOption5.setText("" + options[4]);

            professionOption1.setOnClickListener(optionClickListener);
            professionOption2.setOnClickListener(optionClickListener);
            professionOption3.setOnClickListener(optionClickListener);
            professionOption4.setOnClickListener(optionClickListener);
            professionOption5.setOnClickListener(optionClickListener);

        }
    }

    private ProgressCircleDialog loadingDialog;

    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    void updateSelection(int index) {
        // Every row is cleared first, so at most one check icon is visible. The icon goes in the
        // right-hand slot of the TextView's compound drawables.
        clearSelection();
        Drawable img = getResources().getDrawable(R.drawable.icon_choose);

        // Cases 0 to 4 map to the five rows in order. Any other index, such as -1, only clears the
        // rows.
        switch (index) {
            case 0:
                professionOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 1:
                professionOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 2:
                professionOption3.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 3:
                professionOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 4:
                professionOption5.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
        }
    }

    private void clearSelection() {
        professionOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        professionOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        professionOption3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        professionOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        professionOption5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void initData() {
        // A stored value that equals no option, including null, leaves selectedIndex at -1.
        String selKey = userInfoStore.getString("professinal");
        selectOption(selKey);
        updateSelection(selectedIndex);
    }

    private void selectOption(String selKey) {
        if (options != null) {
            for (int index = 0; index < options.length; index++) {
                // String.equals makes this an exact, case-sensitive match, and the loop stops at
                // the first hit. For example, a stored value equal to options[4] sets
                // selectedIndex to 4 and checks the fifth row.
                if (options[index].equals(selKey)) {
                    selectedIndex = index;
                    break;
                }
            }
        }
    }

    private HttpRequest httpRequest;

    final void saveProfession() {
        // Each call creates a new request and callback, replacing the ones in the field.
        httpRequest = new HttpRequest(new ProfessionalNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        // Each put has its own try block, so a value that throws leaves out only its own key and
        // the request is still posted.
        try {
            jsonObject.put("command", "jobmodify");
        } catch (Exception e) {
        }
        try {
            jsonObject.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            jsonObject.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }

        try {
            jsonObject.put("account", userInfoStore.getAccount());
        } catch (Exception e) {
        }
        try {
            // If selectedIndex is still -1, the array access throws and the catch absorbs it, so
            // the body goes out without jobtype.
            jsonObject.put("jobtype", options[selectedIndex]);
        } catch (Exception e) {
        }
        url = "http://www.service.example/app142/";
        httpRequest.post(url, jsonObject.toString());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so none is left on the closing window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Initialized during construction, before onCreate, so setupViews attaches a non-null
     * listener.
     */
    View.OnClickListener optionClickListener = new ProfessionalChoiceListener(this);
}
