/*
 * Handles the server reply to a collection toggle for the product detail fragment. It first
 * dismisses the fragment's loading indicator. A reply whose "reason" is 0 swaps the icon to the
 * collection selector, clears fragment.collected and toasts a cancel-success message. Any other
 * reason, or a reply that cannot be parsed, shows an error toast, and a network failure shows a
 * separate network error toast.
 */
package com.norrotix.finger.goods;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.norrotix.finger.R;

import org.json.JSONObject;

class CollectionToggleListener implements com.norrotix.finger.framework.http.HttpCallback {
   /**
    * Fragment whose rootView, collectionIcon, context and collected flag this callback reads and
    * writes, so those must be set before a reply arrives.
    */
   final GoodsDetailProductFragment fragment;

   CollectionToggleListener(GoodsDetailProductFragment fragment) {
    this.fragment = fragment;
   }

   @Override
   public void onSuccess(String response) {
      fragment.dismissLoading();
      try {
         JSONObject jobj = new JSONObject(response);
         int reason = jobj.getInt("reason");
         // Only reason 0 counts as success, and success always leaves collected false with the
         // collection-selector icon, whatever the state was before the call.
         if (reason == 0) {
            Drawable image = fragment.rootView.getContext().getResources()
               .getDrawable(R.drawable.selector_btn_collection);
            fragment.collectionIcon.setImageDrawable(image);
            fragment.collected = false;
            Toast.makeText(
               fragment.context,
               fragment.rootView
                  .getContext()
                  .getResources()
                  .getString(R.string.cancel)
                  + fragment.rootView.getContext().getResources()
                  .getString(R.string.success), Toast.LENGTH_SHORT)
               .show();
         } else {
            String errorString = fragment.rootView.getContext().getResources()
               .getString(R.string.trylater);
            try {
               // The server's reasonstring replaces the default retry text when present; a missing
               // key keeps the default.
               errorString = jobj.getString("reasonstring");
            } catch (Exception e) {
            }
            Toast.makeText(fragment.context, errorString, Toast.LENGTH_SHORT)
               .show();
         }
      } catch (Exception e) {
         // Unparseable JSON or a missing reason key ends up here with the generic retry message.
         String errorString = fragment.rootView.getContext().getResources()
            .getString(R.string.trylater);
         Toast.makeText(fragment.context, errorString,
            Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public void onFailure() {
      fragment.dismissLoading();
      Toast.makeText(fragment.context,
         fragment.rootView.getContext().getResources()
            .getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
   }
}
