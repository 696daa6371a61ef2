/*
 * Handles the reply listing recent award records: when its reason is 0, it parses the awardlist
 * array into the activity's marqueeItems and joins the formatted records into one scrolling line.
 * A missing reason, another reason or malformed JSON leaves the marquee unchanged.
 */
package com.norrotix.finger.shake;

import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 轮播最新中奖信息
 */
class AwardListCallback implements HttpCallback {

	final ShakeMainActivity activity;
	
	AwardListCallback(ShakeMainActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onError() {}

	@Override
	public void onSuccess(String resultStr) {
		try {
			JSONObject json = new JSONObject(resultStr);
			
			// -1 is kept when reason is absent or not an int, so such replies fall through without
			// touching the UI.
			int reason = -1;
			try {
				reason = json.getInt("reason");
			} catch (Exception e) {
			}
			
			if(reason == 0){
				activity.marqueeItems = GiftRecordParser.parseGiftRecords(json.getJSONArray("awardlist"));
				StringBuffer buffer = new StringBuffer();
				for(int i = 0; i < activity.marqueeItems.size(); i++){
					// Each record is followed by two spaces, so records A and B give "A  B  ".
					buffer.append(activity.formatMarquee(activity.marqueeItems.get(i)) + "  ");
				}
				activity.marquee.setText(buffer.toString(), true);
			}
		} catch (Exception e) {
		}
	}
}
