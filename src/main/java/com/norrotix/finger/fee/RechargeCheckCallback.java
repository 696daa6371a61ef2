/*
 * Checks the accumulated recharge amount for ExchargeDetailActivity. Below 10 a toast shows the
 * amount, and at 10 or more the exchange tip dialog is shown with it; network errors and parse
 * failures produce no message.
 */
package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RechargeCheckCallback implements HttpCallback {

	final ExchargeDetailActivity activity;

	RechargeCheckCallback(ExchargeDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onSuccess(String data) {
		try{
			JSONObject xml=new JSONObject(data);
			// -1 marks a missing reason, and any reason other than 0 does nothing.
			int result=-1;
			try{
				result=xml.getInt("reason");
			}catch(Exception e1){}
			if(result==0){
				// A missing totalrecharge stays 0 and so takes the toast branch.
				int totalrecharge = 0;
				try{
					totalrecharge=xml.getInt("totalrecharge");
				}catch(Exception e1){}
				// For example, 7 shows the toast, while 10 or 15 opens the dialog.
				if(totalrecharge<10){
					String warning="\u60A8\u5DF2\u62E5\u6709"+totalrecharge+"\u5143\u8BDD\u8D39\uFF0C\u7D2F\u79EF\u523010\u5143\u5373\u53EF\u5145\u503C\u8BDD\u8D39!";
					Toast.makeText(activity, warning, Toast.LENGTH_SHORT).show();
				}else{
					activity.exchangeTipDialog.setDetail("\u60A8\u5DF2\u62E5\u6709\u8D85\u8FC710\u5143\u8BDD\u8D39("+totalrecharge+")\uFF0C\u5FEB\u53BB\u5151\u6362\u8BDD\u8D39\u5427\uFF01");
					activity.exchangeTipDialog.show();
				}
			}
		}catch(Exception e){;}	
		
	}
}
