/*
 * Shows a year chooser preset to the birthday held in UserPrefs and sends the chosen date to the
 * server as a birthdaymodify command. onCreate runs initViews, setupViews and fillBirthday in that
 * order, because fillBirthday reads through the UserPrefs instance that setupViews creates. The
 * cancel and save buttons get listener objects built with this activity. showLoading, hideLoading
 * and saveBirthday are package-private, so classes in the same package can call them. The server
 * reply is passed to an AgeChooseNetCallback rather than back into this class.
 */
package com.norrotix.finger.userinfo.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.common.view.ViewYearChoose;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;

import org.json.JSONObject;

/**
 * 类名 : AgeChooseActivity <br/>
 * <p/>
 * 功能描述:年龄选择界面
 */
public class AgeChooseActivity extends BaseActivity {
    private static final String TAG = AgeChooseActivity.class.getSimpleName();
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    ViewYearChoose chooseAgeView;
    UserPrefs userInfoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseage);

        // The order matters: setupViews uses the buttons that initViews finds, and fillBirthday
        // needs userInfoStore, which setupViews creates.
        initViews();
        setupViews();
        fillBirthday();
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_right);
        chooseAgeView = (ViewYearChoose) findViewById(R.id.view_chooseage);
    }

    private void setupViews() {
        userInfoStore = new UserPrefs(this);
        leftButton.setText(getResources().getString(R.string.cancel));
        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang_more));
        leftButton.setTextColor(getResources().getColor(R.color.title_text));
        // setPadding takes raw pixels, not dp, so the 22 and 10 insets look smaller on denser
        // screens.
        leftButton.setPadding(22, 10, 22, 10);
        titleView.setText(getResources().getString(R.string.age));
        rightButton.setText(getResources().getString(R.string.save));
        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang_more));
        rightButton.setTextColor(getResources().getColor(R.color.title_text));
        rightButton.setPadding(22, 10, 22, 10);
        titleView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(new AgeChooseCloseListener(this));
        rightButton.setOnClickListener(new AgeChooseConfirmListener(this));
    }

    private ProgressCircleDialog loadingDialog;

    /**
     * The dialog is created once and reused. setCancelable(false) stops the back key from closing
     * it, so it stays until hideLoading or onDestroy dismisses it.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if showLoading never ran, because the dialog is only created there.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * shows the stored birthday in chooseAgeView
     */
    private void fillBirthday() {
        String birthday = userInfoStore.getString("birthday");
        chooseAgeView.setDate(birthday);
    }

    private HttpRequest httpRequest;

    /**
     * save selected birthday to server
     */
    final void saveBirthday() {
        // Each save builds a new HttpRequest that replaces the field, so repeated taps each post
        // their own request.
        httpRequest = new HttpRequest(new AgeChooseNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        // Each field has its own try block. If one value fails to build, for example the calendar
        // lookup throwing, only that key is missing and the rest of the body is still posted.
        try {
            jsonObject.put("command", "birthdaymodify");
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
            jsonObject.put("birthday", DateUtil.formatDate(chooseAgeView.getCalendar().getTime()));
        } catch (Exception e) {
        }
        url = "http://www.service.example/app142/";
        httpRequest.post(url, jsonObject.toString());
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left showing on a window
        // that is being torn down.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
