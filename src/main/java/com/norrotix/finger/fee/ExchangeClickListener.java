/*
 * Click handler for one award row of the gold exchange list. It checks login first, then the gold
 * balance, and only then opens the exchange dialog with the award attached, so the confirm step
 * can read the item back from the dialog.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.userinfo.LoginActivity;

class ExchangeClickListener implements View.OnClickListener {

	final GoldExchargeAdapter host;
	private final AwardParser.Award item;
	ExchangeClickListener(GoldExchargeAdapter host, AwardParser.Award item) {
		this.host=host;
		this.item=item;
	}

	@Override
	public void onClick(View v) {
		String token=host.userInfo.getToken();
		// An empty token means the user is not logged in: the login screen opens, a loginFirst
		// toast is shown, and the click stops here.
		if("".equals(token)){
			Intent intent=new Intent();
			intent.setClass(host.activity, LoginActivity.class);
			host.activity.startActivity(intent);
			Toast.makeText(host.activity, host.activity.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			return;
		}
		int score=host.userInfo.getGold();
		// A balance below the award's cost shows the not-enough-gold dialog instead; for example,
		// 80 gold against a scoreRequest of 100 never reaches the exchange dialog.
		if(score<item.scoreRequest){
			host.noEnoughScoreDialog.setContent2("\u91D1\u5E01\u4F59\u989D\u4E0D\u8DB3\uFF0C\u5FEB\u53BB\u8D2D\u7269\u8D5A\u591F\u91D1\u5E01\u5427~");
			host.noEnoughScoreDialog.show();
			
		}else{
			// The award is stored on the dialog so its confirm handler can retrieve it, and its
			// cost is built into the dialog's detail text.
			host.exchangeDialog.obj=item;
			host.exchangeDialog.setDetail("\u5151\u6362\u8BE5\u5546\u54C1\u5C06\u82B1\u8D39"+item.scoreRequest+"\u91D1\u5E01\uFF0C\u662F\u5426\u5151\u6362\uFF1F");
			host.exchangeDialog.show();
		}
	}

}
