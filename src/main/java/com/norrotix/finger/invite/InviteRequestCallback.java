/*
 * Finishes InviteActivity's share-reward request by hiding its progress dialog on both success and
 * network failure. The reply's reason is read with parse errors swallowed, and nothing else
 * changes.
 */
package com.norrotix.finger.invite;

import org.json.JSONObject;

class InviteRequestCallback implements com.norrotix.finger.framework.http.HttpCallback {
   final InviteActivity activity;

   InviteRequestCallback(InviteActivity activity) {
    this.activity = activity;
   }

   @Override
   public void onSuccess(String response) {
      activity.hideProgress();
      try {
         JSONObject reward = new JSONObject(response);
         reward.getInt("reason");
      } catch (Exception e) {
      }
   }

   @Override
   public void onFailure() {
      activity.hideProgress();
   }
}
