/*
 * Screen where a user enters a password and an invitation code for the account passed in
 * EXTRA_PARAMS. onCreate injects the annotated views and wires the back and submit buttons to one
 * shared click listener. It then builds the notice dialog, reads the account, and posts message 0
 * to the handler after one second. submitVerify sends a login command with the entered values and
 * reports through RegisterResultCallback. requestRegisterName sends a registname command and
 * reports through ResendCodeCallback. Both requests use the account read in onCreate.
 */
package com.norrotix.finger.userinfo;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 *@desc 账号激活界面
 */
@ContentView(R.layout.activity_accountactivation)
public class AccountActivationActivity extends BaseActivity {


    private static final String TAG = "AccountActivationActivity";
    @ViewInject(R.id.tv_noreceive)
    TextView noReceiveView;
    @ViewInject(R.id.tv_noreceive_time)
    TextView countdownView;
    @ViewInject(R.id.et_pwd)
    EditText pwdInput;
    @ViewInject(R.id.et_invitenum)
    private EditText inviteCodeInput;
    @ViewInject(R.id.tv_submit)
    private TextView submitView;
    private ProgressCircleDialog progressDialog;
    private HttpRequest verifyRequest;
    private HttpRequest registerRequest;

    /**
     * Intent extra key whose string value becomes account.
     */
    public static final String EXTRA_PARAMS = "extra_params";
    String account;
    UserPrefs titleBar;
    /**
     * Delay in milliseconds before the handler receives its first message.
     */
    private final int resendDelayMillis = 1000;
    /**
     * Package-private, like counting, alertDialog and the view fields, so other classes in this
     * package can read and change it.
     */
    int countdownSeconds = 120;// 默认为120s
    boolean counting = true;
    GiveUpAwardDialog alertDialog;
    Handler handler = new AccountActivationCountdownHandler(this);
    View.OnClickListener clickListener = new AccountActivationClickListener(this);


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Injection has to come before initViews, because submitView stays null until ViewUtils
        // fills the @ViewInject fields.
        ViewUtils.inject(this);
        initViews();
        loadParams();
        handler.sendEmptyMessageDelayed(0, resendDelayMillis);
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every queued message and callback, so none of them runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        titleBar = new UserPrefs(this);
        ((TextView) findViewById(R.id.tv_title)).setText("密码验证");
        findViewById(R.id.iv_left).setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
    }

    private void loadParams() {
        setupAlertDialog();
        account = getIntent().getStringExtra(EXTRA_PARAMS);
    }

    private void setupAlertDialog() {
        Resources res = getResources();
        // Configured once and reused; only the confirm button is visible, and its clicks go to
        // DismissDialogClickListener.
        alertDialog = new GiveUpAwardDialog(this);
        alertDialog.setConfigText(res.getString(R.string.ok));
        alertDialog.setCancelVisible(false);
        alertDialog.setConfigBackground(res.getDrawable(R.drawable.selector_bg_ticket_red));
        alertDialog.setHeadImage(null);
        alertDialog.setContent("已重发密码, 请注意查收. (请确保短信没有被其他软件拦截)");
        alertDialog.setConfigTextColor(res.getColor(R.color.white));
        alertDialog.setConfigClickListener(new DismissDialogClickListener(this));
    }

    final void showProgress() {
        // Created on first use and then reused; setCancelable(false) keeps the back key from
        // closing it while a request runs.
        if (progressDialog == null) {
            progressDialog = new ProgressCircleDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void submitVerify() {
        // Each submit creates a new HttpRequest and replaces the stored one.
        verifyRequest = new HttpRequest(new RegisterResultCallback(this));
        JSONObject jsonobject = new JSONObject();
        // Each put sits in its own try, so a key that fails is left out while the rest of the body
        // is still built.
        try {
            jsonobject.put("command", "login");
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("clientos", "android");
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("version", ApiActions.emptyValue);
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("account", account);
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("channel", AppConfig.CHANNEL);
        } catch (Exception _ex) {
        }
        try {
            String macaddress = NetworkUtils.getMacAddress(this);
            // The MAC address is sent only when it is non-null and non-empty, with its colons
            // removed: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            if (macaddress != null && !"".equals(macaddress)) {
                jsonobject.put("devaccount", macaddress.replace(":", ""));
            }
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("passwd", pwdInput.getText().toString());
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("invitecode", inviteCodeInput.getText().toString());
        } catch (Exception _ex) {
        }
        verifyRequest.post("https://www.service.example/app142/", jsonobject.toString());
    }

    final void requestRegisterName() {
        // Builds the same first four keys as submitVerify, but under the registname command and
        // without the device, password and invite fields.
        registerRequest = new HttpRequest(new ResendCodeCallback(this));
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("command", "registname");
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("clientos", "android");
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("version", ApiActions.emptyValue);
        } catch (Exception _ex) {
        }
        try {
            jsonobject.put("account", account);
        } catch (Exception _ex) {
        }
        registerRequest.post("http://www.service.example/app142/", jsonobject.toString());
    }
}
