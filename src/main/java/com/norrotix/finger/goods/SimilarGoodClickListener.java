/*
 * Opens the detail view for a tapped similar-goods card. The Product comes from the card's
 * tag_first. With a host, a game detail or product detail fragment is built and switched in under
 * the product id. Without one, GoodsDetailActivity starts with the product and the layout's source
 * as extras.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;

class SimilarGoodClickListener implements View.OnClickListener {

	final LinearLayoutSimilarGood layout;
	
	SimilarGoodClickListener(LinearLayoutSimilarGood layout) {
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		Product item = (Product)v.getTag(R.id.tag_first);
		// Cards that were never bound carry no Product, so taps on them do nothing.
		if(item==null)
			return;
		
		if(item!=null && layout.host!=null)
		{
			// Only the type "game" takes the game detail fragment; every other type, null
			// included, takes the product one.
			if( "game".equals(item.type) )
			{
				GoodsDetailGameFragment f 
				= new GoodsDetailGameFragment();
				
				f.setProduct(item, item.id, item.type, layout.host, layout.source);
				layout.host.switchFragment(item.id, f);
			}
			else
			{
				GoodsDetailProductFragment f 
	             	= new GoodsDetailProductFragment();
				
				f.setArguments(item, item.id, item.type, layout.host, layout.source);
				layout.host.switchFragment(item.id, f);
			}

		}
		else if(item!=null){
			intent.setClass(layout.context, GoodsDetailActivity.class);
			
			intent.putExtra("extra_param", item);
			intent.putExtra("extra_source", layout.source);
			
			layout.context.startActivity( intent );
		}
		
	}

}
