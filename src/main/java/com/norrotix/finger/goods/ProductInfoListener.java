/*
 * Handles the product detail reply for the detail fragment and dismisses the loading indicator
 * first. When reason is 0, it parses the productinfo object with ProductParser2, stores the result
 * in fragment.goodsInfo and binds it to the views. Other reasons show the server's reasonstring or
 * a default retry toast, and a network failure shows a network error toast.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;

import org.json.JSONObject;

class ProductInfoListener implements com.norrotix.finger.framework.http.HttpCallback {
   final GoodsDetailProductFragment fragment;

   ProductInfoListener(GoodsDetailProductFragment fragment) {
    this.fragment = fragment;
   }

   @Override
   public void onSuccess(String response) {
      fragment.dismissLoading();
      try {
         JSONObject jobj = new JSONObject(response);
         // Starts at -1, so a reply with no reason key falls into the error branch instead of
         // throwing to the outer catch.
         int reason = -1;
         try {
            reason = jobj.getInt("reason");
         } catch (Exception e) {
         }
         if (reason == 0) {
            // A missing productinfo object or a parser exception jumps to the outer catch, which
            // leaves goodsInfo unchanged.
            JSONObject item = jobj.getJSONObject("productinfo");
            fragment.goodsInfo = com.norrotix.finger.common.model.ProductParser2
                  .parseProduct(item);
            // goodsInfo is assigned before bindGoods runs, so if binding throws, the parsed
            // product is still stored.
            fragment.bindGoods(fragment.goodsInfo);
         } else {
            String errorString = fragment.rootView.getContext()
               .getResources().getString(R.string.trylater);
            try {
               errorString = jobj.getString("reasonstring");
            } catch (Exception e) {
            }
            Toast.makeText(fragment.context, errorString, Toast.LENGTH_SHORT)
               .show();
         }
      } catch (Exception e) {
         String errorString = fragment.rootView.getContext().getResources()
            .getString(R.string.trylater);
         Toast.makeText(fragment.context, errorString,
            Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public void onFailure() {
      Toast.makeText(fragment.context,
         fragment.rootView.getContext().getResources()
            .getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
      fragment.dismissLoading();
   }
}
