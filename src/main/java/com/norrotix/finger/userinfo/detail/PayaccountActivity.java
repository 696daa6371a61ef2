/*
 * Lets the user edit the payment account text stored in UserPrefs and sends it to the server as a
 * payaccountmodify command. userInfoStore is created in initViews, before setupViews, and initData
 * then copies the stored payTypeAccount value into the EditText. saveAccount posts whatever the
 * field holds at that moment, and the reply goes to a PayaccountNetCallback. The cancel and save
 * buttons get listeners built with this activity.
 */
package com.norrotix.finger.userinfo.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * class name: PayaccountActivity <br/>
 * <p/>
 * function description: edit payment account
 */
public class PayaccountActivity extends BaseActivity {
    private static final String TAG = PayaccountActivity.class.getSimpleName();
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    EditText accountInput;

    UserPrefs userInfoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payaccount);
        initViews();
        setupViews();
        initData();
    }

    private void initViews() {
        // Created here, rather than in setupViews as the chooser screens do, and it is in place
        // before initData reads from it.
        userInfoStore = new UserPrefs(this);
        leftButton = (Button) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (Button) findViewById(R.id.btn_right);
        accountInput = (EditText) findViewById(R.id.et_content);
    }

    private void setupViews() {
        leftButton.setText(getResources().getString(R.string.cancel));
        leftButton.setOnClickListener(new PayaccountCloseListener(this));
        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang_4));
        leftButton.setPadding(22, 10, 22, 10);
        titleView.setText(getResources().getString(R.string.bankaccount));
        titleView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setText(getResources().getString(R.string.save));
        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang_4));
        // setPadding values are raw pixels, not dp.
        rightButton.setPadding(22, 10, 22, 10);

        rightButton.setOnClickListener(new PayaccountSaveListener(this));
    }

    private ProgressCircleDialog loadingDialog;

    /**
     * The dialog is created once and reused. Because it is not cancelable, only hideLoading or
     * onDestroy closes it.
     */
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
        String account = userInfoStore.getString("payTypeAccount");
        // Shows the stored text as it is, without checking or trimming it.
        accountInput.setText(account);
    }

    private HttpRequest httpRequest;

    final void saveAccount() {
        httpRequest = new HttpRequest(new PayaccountNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        try {
            // Each put has its own try block, so a value that throws drops only its own key while
            // the request is still posted.
            jsonObject.put("command", "payaccountmodify");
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
            // The current text is sent exactly as typed, with no trimming or validation.
            jsonObject.put("payaccount", accountInput.getText().toString());
        } catch (Exception e) {
        }
        url = "http://www.service.example/app142/";
        httpRequest.post(url, jsonObject.toString());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
