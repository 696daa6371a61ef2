/*
 * Handles replies to the fragment's page requests. Either outcome first ends the pull-refresh
 * animation and closes the dialog. On success with reason 0 it derives pageCount, clears the
 * adapter for page 0, appends the three product_day arrays with indexes 0, 1 and 2, and advances
 * startIndex; any other reason or a malformed reply shows a toast. Both outcomes end by showing
 * the no-data view when the adapter is empty and the list otherwise.
 */
package com.norrotix.finger.goods;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class RecommendResponseListener implements HttpCallback {

		final RecommendListFragment fragment;
		
		RecommendResponseListener(RecommendListFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onFailure() {
			fragment.listView.onRefreshComplete() ;
			fragment.dismissDialog();
        	
        	Toast.makeText(fragment.context, fragment.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT) 
        		.show() ;
        	
        	if(fragment.adapter.getCount()==0) {
				fragment.setEmptyVisible(true ) ;
			}else{
        		fragment.setEmptyVisible(false) ;
        	}
		}

		@Override
		public void onSuccess(String responseText) {
			fragment.listView.onRefreshComplete() ;
			fragment.dismissDialog();
				
			// The sound plays only after a pull refresh, at volume 0.1 on both channels; playSound
			// is cleared either way.
			if(fragment.playSound) {
				fragment.soundPool.play(fragment.soundIds.get(0), (float) 0.1, (float) 0.1, 0, 0, 1); 
			}
				
			fragment.playSound = false;
						
			try {
				JSONObject json = new JSONObject( responseText ) ;
				final int reason = json.getInt("reason") ;
				if(reason==0) {
					int total = 0;
					
					try {
						total = json.getInt("total") ;
					} catch (Exception e1) {
						total = 0;
					}
					
					try {
						// A missing pagesize keeps the fragment's previous value.
						fragment.pageSize = json.getInt("pagesize") ;
					} catch (Exception e1) {
						
					}
					
					// Rounds up: total 25 with pagesize 10 gives 3 pages, total 20 gives 2, total
					// 0 gives 0; a pagesize of 0 throws here and ends in the try-later toast.
					if( total%fragment.pageSize != 0 ) {
						fragment.pageCount = total / fragment.pageSize + 1;
					} else {
						fragment.pageCount = total / fragment.pageSize;
					}


					// Only page 0 replaces the list; later pages append to it.
					if( fragment.startIndex==0 ) {
						/*清空适配器数据*/
						fragment.adapter.clearAll() ;
						fragment.pendingLoad = true;
					}

					// Each day array is optional: a missing or unparsable one is skipped without
					// affecting the others.
					try {
						fragment.adapter.appendItems( ProductParser2.parseProducts(json.getJSONArray("product_day1")), 0 ) ;
					} catch (Exception e) {
					}
						
					try {
						fragment.adapter.appendItems( ProductParser2.parseProducts(json.getJSONArray("product_day2")), 1 ) ;
					} catch (Exception e) {
					}
					
					try {
						fragment.adapter.appendItems( ProductParser2.parseProducts(json.getJSONArray("product_day3")), 2 ) ;
					} catch (Exception e) {
					}

					// Advances even when no day array was present.
					++fragment.startIndex ;
				} else {
					String reasonString = fragment.getResources().getString(R.string.trylater);
					
					// The server's reasonstring, when present, replaces the generic try-later
					// text.
					try {
						reasonString = json.getString("reasonstring");
					} catch (Exception e1) {
						
					}
					
					Toast.makeText(fragment.context, reasonString, Toast.LENGTH_SHORT).show() ;
				}
				
			} catch (Exception e) {
				String reasonString = fragment.getResources().getString(R.string.trylater);
				Toast.makeText(fragment.context, reasonString, Toast.LENGTH_SHORT).show() ;
			}
			
			
			if(fragment.adapter.getCount()==0) {
				fragment.setEmptyVisible(true ) ;
			}else{
				fragment.setEmptyVisible(false) ;
			}
		}

	};
