/*
 * Lists four education levels from the education string array in a shared settings layout and
 * marks the one matching the value stored in UserPrefs with a check icon. It sends a chosen level
 * to the server with the educationmodify command. selectedIndex is the shared state: initData sets
 * it from preferences, updateSelection draws it, and saveEducation sends options[selectedIndex] as
 * edutype. Row clicks go to an EducationChoiceListener built with this activity, and the server
 * reply goes to an EducationNetCallback.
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
 * class name : EducationActivity <br/>
 * <p/>
 * function description: education choose
 */
public class EducationActivity extends BaseActivity {
    private static final String TAG = EducationActivity.class.getSimpleName();
    private TextView educationOption1;
    private TextView educationOption2;
    private TextView educationOption3;
    private TextView educationOption4;

    String[] options;
    /**
     * -1 means no row is selected. No case in updateSelection matches it, so every check icon
     * stays cleared.
     */
    int selectedIndex = -1;

    UserPrefs userInfoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_setting);

        // setupViews fills options and userInfoStore, which initData reads, so these calls must
        // stay in this order.
        initViews();
        setupViews();
        initData();
    }

    private void initViews() {
        educationOption1 = (TextView) findViewById(R.id.rb1);
        educationOption2 = (TextView) findViewById(R.id.rb2);
        educationOption3 = (TextView) findViewById(R.id.rb3);
        educationOption4 = (TextView) findViewById(R.id.rb4);
    }

    private void setupViews() {
        userInfoStore = new UserPrefs(this);
        findViewById(R.id.iv_left).setOnClickListener(new EducationCloseListener(this));
        // The shared layout has five rows, so the fifth row and the v4 view are hidden to show
        // only four levels.
        findViewById(R.id.rb5).setVisibility(View.GONE);
        findViewById(R.id.v4).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.educationchoose));
        options = getResources().getStringArray(R.array.education);

        // Row texts and click listeners are set only when the array has at least four entries,
        // which keeps indexes 0 to 3 in bounds. With fewer entries, the rows keep their layout
        // text and ignore clicks.
        if (options != null && options.length >= 4) {
            educationOption1.setText("" + options[0]);
            educationOption2.setText("" + options[1]);
            educationOption3.setText("" + options[2]);
            educationOption4.setText("" + options[3]);

            educationOption1.setOnClickListener(optionClickListener);
            educationOption2.setOnClickListener(optionClickListener);
            educationOption3.setOnClickListener(optionClickListener);
            educationOption4.setOnClickListener(optionClickListener);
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

    private void initData() {
        // A stored value that equals no option, including null, leaves selectedIndex at -1.
        String selKey = userInfoStore.getString("education");
        selectOption(selKey);
        updateSelection(selectedIndex);
    }

    private void selectOption(String selKey) {
        if (options != null) {
            for (int index = 0; index < options.length; index++) {
                // String.equals makes this an exact, case-sensitive match, and the first matching
                // entry wins. For example, if the stored text equals options[2], selectedIndex
                // becomes 2 and the third row is checked.
                if (options[index].equals(selKey)) {
                    selectedIndex = index;
                    break;
                }
            }
        }
    }

    void updateSelection(int index) {
        // Clearing first keeps at most one row marked. The icon goes in the right-hand compound
        // drawable slot.
        clearSelection();
        Drawable img = getResources().getDrawable(R.drawable.icon_choose);
        switch (index) {
            case 0:
                educationOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 1:
                educationOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 2:
                educationOption3.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 3:
                educationOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
        }
    }

    private void clearSelection() {
        educationOption1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        educationOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        educationOption3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        educationOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private HttpRequest httpRequest;

    final void saveEducation() {
        httpRequest = new HttpRequest(new EducationNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        try {
            jsonObject.put("command", "educationmodify");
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
            // If selectedIndex is still -1, options[-1] throws ArrayIndexOutOfBoundsException. The
            // catch absorbs it, and the body is posted without edutype.
            jsonObject.put("edutype", options[selectedIndex]);
        } catch (Exception e) {
        }
        url = "http://www.service.example/app142/";
        httpRequest.post(url, jsonObject.toString());
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate. So this
     * listener already exists when setupViews attaches it, even though it is declared last.
     */
    View.OnClickListener optionClickListener = new EducationChoiceListener(this);
}
