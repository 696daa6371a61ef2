/*
 * Covers the settings screens and the rows of the fifth tab: login and logout, version check,
 * cache clearing, about, feedback, web help pages and the share prompt. fromMyTab signs in and
 * turns off the first-run prefs before opening a row. pageLoads is public and static, and checks
 * the loading overlay, the shown WebView and a title taken from the URL's file name. The share
 * test reads UMSocialService's private shareMedia field by reflection to see what was set for
 * sharing.
 */
package com.norrotix.finger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrotix.finger.App;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.main.MainTabActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.UserInfoActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private static final String FAQ = "http://www.appsite.example/app/help/faq/index.html";

	private static UserPrefs prefs() {
		return new UserPrefs(RuntimeEnvironment.getApplication());
	}

	/** A row of the my tab, logged in as 13800000000. */
	private static App fromMyTab(String row) throws Exception {
		App.signIn("13800000000");
		prefs().markNotFirst();
		prefs().setMainTeachOpen(false);
		return App.open(MainTabActivity.class, null).click("layout_radio5").click(row);
	}

	/** The page loads from the server (App does the WebView's part): the screen shows its title (the file's name) and text. */
	public static void pageLoads(App app, String url) throws Exception {
		WebView web = (WebView) app.view(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, app.view(R.id.layout_loading).getVisibility());
		app.until(() -> app.view(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, web.getVisibility());
		// For FAQ, the first replace strips everything up to the last slash, and the second strips
		// .html, so the title is index.
		String title = url.replaceFirst(".*/", "").replaceFirst("\\.html$", "");
		assertEquals(title, ((TextView) app.view(R.id.tv_title)).getText().toString());
		// Stripping the scheme and host leaves the path, which for FAQ is
		// /app/help/faq/index.html, and the screen text must contain it.
		assertTrue(app.text().contains(url.replaceFirst("https?://[^/]+", "")));
	}

	@Test
	public void logsOutFromTheMyTab() throws Exception {
		App app = fromMyTab("view_setting");
		assertTrue(app.current() instanceof SettingActivity);
		app.click(R.id.tv_loginOrLogout).until(() -> app.current() instanceof MainTabActivity);
		assertEquals("成功退出", app.toast());
		// Logging out leaves the stored account as the empty string.
		assertEquals("", prefs().getAccount());
	}

	@Test
	public void accountRowsAskForLoginWhenLoggedOut() throws Exception {
		App app = App.open(SettingActivity.class, null);
		assertEquals("登录", ((TextView) app.view(R.id.tv_loginOrLogout)).getText().toString());
		app.click(R.id.tv_loginOrLogout);
		assertTrue(app.current() instanceof LoginActivity);
		// Back from the login screen, the account row also asks for login while signed out.
		app.back().click(R.id.layout_account_setting);
		assertTrue(app.current() instanceof LoginActivity);
		App.signIn("13800000000");
		// Once signed in, returning shows the logout label, and the account row now opens
		// UserInfoActivity.
		app.back();
		assertEquals("退出登录", ((TextView) app.view(R.id.tv_loginOrLogout)).getText().toString());
		app.click(R.id.layout_account_setting);
		assertTrue(app.current() instanceof UserInfoActivity);
	}

	@Test
	public void newerVersionShowsTheMarkAndOpensTheDownload() throws Exception {
		final App app;
		// Holding the Backend.class monitor across the open and the version change keeps other
		// code that locks the same class from running in between.
		synchronized (Backend.class) {
			app = App.open(SettingActivity.class, null);
			Backend.data().getJSONObject("version").put("version", "1.5.0");
		}
		// The newer-version mark shows once the check has learned of 1.5.0.
		app.until(() -> app.view(R.id.tv_update_new).getVisibility() == View.VISIBLE);
		app.click(R.id.layout_checkupdate).until("发现新版本");
		// In this dialog, dialog_common_cancel hands the upgrade URL to the system as an
		// ACTION_VIEW intent and closes the dialog.
		app.click(R.id.dialog_common_cancel);
		assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
		assertEquals(Backend.data().getJSONObject("version").getString("upgradeurl"), app.outside.get(0).getDataString());
		assertFalse(app.text().contains("发现新版本"));
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		// idle(1000) gives the version check time to finish before the test asserts that the mark
		// stays hidden.
		App app = App.open(SettingActivity.class, null).idle(1000);
		assertEquals(View.GONE, app.view(R.id.tv_update_new).getVisibility());
		app.click(R.id.layout_checkupdate);
		assertEquals("当前已是最新版本", app.toast());
	}

	@Test
	public void clearsTheImageCacheAndTheDownloads() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File cached = new File(root, AppConfig.CACHE_DIR + "/img/a.png");
		File loaded = new File(root, AppConfig.DOWNLOAD_DIR + "/game.apk");
		// One file goes in the image cache and one in the download folder, so the two clear
		// buttons can be told apart.
		for (File f : new File[] {cached, loaded}) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		// tv_clear empties only the image cache. The download survives until tv_clearapp is used.
		App app = App.open(SettingActivity.class, null).click(R.id.tv_clear);
		app.until(() -> "清理完成".equals(app.toast()));
		// The progress dialog was shown during the clear and is closed once it has finished.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressCircleDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(cached.exists());
		assertTrue(loaded.exists());
		app.click(R.id.tv_clearapp).until(() -> "清理完成".equals(app.toast()));
		assertFalse(loaded.exists());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		App app = App.open(SettingActivity.class, null).click(R.id.tv_about);
		assertTrue(app.current() instanceof AboutUs);
		// 1.4.2 is the same version the feedback test expects in appversion.
		assertTrue(app.text().contains("当前版本：1.4.2"));
	}

	@Test
	public void sendsFeedbackFromTheMyTab() throws Exception {
		App app = fromMyTab("view_feeback");
		app.click(R.id.tv_submit);
		// Empty content is refused on the phone with a toast.
		assertEquals("内容不能为空", app.toast());
		app.type(R.id.et_content, "希望多些游戏").click(R.id.tv_submit).until(() -> app.current() instanceof MainTabActivity);
		assertEquals("已成功提交，感谢反馈", app.toast());
		JSONArray sent = Backend.list("feedbacks");
		assertEquals(1, sent.length());
		JSONObject feedback = sent.getJSONObject(0);
		assertEquals("13800000000", feedback.getString("account"));
		assertEquals("希望多些游戏", feedback.getString("content"));
		assertEquals("1.4.2", feedback.getString("appversion"));
	}

	@Test
	public void feedbackWithoutAnyAccountAsksForLogin() throws Exception {
		// With no account, submitting opens LoginActivity, and no feedback reaches the server.
		App app = App.open(FeebackActivity.class, null).type(R.id.et_content, "好用").click(R.id.tv_submit);
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals(0, Backend.list("feedbacks").length());
	}

	@Test
	public void faqFromTheMyTabThenBackThroughTheHistory() throws Exception {
		App app = fromMyTab("view_question");
		pageLoads(app, FAQ);
		ShadowWebView page = shadowOf((WebView) app.view(R.id.webView));
		// Two history entries let iv_left go back inside the page once instead of closing the
		// screen.
		page.pushEntryToHistory(FAQ);
		page.pushEntryToHistory("http://www.appsite.example/app/help/faq/gold.html");
		app.click(R.id.iv_left);
		assertEquals(1, page.getGoBackInvocations());
		// With no history left, back leaves the help page for MainTabActivity.
		page.setCanGoBack(false);
		app.back();
		assertTrue(app.current() instanceof MainTabActivity);
	}

	@Test
	public void failedPageToasts() throws Exception {
		App app = App.open(HelpWebActivity.class, new Intent().putExtra("extra_param", FAQ));
		WebView web = (WebView) app.view(R.id.webView);
		// A host lookup error from the WebViewClient must raise a toast and hide the loading
		// overlay.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", FAQ);
		assertEquals("加载失败", app.toast());
		assertEquals(View.GONE, app.view(R.id.layout_loading).getVisibility());
	}

	/** As the cinema ticket exchange opens it: the prompt shares its title and text to the WeChat timeline. */
	@Test
	public void sharePromptSharesToTheTimeline() throws Exception {
		App app = App.open(HelpWebActivity.class, new Intent().putExtra("extra_param", "http://www.service.example/h5/movie/result.html")
				.putExtra(HelpWebActivity.IS_SHARE, true).putExtra(HelpWebActivity.SHARE_TITLE, "看电影不要钱")
				.putExtra(HelpWebActivity.SHARE_CONTENT, "（邀请码：138000）去电影院不要钱"));
		// IS_SHARE makes the screen show the share prompt.
		assertTrue(app.text().contains("兑换成功，在微信朋友圈炫耀一下！"));
		// tv_config_left confirms the share. idle(100) lets it run, after which the prompt is
		// gone.
		app.click(R.id.tv_config_left).idle(100);
		assertFalse(app.text().contains("炫耀"));
		// shareMedia is private to UMSocialService, so reflection is the only way to read the
		// content that was set.
		Field media = UMSocialService.class.getDeclaredField("shareMedia");
		media.setAccessible(true);
		CircleShareContent shared = (CircleShareContent) media.get(((HelpWebActivity) app.current()).shareService);
		assertEquals("看电影不要钱", shared.title);
		assertEquals("（邀请码：138000）去电影院不要钱", shared.shareContent);
		// The shared image is the app's launcher icon resource.
		assertEquals(R.drawable.ic_launcher, shared.image.resId);
	}
}
