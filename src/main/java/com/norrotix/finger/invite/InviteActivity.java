/*
 * Invite screen that shows the user's invite code and lets a logged-in user share an invite text
 * to WeChat, WeChat Moments, QZone or Weibo through the Umeng social service, then reports a
 * successful share to the server. onCreate injects the views, fills the texts, scans the installed
 * packages, registers the WeChat platforms and builds the not-installed dialog. A share button
 * calls directShare at once when the target is ready; otherwise it goes through OAuth, and
 * InviteAuthListener then calls back into shareToQZone or shareWithMedia. On status 200, the share
 * listeners call requestShareReward. The progress dialog and requestTask are shared with the
 * cancel and request callbacks.
 */
package com.norrotix.finger.invite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

import java.util.List;

@ContentView(R.layout.activity_invitemain)
public class InviteActivity extends BaseActivity {
   private static final String TAG = InviteActivity.class.getSimpleName();
   @ViewInject(R.id.tv_invited)
   private TextView invitedView;
   @ViewInject(R.id.tv_detail)
   private TextView detailView;
   /**
    * Supplies the stored account, MAC and invite_num values that the login check, the reward
    * request and the share text read.
    */
   private UserPrefs accountManager;
   private ProgressCircleDialog progressDialog;
   /**
    * Current reward request. It has package visibility so InviteCancelListener can cancel it, and
    * it is replaced only once it is neither running nor pending.
    */
   HttpRequest requestTask;
   /**
    * Set once during onCreate by detectInstalledShareApps; weChatInstalled decides whether the two
    * WeChat buttons share or show shareDialog.
    */
   private boolean weChatInstalled = false;
   private boolean weiboInstalled = false;
   private boolean qzoneInstalled = false;
   private String inviteMessage = "成功邀请好友加入示例应用，可赢得金币：\n1. 好友注册时填写你的邀请码并验证成功，视为成功邀请；\n2. 每人有5个邀请名额。";
   /**
    * One social service instance serves every share path; setShareMedia or setShareContent
    * replaces its content right before each directShare.
    */
   final UMSocialService shareService = UMServiceFactory.getUMSocialService(
           "com.umeng.share",
           RequestType.SOCIAL);
   /**
    * Notice dialog reused for every not-installed message; its content is set just before each
    * show.
    */
   GiveUpAwardDialog shareDialog;
   /**
    * One auth listener serves both QZone and Weibo and picks the share method from the platform it
    * is handed.
    */
   SocializeListeners.UMAuthListener authListener = new InviteAuthListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection has to run before initViews, which writes to the injected detailView.
      ViewUtils.inject(InviteActivity.this);
      initViews();
      setupShare(savedInstanceState);
   }

   private void initViews() {
      accountManager = new UserPrefs(InviteActivity.this);
      TextView textTitle = (TextView) findViewById(R.id.tv_title);
      textTitle.setText("邀请好友");
      detailView.setText(inviteMessage);
   }

   private void setupShare(Bundle savedInstanceState) {
      detectInstalledShareApps();
      configureSharePlatforms();
      setupShareDialog();
   }

   private void configureSharePlatforms() {
      final SocializeConfig shareConfig = shareService.getConfig();
      // Registers both the WeChat session and Moments platforms with the same app id and target
      // page, so both WeChat buttons can use directShare without OAuth.
      shareConfig.supportWXPlatform(InviteActivity.this,
              "YOUR_WECHAT_APP_ID",
              "http://www.shareapp.example/h5/weixinshare/index.html");
      shareConfig.supportWXCirclePlatform(InviteActivity.this,
              "YOUR_WECHAT_APP_ID",
              "http://www.shareapp.example/h5/weixinshare/index.html");
   }

   private void setupShareDialog() {
      Resources resources = getResources();
      // Set up with a single OK button: cancel is hidden, and the confirm click only dismisses the
      // dialog.
      shareDialog = new GiveUpAwardDialog(InviteActivity.this);
      shareDialog.setConfigText(resources.getString(R.string.ok));
      shareDialog.setCancelVisible(false);
      shareDialog.setConfigBackground(resources
         .getDrawable(R.drawable.bg_setting_submit));
      shareDialog.setHeadImage(resources
         .getDrawable(R.drawable.head_noenouch_score));
      shareDialog.setConfigTextColor(resources.getColor(R.color.white));
      shareDialog.setConfigClickListener(new InviteDialogDismissListener(
         this));
   }

   final void showProgress() {
      // Created lazily once. Cancelling it, for example with a back press, cancels the reward
      // request through InviteCancelListener.
      if (progressDialog == null) {
         progressDialog = new ProgressCircleDialog(InviteActivity.this);
         progressDialog.setOnCancelListener(new InviteCancelListener(this));
      }
      progressDialog.show();
   }

   final void hideProgress() {
      // Does nothing when the dialog was never created, which is the case on paths whose listener
      // never calls showProgress.
      if (progressDialog != null) {
         progressDialog.dismiss();
      }
   }

   private void detectInstalledShareApps() {
      final List<PackageInfo> packageInfos = getPackageManager()
         .getInstalledPackages(0);
      // Scans every installed package and stops early once all three package names have been
      // matched.
      for (PackageInfo appInfo : packageInfos) {
         String packageName = appInfo.applicationInfo.packageName;
         if (packageName.equals("com.tencent.mm")) {
            weChatInstalled = true;
         }
         if (packageName.equals("com.sina.weibo")) {
            weiboInstalled = true;
         }
         if (packageName.equals("com.qzone")) {
            qzoneInstalled = true;
         }
         if (weChatInstalled && weiboInstalled && qzoneInstalled) {
            break;
         }
      }
   }

   final void requestShareReward() {
      // A new request is built only when none exists or the previous one has finished, so a share
      // that completes while a request is running or pending sends nothing.
      if (requestTask == null
         || (!requestTask.isRunning() && !requestTask.isPending())) {
         requestTask = new HttpRequest(new InviteRequestCallback(this));
         JSONObject postData = new JSONObject();
         try {
            // An empty stored account falls back to the MAC value as the account field.
            if ("".equals(accountManager.getAccount())) {
               postData.put("account", accountManager.getMac());
            } else {
               postData.put("account", accountManager.getAccount());
            }
         } catch (Exception e) {
         }
         // Each put is wrapped on its own, so a failure on one field still lets the later fields
         // be added.
         try {
            postData.put("command", "reporttaskshare");
         } catch (Exception e) {
         }
         try {
            postData.put("clientos", "android");
         } catch (Exception e) {
         }
         try {
            postData.put("version", ApiActions.emptyValue);
         } catch (Exception e) {
         }
         try {
            postData.put("shareto", "");
         } catch (Exception e) {
         }
         // The reply goes to InviteRequestCallback, which hides the progress dialog.
         requestTask.post("http://www.shareapp.example/app142/", postData.toString());
      }
   }

   @OnClick({R.id.iv_left, R.id.iv_wechat, R.id.iv_wechat_friend,
           R.id.iv_qqzoom, R.id.iv_sina, R.id.tv_invited,
           R.id.tv_getaward})
   private void onViewClick(View v) {
      // Single click handler for all bound views, dispatched by id; the four share ids require
      // login first.
      Intent intent;
      if (v.getId() == R.id.iv_left) {
         finish();
      } else if (v.getId() == R.id.iv_wechat) {// weixin
         // When this returns true, the user has already been sent to LoginActivity, so the share
         // is dropped.
         if (redirectIfNotLoggedIn()) {
            return;
         }
         try {
            // WeChat sharing needs no OAuth and runs only if the package scan found WeChat;
            // otherwise the notice dialog names the missing app.
            if (weChatInstalled) {
               WeiXinShareContent weixinContent = new WeiXinShareContent();
               weixinContent.setShareContent(buildShareText());
               weixinContent
                  .setTargetUrl("http://www.shareapp.example/h5/weixinshare/index.html");
               weixinContent.setTitle("这软件不错");
               shareService.setShareMedia(weixinContent);
               shareService.directShare(InviteActivity.this, SHARE_MEDIA.WEIXIN,
                       new ShareStartListener(this));
            } else {
               // not installed
               shareDialog.setContent(String.format(getResources()
                  .getString(R.string.noinstallapk), getResources()
                  .getString(R.string.wechat)));
               shareDialog.show();
            }
         } catch (Exception e) {
            // Any exception while building or sending the share shows a start-failed toast for
            // that platform.
            Toast.makeText(
               InviteActivity.this,
               getResources().getString(R.string.wechat)
                  + getResources().getString(R.string.startfail),
               Toast.LENGTH_SHORT).show();
         }
      } else if (v.getId() == R.id.iv_wechat_friend) {// weixin circle
         if (redirectIfNotLoggedIn()) {
            return;
         }
         try {
            if (weChatInstalled) {
               CircleShareContent circleContent = new CircleShareContent();
               circleContent.setShareContent(buildShareText());
               circleContent
                  .setTargetUrl("http://www.shareapp.example/h5/weixinshare/index.html");
               circleContent.setTitle("这软件不错");
               shareService.setShareMedia(circleContent);
               // Moments uses ShareResultListener, which requests the reward on status 200 without
               // touching the progress dialog.
               shareService.directShare(InviteActivity.this,
                       SHARE_MEDIA.WEIXIN_CIRCLE, new ShareResultListener(this));
            } else {
               // not installed
               shareDialog.setContent(String.format(getResources()
                  .getString(R.string.noinstallapk), getResources()
                  .getString(R.string.wechatfriend)));
               shareDialog.show();
            }
         } catch (Exception e) {
            Toast.makeText(
               InviteActivity.this,
               getResources().getString(R.string.wechatfriend)
                  + getResources().getString(R.string.startfail),
               Toast.LENGTH_SHORT).show();
         }
      } else if (v.getId() == R.id.iv_qqzoom) {// qzone
         if (redirectIfNotLoggedIn()) {
            return;
         }

         // An existing QZone authorization shares at once; otherwise OAuth runs, and
         // InviteAuthListener.onComplete continues the share.
         if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE)) {
            shareToQZone();
         } else {
            shareService.doOauthVerify(this, SHARE_MEDIA.QZONE, authListener);
         }
      } else if (v.getId() == R.id.iv_sina) {// weibo
         if (redirectIfNotLoggedIn()) {
            return;
         }

         if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            // Weibo gets the plain text set in shareWithMedia rather than a typed media object.
            shareWithMedia(SHARE_MEDIA.SINA);
         } else {
            shareService.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
         }
      } else if (v.getId() == R.id.tv_invited) {
         // Tapping the invite field acts only when the user is logged out, and then opens the
         // login screen without a toast.
         if (accountManager.getAccount().length() == 0) {
            intent = new Intent();
            intent.setClass(InviteActivity.this, LoginActivity.class);
            startActivity(intent);
         }
      } else if (v.getId() == R.id.tv_getaward) {
         intent = new Intent();
         // Opens the reward rules page in HelpWebActivity, passed through the extra_param extra.
         intent.setClass(InviteActivity.this, HelpWebActivity.class);
         intent.putExtra("extra_param",
            "http://www.shareapp.example/app/help/rule_gold.html");
         startActivity(intent);
      }
   }

   private String buildShareText() {
      // Appends the inviter's stored invite_num, so a friend who sees the text can enter that code
      // when registering.
      return "游戏能赚钱，购物有返利！马上注册返利神器“示例应用”，即送2元话费，即时到账！还不快抢！http://www.shareapp.example/h5/weixinshare/index.html " + 
              "（注册别忘了填我的邀请码喔：" + accountManager.getString("invite_num") + "）";
   }

   final void shareToQZone() {
      QZoneShareContent qzone = new QZoneShareContent();
      qzone.setShareContent(buildShareText());
      qzone.setTargetUrl("http://www.shareapp.example/h5/weixinshare/index.html");
      qzone.setTitle("非常好用的软件推荐");
      shareService.setShareMedia(qzone);
      shareService.directShare(InviteActivity.this, SHARE_MEDIA.QZONE,
              new QZoneShareListener(this));
   }

   final void shareWithMedia(SHARE_MEDIA platform) {
      // Used for Weibo, either directly or after OAuth; ShareProgressListener shows progress on
      // start and hides it on completion.
      shareService.setShareContent(buildShareText());
      shareService.directShare(InviteActivity.this, platform,
              new ShareProgressListener(this));
   }

   private boolean redirectIfNotLoggedIn() {
      // Returns true after opening login and toasting when the stored account is empty; callers
      // stop on true.
      if (accountManager.getAccount().length() == 0) {
         Intent intent = new Intent();
         intent.setClass(InviteActivity.this, LoginActivity.class);
         startActivity(intent);
         Toast.makeText(InviteActivity.this,
            getResources().getString(R.string.loginFirst),
            Toast.LENGTH_SHORT).show();
         return true;
      }
      return false;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs on every resume, so coming back from LoginActivity refreshes the field. A blank or
      // whitespace-only code shows a placeholder, and a logged-out user sees a login prompt.
      if (accountManager.getAccount().length() != 0) {
         if (accountManager.getString("invite_num").trim().length() == 0) {
            invitedView.setText("暂无");
         } else {
            invitedView.setText(accountManager.getString("invite_num"));
         }
      } else {
         invitedView.setText("登录后查看");
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Forwards SSO results to the matching Umeng handler, so the authorization started by
      // doOauthVerify can reach authListener.
      UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
      if (ssoHandler != null) {
         ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
      }
   }

}
