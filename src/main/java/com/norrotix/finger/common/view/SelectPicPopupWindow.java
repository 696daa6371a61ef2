/*
 * An activity shown as a popup for choosing a profile picture. Its buttons start the camera or a
 * gallery picker with REQUEST_IMAGE. The chosen image is then sent to a crop activity for a 116 by
 * 116 square. The crop result is copied into the launching intent and returned with result code
 * 1000.
 */
package com.norrotix.finger.common.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.net.FileUtil;

import java.io.File;
import java.io.IOException;

public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SelectPicPopupWindow";

	private Intent intent;
	
	/** 取景窗图片 */
	public static final int REQUEST_IMAGE = 2000;

	/** 相册按钮 */
	private Button pickPhotoButton;
	/** 拍照按钮 */
	private Button takePhotoButton;
	/** 取消按钮 */
	private Button cancelButton;
	/** 布局 */
	private LinearLayout popLayout;
	
	/** 图片命名 */
	private UserPrefs imageNamer;
	/** 拍照存本地文件 */
	private Uri imageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.piture_alert_dialog);
		
		// The launching intent is kept so that onActivityResult can put the result into it and
		// return it to the caller.
		intent = getIntent();
		takePhotoButton = (Button) this.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) this.findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);

		popLayout = (LinearLayout) this.findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new PopupClickListener(this));
		
		// 取消按钮
		cancelButton.setOnClickListener(this);
		// 相册选择图片
		pickPhotoButton.setOnClickListener(this);
		// 拍照
		takePhotoButton.setOnClickListener(this);

		initImageState();
	}
	
/**
 * 初始化照片记录
 */
	private void initImageState() {
		imageNamer = new UserPrefs(this);

		// 图片文件位置
		imageUri = Uri.parse(Environment.getDataDirectory().getAbsolutePath()
				+ File.separator + "mytestimg.jpg");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Any touch that no child view consumes finishes the activity.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		// Results without data, or with any code other than RESULT_OK, are ignored, so a cancelled
		// capture or crop leaves the popup open.
		if (resultCode == RESULT_OK && data != null) {
			// 对用户上传的图片进行处理，获得本地图片的uri
			// get the photo by name from sdcard
			
			String photoPath = 
					Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator
					+ AppConfig.CACHE_DIR
					+ File.separator
					+ imageNamer.getAccount()
					+ ".png";
			
			// 建立照片文件
			File photoFile = new File(photoPath);
			// The target file is named after the stored account and sits under the cache directory
			// on external storage. It is created if missing so that the bitmap can be written
			// there.
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException ioe) {
					
				}
			}
			
			// 获取用户选择的图片的图片地址
			imageUri = data.getData();
			// Without a URI, the image is expected as a bitmap under the extras key data, such as
			// a camera thumbnail or a crop made with return-data. That bitmap is saved to
			// photoPath, and the file becomes the URI. If there is neither, a toast is shown and
			// nothing else happens.
			if (imageUri == null) {
				// 获取用户选择的图片的缩微图，并保存到photoPath中
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photoBm = (Bitmap) extras.get("data");
					FileUtil.saveBitmap(photoBm, photoPath);
					imageUri = Uri.fromFile(new File(photoPath));
				} else {
					Toast.makeText(getApplicationContext(),
							"err****", Toast.LENGTH_LONG).show();
					return;
				}
			}
			

			// 发起裁切照片的请求
			if (requestCode == SelectPicPopupWindow.REQUEST_IMAGE){
				try {
					// Only camera or gallery results reach this call. The crop reports back with
					// request code 1000, which takes the other branch.
					startCrop(imageUri, 116, 116, 1000);
				} catch (ActivityNotFoundException ex) {
				}
			} else {
				
					if (data.getExtras() != null) {
						intent.putExtras(data.getExtras());
					}
					if(data.getData()!=null){
						this.intent.setData(data.getData());
					}
					// The caller receives result code 1000, not RESULT_OK, together with the
					// crop's extras and any data URI.
					setResult(1000, this.intent);
					finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_take_photo:
			try {
				Intent captureIntent = 
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The capture intent sets no output location, so the camera returns only a
				// thumbnail in the result extras.
				captureIntent.setAction(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(captureIntent,
						SelectPicPopupWindow.REQUEST_IMAGE);
			} catch (Exception e) {
			}

			break;

		case R.id.btn_pick_photo:
			try {
				Intent getImageIntent = new Intent();
				getImageIntent.setType("image/*");
				getImageIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(getImageIntent, SelectPicPopupWindow.REQUEST_IMAGE);
				
			} catch (ActivityNotFoundException ex) {
				
			}
			break;
			
		default:
			// do nothing
			break;
		}
	}

	/** @param uri 需要裁切的图片存储地址
	 * @param outputX 裁剪出图片的宽度
	 * @param outputY 裁剪出图片的高度
	 * @param requestCode 启动Intent的时候返回的代码 
	 */
	private void startCrop(Uri uri, int outputX, int outputY, int requestCode){  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");
		// 设定宽高比 头像 1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);  
		// return-data asks for the cropped bitmap in the result extras, which onActivityResult
		// then saves and forwards.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		this.startActivityForResult(intent, requestCode);  
	}
}
