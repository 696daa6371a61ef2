/*
 * Fills the fragment's similar-products list from a reply whose reason is 0. It passes the parsed
 * productinfo array along with the fragment's shakeItem and pageSource, and it reveals the similar
 * section only when that array is non-empty. Any other reason, a parse error or a network failure
 * is ignored without a message, and the section stays as it was.
 */
package com.norrotix.finger.goods;

import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductSimilarListener implements com.norrotix.finger.framework.http.HttpCallback {
   final GoodsDetailProductFragment fragment;

   ProductSimilarListener(GoodsDetailProductFragment fragment) {
    this.fragment = fragment;
   }

   @Override
   public void onSuccess(String response) {
      try {
         JSONObject jobj = new JSONObject(response);
         int reason = -1;
         try {
            reason = jobj.getInt("reason");
         } catch (Exception e) {
         }
         if (reason == 0) {
            JSONArray jarray = jobj.getJSONArray("productinfo");
            fragment.similarGoods.bindData(ProductParser2.parseProducts(jarray),
               fragment.shakeItem, fragment.pageSource);
            // An empty array still reaches bindData, but the section stays hidden.
            if (jarray != null && jarray.length() > 0) {
               fragment.rootView.findViewById(R.id.layout_similar).setVisibility(
                  View.VISIBLE);
            }
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void onFailure() {
   }
}
