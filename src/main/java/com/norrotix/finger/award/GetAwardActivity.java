/*
 * Claims a virtual award by sending it to a phone number. onCreate binds views, prefills the phone
 * field with the saved account, prepares a confirmation dialog, and reads the award from
 * extra_param, opening LoginActivity when no account is saved. Submitting checks the network and
 * an 11-character phone, then sends a getaward request with the typed number as the account.
 * RESULT_AWARD and EXTRA_RETURN_VALUE are the contract callers read to learn whether the award was
 * claimed.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;

public class GetAwardActivity extends BaseActivity {
    private static final String TAG = "GetAwardActivity";

    AwardParser.Award awardInfo;

    /**
     * Serves as this screen's result code, and DetailAwardActivity also passes it as the request
     * code when launching this screen.
     */
    public static final int RESULT_AWARD = 1000;
    /**
     * A boolean extra; DetailAwardActivity treats true as claimed and false or absent as not
     * claimed.
     */
    public static final String EXTRA_RETURN_VALUE = "return_value";

    private EditText phoneInput;
    private TextView hintTitle;
    private TextView hintBelow;
    private ProgressCircleDialog loadingDialog;//loading视图
    /**
     * Built by showSubmitDialog but not shown there; being package-private lets other classes in
     * the package reach it.
     */
    GiveUpAwardDialog optionDialog;//确认视图
    View.OnClickListener clickListener = new GetAwardActivityClickListener(this);
    private HttpRequest httpRequest;
    private UserPrefs userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getaward);
        // bindViews must run first, because initView and loadAward both write to the bound fields.
        bindViews();
        initView();
        loadAward();
    }

    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.et_content);
        hintTitle = (TextView) findViewById(R.id.tv_hint_title);
        hintBelow = (TextView) findViewById(R.id.tv_hint_below);
    }

    private void initView() {
        userAccount = new UserPrefs(this);

        findViewById(R.id.iv_left).setOnClickListener(new GetAwardCancelClickListener(this));//返回监听

        TextView view = (TextView) findViewById(R.id.tv_title);//标题
        view.setText(getResources().getString(R.string.receiveAward));

        // The saved account is the default phone number; the user can edit it before submitting.
        phoneInput.setText(userAccount.getAccount());

        findViewById(R.id.btn_award_getafter).setOnClickListener(clickListener);//确认事件
        findViewById(R.id.btn_award_getnow).setOnClickListener(clickListener);

        // The dialog is prepared before loadAward because it does not depend on the award.
        showSubmitDialog();
    }

    /**
     * 弹出加载视图
     */
    private void showLoading() {
        // The dialog is created lazily, reused, and non-cancelable while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    /**
     * 隐藏加载视图
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 页面加载礼品信息
     */
    private void loadAward() {
        //获取数据
        awardInfo = (AwardParser.Award) getIntent().getSerializableExtra("extra_param");

        //检测账号信息
        if ("".equals(userAccount.getAccount())) {

            // An empty saved account opens LoginActivity on top. This screen is not finished, so
            // the hint texts below are still filled.
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();

        }

        //设置布局
        hintTitle.setText(awardInfo.name + "");
        hintBelow.setText(awardInfo.name + "发送到你注册的手机账号，请留意查收");

    }

    /**
     * 确定触发事件
     */
    final void onSubmitClick() {
        // The network is checked before the phone length. Only the trimmed length is tested, so
        // "12345678901" passes and no digit check is made.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.neterror2), Toast.LENGTH_SHORT).show();
        } else if (phoneInput.getText().toString().trim().length() != 11) {
            Toast.makeText(this, getResources().getString(R.string.enterElevenPhone), Toast.LENGTH_SHORT).show();
        } else {
            // Loading is shown before the request is built and sent.
            showLoading();
            submitAward();
        }
    }

    /**
     * 发送兑换请求
     */
    private void submitAward() {
        // Each submit creates a new request and replaces the previous reference;
        // AwardRequestCallback receives the reply.
        httpRequest = new HttpRequest(new AwardRequestCallback(this));

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("command", "getaward");
        } catch (Exception e) {
        }

        try {
            jsonObj.put("clientos", "android");
        } catch (Exception e) {
        }

        try {
            jsonObj.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }

        try {
            // The field text is sent as typed, without the trim used in the length check.
            jsonObj.put("account", phoneInput.getText().toString());
        } catch (Exception e) {
        }

        try {
            jsonObj.put("myawardid", awardInfo.myAwardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequest.send("http://www.server.example/app142/", jsonObj.toString());
    }

    //提示-确认
    private void showSubmitDialog() {
        // The cancel button and header are hidden, and the confirm button is wired to
        // AwardReturnListener.
        optionDialog = new GiveUpAwardDialog(this);
        optionDialog.setCancelVisible(false);
        optionDialog.setConfigText(getResources().getString(R.string.ok));
        optionDialog.setConfigTextColor(getResources().getColor(R.color.white));
        optionDialog.setConfigBackground(getResources().getDrawable(R.drawable.bg_setting_submit));
        optionDialog.setHeadVisible(false);
        optionDialog.setConfigClickListener(new AwardReturnListener(this));
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before destroy so its window does not outlive the
        // activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
