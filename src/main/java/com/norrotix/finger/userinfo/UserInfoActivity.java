/*
 * Shows and edits the signed-in user's profile. Each resume reads the account and profile from
 * UserPrefs. It then either renders the stored profile or fetches it from the server through one
 * HttpRequest, whose reply goes to UserInfoResponseHandler. Each row opens an editor screen for a
 * result, but only the head-picture result is processed here. The picked image is written into the
 * image loader's disk cache and uploaded on a background thread, after which the cached file and
 * the stored headImage URL are updated. The fetch and upload paths share one loading dialog.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.model.UserInfo;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.common.view.SelectPicPopupWindow;
import com.norrotix.finger.framework.http.FileUploadParams;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.http.HttpUploader;
import com.norrotix.finger.framework.net.FileUtil;
import com.norrotix.finger.userinfo.detail.AgeChooseActivity;
import com.norrotix.finger.userinfo.detail.EducationActivity;
import com.norrotix.finger.userinfo.detail.MariageActivity;
import com.norrotix.finger.userinfo.detail.ModifySexActivity;
import com.norrotix.finger.userinfo.detail.PayaccountActivity;
import com.norrotix.finger.userinfo.detail.ProfessionalActivity;
import com.norrotix.finger.userinfo.detail.UpdateNameActivity;
import com.norrotix.finger.userinfo.detail.ZoomChooseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
@ContentView(R.layout.activity_personinfo)
public class UserInfoActivity extends BaseFragmentActivity {

	/**
	 * These are the request codes given to startActivityForResult; onActivityResult acts only on
	 * REQUEST_HEAD_PICTURE and ignores the others.
	 */
	public static final int REQUEST_HEAD_PICTURE = 1000;
	public static final int REQUEST_NICK = 1001;
	public static final int REQUEST_SEX = 1002;
	public static final int REQUEST_BIRTHDAY = 1003;
	public static final int REQUEST_PAYACCOUNT = 1004;
	public static final int REQUEST_PROFESSIONAL = 1005;
	public static final int REQUEST_EDUCATION = 1006;
	public static final int REQUEST_MARIAGE = 1007;
	public static final int REQUEST_LOCATION = 1008;
	public static final int REQUEST_UNUSED_1009 = 1009;

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@ViewInject(R.id.tv_account)
	private TextView accountView;
	
	@ViewInject(R.id.iv_head)
	ImageView headImageView;
	
	@ViewInject(R.id.tv_nick)
	private TextView nickView;

	/**
	 * Captured at start so a filled nickname can get its normal colour back after an empty one
	 * turned it grey.
	 */
	private ColorStateList nickDefaultColors;
	
	@ViewInject(R.id.tv_sex)
	private TextView sexView;
	
	@ViewInject(R.id.tv_location)
	private TextView locationView;
	
	@ViewInject(R.id.tv_professional)
	private TextView professionalView;
	
	@ViewInject(R.id.tv_education)
	private TextView educationView;
	
	@ViewInject(R.id.tv_updatepwd)
	private TextView updatePwdView;
	
	UserPrefs userSession;
	UserInfo userInfo;

	private ProgressCircleDialog loadingDialog;

	private String[] marriageOptions;

	private static final String TAG = "UserInfoActivity";

	public static final String PARAM_EXTRA = "param_extra";
	public static final String RETURN_VALUE = "return_value";

	/**
	 * Kept so requestPersonInfo can refuse to start a second fetch and onDestroy can cancel the
	 * current one.
	 */
	private HttpRequest personInfoTask;

	String account;
	String userName;

	int maxRetries = 5;

	Handler handler = new UserInfoHeadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method. initViews
		// reads those fields, so inject must run first.
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		userSession = new UserPrefs(this);

		updatePwdView.setOnClickListener(new UpdatePwdClickListener(this));
		nickDefaultColors = nickView.getTextColors();
		
		marriageOptions = getResources().getStringArray(R.array.mariage);
		
		titleView.setText("个人资料");
		
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Runs from onResume, so the screen refreshes each time an editor returns. When the prefs flag
	 * saved user data, the stored profile is shown at once; otherwise the loading dialog appears
	 * and the profile is fetched.
	 */
	public void loadUserInfo() {
		account = userSession.getAccount();
		userName = userSession.getPwd();
		userInfo = userSession.loadUserInfo(this);

		if (userSession.isSaveUserData()) {
			showUserInfo(userSession.loadUserInfo(this));
		} else {
			showLoading();
			requestPersonInfo();
		}
	}

	/**
	 * A null profile leaves the views unchanged. Each text field shows its value, or the nowrite
	 * text in gray_79 when the value is null or empty.
	 */
	void showUserInfo(UserInfo personInfo) {
		if (personInfo == null)
			return;
		
		int color1 = R.color.gray_79;
		Resources r = getResources();
		String unhandle = "" + getResources().getString(R.string.nowrite);
		
		if (personInfo.account != null && !"".equals(personInfo.account)) {
			accountView.setText(personInfo.account);
		} else {
			accountView.setTextColor(r.getColor(color1));
			accountView.setText(unhandle);
		}
		
		// Only the nickname resets its colour from nickDefaultColors when filled; the other fields
		// set a colour only on their empty branch.
		if (personInfo.nickname != null && !"".equals(personInfo.nickname)) {
			nickView.setTextColor(nickDefaultColors);
			nickView.setText(personInfo.nickname);
		} else {
			nickView.setTextColor(r.getColor(color1));
			nickView.setText(unhandle);
		}
		
		// Only the exact value "female" shows the woman label; null, empty or any other value
		// shows the man label.
		if (personInfo.sex != null && "female".equals(personInfo.sex)
              ) {
			sexView.setText(getResources().getString(R.string.woman));
		} else {
			sexView.setText(getResources().getString(R.string.man));
		}
		
		if (personInfo.address != null && !"".equals(personInfo.address)) {
			locationView.setText(personInfo.address);
		} else {
			locationView.setTextColor(r.getColor(color1));
			locationView.setText(unhandle);
		}
		
		if (personInfo.job != null && !"".equals(personInfo.job)) {
			professionalView.setText(personInfo.job);
		} else {
			professionalView.setTextColor(r.getColor(color1));			
			professionalView.setText(unhandle);
		}
		
		if (personInfo.education != null && !"".equals(personInfo.education)) {
			educationView.setText(personInfo.education);
		} else {
			educationView.setTextColor(r.getColor(color1));			
			educationView.setText(unhandle);
		}
		
		// loadHeadImage reads userInfo.headImage, not the personInfo passed in.
		loadHeadImage();
	}

	
	@OnClick({ R.id.layout_nick, R.id.layout_sex, R.id.layout_location, 
			R.id.layout_education, R.id.iv_head, R.id.layout_professinal,R.id.iv_left,
			R.id.layout_account, R.id.layout_birthday, R.id.layout_mariage, R.id.layout_payaccount})
	private void onViewClicked(View v) {
		if (v.getId() == R.id.layout_nick) {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, UpdateNameActivity.class);
			startActivityForResult(intent, REQUEST_NICK);
		}else if (v.getId() == R.id.layout_sex) {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ModifySexActivity.class);
			startActivityForResult(intent, REQUEST_SEX);
		} else if (v.getId() == R.id.layout_professinal) {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ProfessionalActivity.class);
			startActivityForResult(intent, REQUEST_PROFESSIONAL);
		} else if (v.getId() == R.id.layout_education) {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, EducationActivity.class);
			startActivityForResult(intent, REQUEST_EDUCATION);
		} else if (v.getId() == R.id.iv_head) {
			startActivityForResult(
					new Intent(UserInfoActivity.this, SelectPicPopupWindow.class),
					REQUEST_HEAD_PICTURE);
		} else if (v.getId() == R.id.layout_location) {

			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ZoomChooseActivity.class);
			startActivityForResult(intent, REQUEST_LOCATION);
		}else if (v.getId() == R.id.iv_left) {
			this.finish();
		} else if (v.getId() == R.id.layout_account) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra(RegisterActivity.EXTRA_TYPEOP, RegisterActivity.TYPE_CHANGE_PHONE);
			startActivity(intent);
		} else if (v.getId() == R.id.layout_birthday) {
			startActivityForResult(new Intent(this, AgeChooseActivity.class), REQUEST_BIRTHDAY);
		} else if (v.getId() == R.id.layout_mariage) {
			startActivityForResult(new Intent(this, MariageActivity.class), REQUEST_MARIAGE);
		} else if (v.getId() == R.id.layout_payaccount) {
			startActivityForResult(new Intent(this, PayaccountActivity.class), REQUEST_PAYACCOUNT);
		}
		
		// After any handled tap, userInfo is written back to prefs whenever the saved-data flag is
		// set.
		if (userSession.isSaveUserData()) {
			userSession.saveUserInfo(UserInfoActivity.this, userInfo);
		}
	}

	Bitmap avatarBitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored before the request code is checked.
		if (data == null) {
			return;
		}

		switch (requestCode) {

		// 头像
		case REQUEST_HEAD_PICTURE:
			onPhotoPicked(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Prefers the content URI from getData and decodes it through MediaStore; otherwise it falls
	 * back to a bitmap in the "data" extra. A failed decode or a missing image leaves avatarBitmap
	 * null, and nothing is saved or uploaded.
	 */
	public void onPhotoPicked(Intent data) {
		if (data == null)
			return;

		Uri fromFile = data.getData();
		if (fromFile != null) {
			try {
				avatarBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), fromFile);
			} catch (Exception e) {
				avatarBitmap = null;

			}
		} else {
			Bundle extras = data.getExtras();
			if (extras != null)
				avatarBitmap = extras.getParcelable("data");
		}

		ImageLoader loader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with the default configuration when nothing has done
		// so yet, because the disk cache is only available after init.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}

		String cachePath = loader.getDiskCache().getDirectory()
				.getAbsolutePath();
		String account = userSession.getAccount();

		// The portrait URL uses the account, or userSession.getMac() when the account is empty.
		// Its hash code becomes the file name, which is how the default configuration's hash-code
		// file naming stores that URL in the disk cache.
		String url = "http://www.appserver.example/app142/" + "image/portrait/"
				+ ("".equals(account) ? userSession.getMac() : account)
				+ ".png";
		String path = cachePath + File.separator + String.valueOf(url.hashCode());
		// The bitmap is checked only after the path is built; without one, the method returns
		// before writing anything.
		if (avatarBitmap == null) {
			return;
		}

		// The upload starts only if the bitmap was written to disk.
		if (FileUtil.saveBitmap(avatarBitmap, path)) {
			uploadAvatarInBackground(path);
		}

	}

	private void loadHeadImage() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		loader.displayImage(userInfo.headImage, headImageView,
				new HeadImageLoadListener(this));
	}

	/**
	 * Runs AvatarUploadTask on a new thread. uploadHeadImage waits on HttpUploader.upload for its
	 * boolean result, so that work stays off the UI thread.
	 */
	private void uploadAvatarInBackground(String path) {
		Thread uploadTask = new Thread(new AvatarUploadTask(this, path));
		uploadTask.start();
	}

	/**
	 * Posts the file as userfile, named after the account plus .png, with command, account and
	 * action text fields. When the upload succeeds and avatarBitmap is set, it sends message 1 to
	 * uploadHandler and refreshes the cached head file. Any exception is printed, and the loading
	 * dialog is dismissed in finally on every path.
	 */
	final void uploadHeadImage(File file, Handler uploadHandler) {
		FileUploadParams params = new FileUploadParams(
				"userfile", file, userSession.getAccount() + ".png", null);

		HashMap<String, String> textParams = new HashMap<String, String>();
		textParams.put("command", "headpicturemodify");
		textParams.put("account", userSession.getAccount());
		textParams.put("action", "upload.php");
		try {
			if (HttpUploader.upload("http://www.appserver.example/app/upload.php",
					textParams, params)) {
				if (avatarBitmap != null) {
					uploadHandler.sendEmptyMessage(1);

					ImageLoader loader = ImageLoader.getInstance();
					if (!loader.isInited()) {
						loader.init(ImageLoaderConfiguration.createDefault(this));
					}

					String cachePath = loader.getDiskCache().getDirectory()
							.getAbsolutePath();
					String imageUrl = userInfo.headImage;
					// A blank headImage falls back to the account's portrait URL, so the hash
					// still names the cache file that should be replaced.
					if (imageUrl == null || imageUrl.trim().length() == 0) {
						imageUrl = "http://www.appserver.example/app142/"
								+ "image/portrait/" + userSession.getAccount()
								+ ".png";
					}

					String oldPath = cachePath + File.separator
							+ String.valueOf(imageUrl.hashCode());
					File oldHead = new File(oldPath);
					// 删除旧头像文件
					oldHead.delete();

					File newFile = new File(cachePath + File.separator
							+ userSession.getAccount() + ".png");
					// A cache file named after the account is moved to oldPath; both branches
					// target that same path, because oldHead was built from it.
					if (newFile.exists()) {
						if (!oldHead.exists()) {
							newFile.renameTo(new File(oldPath));
						} else {
							newFile.renameTo(oldHead);
						}
					}
					// The account's portrait URL is stored both in memory and in prefs, so later
					// loads use it.
					userInfo.headImage = "http://www.appserver.example/app142/"
							+ "image/portrait/"
							+ userSession.getAccount()
							+ ".png";
					userSession
							.setString(
									"headImage",
									"http://www.appserver.example/app142/"
											+ "image/portrait/"
											+ userSession.getAccount()
											+ ".png");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The dismiss call is wrapped so a failure there cannot escape the finally block.
			try {
				dismissLoading();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * A fetch starts only when none exists or the previous one is neither running nor pending, so
	 * repeated resumes do not stack requests. Each put is wrapped separately, so one failing key
	 * does not stop the others.
	 */
	private void requestPersonInfo() {
		if (personInfoTask == null
				|| (!personInfoTask.isRunning() && !personInfoTask.isPending())) {

			personInfoTask = new HttpRequest(new UserInfoResponseHandler(this));

			JSONObject requestTaskParam = new JSONObject();
			try {
				requestTaskParam.put("command", "getpersoninfo");
			} catch (Exception e) {

			}

			try {
				requestTaskParam.put("clientos", "android");
			} catch (Exception e) {

			}

			try {
				requestTaskParam.put("version", ApiActions.emptyValue);
			} catch (Exception e) {

			}

			try {
				requestTaskParam.put("account",
						userSession.getAccount());
			} catch (Exception e) {

			}

			// The body is the JSON text, and the reply goes to UserInfoResponseHandler.
			personInfoTask.post("http://www.appserver.example/app142/",
					requestTaskParam.toString());
		}
	}

	private void cancelPersonInfoRequest() {
		if (personInfoTask != null) {
			personInfoTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, so the screen reflects edits made in the editor screens.
		loadUserInfo();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and the fetch cancelled before the base class tears the activity
		// down.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		cancelPersonInfoRequest();
		super.onDestroy();
	}
}
