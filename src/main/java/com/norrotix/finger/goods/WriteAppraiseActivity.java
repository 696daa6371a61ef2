/*
 * Screen for writing a comment on the product passed in the intent. onCreate sets the title and
 * two click listeners; SubmitAppraiseListener checks the text, shows the loading dialog and calls
 * submitAppraise, which posts a JSON command. AppraiseSubmitCallback then hides the dialog and
 * closes the screen on success.
 */
package com.norrotix.finger.goods;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * <p>
 * Title: WriteAppraiseActivity
 * </p>
 * <p>
 * Description: 发表评论界面
 * </p>
 */
public class WriteAppraiseActivity extends BaseActivity {

    private static final String TAG = "WriteAppraiseActivity";
    /**
     * Package-visible so SubmitAppraiseListener can read the text; it is read again when the
     * request is built.
     */
    EditText commentInput;
    private ProgressCircleDialog loadingDialog;
    private Product product;
    private HttpRequest request;
    private UserPrefs userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wriateappraise);
        initViews();
        initHeaderAndActions();
        // Sets product, which submitAppraise reads when a comment is sent.
        readProductFromIntent();
    }

    private void initViews() {
        commentInput = (EditText) findViewById(R.id.et_content);
    }

    private void initHeaderAndActions() {
        userSession = new UserPrefs(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.publish)
                + getResources().getString(R.string.appraise));
        findViewById(R.id.iv_left).setOnClickListener(
                new WriteAppraiseBackListener(this));
        findViewById(R.id.tv_config).setOnClickListener(
                new SubmitAppraiseListener(this));
    }

    /**
     * Creates the dialog on first use and reuses it after that; it cannot be cancelled, so it
     * stays until hideLoading.
     */
    final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressCircleDialog(this);
            this.loadingDialog.setCancelable(false);
        }
        this.loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created, which lets onDestroy call it unconditionally.
     */
    final void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    private void readProductFromIntent() {
        product = (Product) getIntent().getSerializableExtra("extra_param");
    }

    /**
     * 通过网络提交评论
     */
    final void submitAppraise() {
        // A new HttpRequest for each submit, replacing any earlier one.
        request = new HttpRequest(new AppraiseSubmitCallback(this));
        JSONObject obj = new JSONObject();
        // Each field is put in its own try block, so a failure on one field leaves the others in
        // the request.
        try {
            obj.put("command", "addcomment");
        } catch (Exception e) {
        }
        try {
            obj.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            obj.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            // An empty stored account sends the MAC value from UserPrefs instead.
            if ("".equals(this.userSession.getAccount())) {
                obj.put("account", this.userSession.getMac());
            } else {
                obj.put("account", this.userSession.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            // If the intent carried no product, product is null and this throws; the catch leaves
            // productid out of the request.
            obj.put("productid", product.id);
        } catch (Exception e) {
        }
        try {
            obj.put("comment", commentInput.getText().toString());
        } catch (Exception e) {
        }
        try {
            // The rating is always sent as 5.
            obj.put("star", 5);
        } catch (Exception e) {
        }
        this.request.post("http://www.appserver.example/app142/", obj.toString());
    }
}
