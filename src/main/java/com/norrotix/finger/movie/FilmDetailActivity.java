/*
 * Shows the film detail screen, with the layout set by the ContentView annotation and the image
 * and text fields bound by xUtils injection. onCreate injects the views and then sets the shared
 * title bar text. Clicks on the back icon and the hand button come through one annotated handler.
 */
package com.norrotix.finger.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_filmdetail)
public class FilmDetailActivity extends BaseActivity {

	@ViewInject(R.id.imageView)
	private ImageView imageView;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_type)
	private TextView typeText;
	@ViewInject(R.id.tv_time)
	private TextView timeText;
	@ViewInject(R.id.tv_num)
	private TextView numText;
	@ViewInject(R.id.tv_director)
	private TextView directorText;
	@ViewInject(R.id.tv_directoren)
	private TextView directorEnText;
	@ViewInject(R.id.tv_performer)
	private TextView performerText;
	@ViewInject(R.id.tv_language)
	private TextView languageText;
	@ViewInject(R.id.tv_duration)
	private TextView durationText;
	@ViewInject(R.id.tv_productionarea)
	private TextView productionAreaText;
	@ViewInject(R.id.tv_detail)
	private TextView detailText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ContentView, xUtils sets the layout here, so initTitle's findViewById must run
		// after this call.
		ViewUtils.inject(this);
		
		initTitle();
	}
	
	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("影片详情");
	}
	
	@OnClick({R.id.iv_left, R.id.ib_hand})
	private void onViewClick(View view) {
		// Only the back icon acts, closing the screen; the hand button and any other id fall
		// through with no action.
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
			
		case R.id.ib_hand:
			break;
			
		default:
			break;
		}
	}
}
