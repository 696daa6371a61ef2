/*
 * Handles the award-list response for a RoundGameFragment. When the reason is 0, it parses
 * "awardlist" into the fragment's awardList and scrolls the formatted text of every award in the
 * fragment's marquee. A failed request does nothing, and exceptions are swallowed.
 */
package com.norrotix.finger.game;

import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class RoundAwardListCallback implements HttpCallback {

    final RoundGameFragment fragment;

    RoundAwardListCallback(RoundGameFragment fei) {
        this.fragment = fei;
    }
    
    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A missing or non-integer reason leaves this at -1, so the response is ignored.
            int reason = -1;
            try {
                reason = jsonObject.getInt("reason");
            } catch (Exception e) {
            }

            if (reason == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("awardlist");
                this.fragment.awardList = GiftRecordParser.parseGiftRecords(jsonArray);

                StringBuffer content = new StringBuffer();
                for (int i = 0; i < this.fragment.awardList.size(); i++) {
                    // Eight spaces follow each award, the last one included. For example, awards A
                    // and B give "A        B        ".
                    content.append(this.fragment.formatAwardText(this.fragment.awardList.get(i)) + "        ");
                }
                this.fragment.marquee.setScrollText(content.toString(), true);
            }
        } catch (Exception e) {
        }
    }
}
