/*
 * Click handler for one row of the shopper list. It keeps the row position given at construction.
 * On click it reads the product at that index from the adapter's items and opens the goods detail
 * screen. The product, its type and ShopperFragment as the source go in as extras.
 */
package com.norrotix.finger.main;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.goods.GoodsDetailActivity;

class ProductClickListener implements View.OnClickListener {
    private final int position;
    final ShopperFragment.ShopperAdapter adapter;

    ProductClickListener(ShopperFragment.ShopperAdapter shopperAdapter, int i)
    {
        this.adapter = shopperAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed at construction, so the item read is whatever the list holds at
        // that index when the row is clicked.
        ProductParser2.Product product = (ProductParser2.Product) this.adapter.items.get(this.position);
        Intent intent = new Intent();
        intent.setClass(this.adapter.fragment.context, GoodsDetailActivity.class);
        intent.putExtra("extra_param", product);
        intent.putExtra("extra_type", product.type);
        intent.putExtra("extra_source", "ShopperFragment");
        this.adapter.fragment.startActivity(intent);
    }
}
