/*
 * Password recovery screen in which the user types a phone number. One shared FindPwdClickListener
 * serves the back button, the submit button and the get-password text. requestPassword posts a
 * retrievepassword command with that number as the account, and FindPwdResponseCallback handles
 * the reply. A child activity that finishes with result code 2000 closes this screen as well.
 * onDestroy clears queued handler messages and dismisses the progress dialog.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity {

    public static final int REQUEST_CODE = 1000;
    private static final String TAG = "FindPwdActivity";
    TextView getPwdView;
    GiveUpAwardDialog alertDialog;
    private TextView titleView;
    EditText contentInput;
    private TextView submitView;
    private ProgressCircleDialog progressDialog;
    private HttpRequest retrieveRequest;
    EditText phoneInput;
    private final int resendDelayMillis = 1000;
    String phoneNumber;
    /**
     * Starting value in seconds; package-private, like canResend and the input fields, so other
     * classes in this package can reach it.
     */
    int countdownSeconds = 120; // 默认为120s
    boolean canResend = true;
    /**
     * Created together with the activity, which is why onDestroy removes every message still
     * queued on it.
     */
    Handler handler = new FindPwdCountdownHandler(this);
    View.OnClickListener clickListener = new FindPwdClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        // bindViews has to run before setupListeners, because setupListeners calls setText and
        // setOnClickListener on the views that bindViews looks up.
        bindViews();
        setupListeners();
        initDialog();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentInput = (EditText) findViewById(R.id.activity_pwd_content);
        submitView = (TextView) findViewById(R.id.tv_submit);
        phoneInput = (EditText) findViewById(R.id.et_phonenum);
        getPwdView = (TextView) findViewById(R.id.tv_getpwd);
    }

    private void setupListeners() {
        titleView.setText(getResources().getString(R.string.findPwd));
        findViewById(R.id.iv_left).setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
        getPwdView.setOnClickListener(clickListener);
    }

    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressCircleDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initDialog() {
        buildAlertDialog();
    }

    private void buildAlertDialog() {
        // Built once, with a single visible confirm button whose clicks go to
        // FindPwdDismissListener.
        Resources res = getResources();
        alertDialog = new GiveUpAwardDialog(this);
        alertDialog.setConfigText(res.getString(R.string.config));
        alertDialog.setCancelVisible(false);
        alertDialog.setConfigBackground(res.getDrawable(R.drawable.selector_bg_ticket_red));
        alertDialog.setHeadImage(null);
        alertDialog.setContent("验证码已以短信发送到你的手机，请注意查收。（请确保短信没有被其他软件拦截）");
        alertDialog.setConfigTextColor(res.getColor(R.color.white));
        alertDialog.setConfigClickListener(new FindPwdDismissListener(this));
    }

    final void requestPassword() {
        // Each call creates a new request object and replaces the previous one.
        retrieveRequest = new HttpRequest(new FindPwdResponseCallback(this));
        JSONObject jsonObject = new JSONObject();
        // Each put has its own try, so a key that fails is left out while the others are still
        // sent.
        try {
            jsonObject.put("command", "retrievepassword");
        } catch (Exception _ex) {
        }
        try {
            jsonObject.put("clientos", "android");
        } catch (Exception _ex) {
        }
        try {
            jsonObject.put("version", ApiActions.emptyValue);
        } catch (Exception _ex) {
        }

        try {
            jsonObject.put("account", phoneInput.getText().toString());
        } catch (Exception _ex) {
        }
        retrieveRequest.post("http://www.service.example/app142/", jsonObject.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, whatever the request code. 2000 is the code
        // NewPwdResponseHandler sets after a new password is saved; any other code leaves this
        // screen open.
        switch (resultCode) {
            case 2000: // 密码设置成功
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps a progress dialog that is still showing from outliving the
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
