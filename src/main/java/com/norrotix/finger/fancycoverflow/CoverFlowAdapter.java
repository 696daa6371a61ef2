/*
 * Wraps every item view a subclass supplies in a ReflectionView, so the parent FancyCoverFlow
 * always receives reflection containers. getView is final: on reuse it takes the old item out of
 * the recycled container and hands it to getCoverFlowItem. It then copies the cover flow's
 * reflection settings onto the container before adding the item back.
 */
package com.norrotix.finger.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base class for cover flow adapters
 */
public abstract class CoverFlowAdapter extends BaseAdapter{
		
	/**
	 * Subclasses return the item view for a position; reuseableView is a previous item to recycle,
	 * or null, and a null result makes getView throw.
	 */
	public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup parent);
	
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final ReflectionView cover;
        final View coverFlowItem;
        final FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        
        if (convertView != null) {
            cover = (ReflectionView) convertView;
            final View reuseableCoverFlowItem = cover.getChildAt(0);
            cover.removeAllViews();
            coverFlowItem = getCoverFlowItem(position, reuseableCoverFlowItem, parent);
        } else {
            cover = new ReflectionView(parent.getContext());
            coverFlowItem = getCoverFlowItem(position, null, parent);
        }
        
        if (coverFlowItem == null)
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        
        cover.setReflecting(coverFlow.isReflecting());
        if (coverFlow.isReflecting()) {
            cover.setReflectionGap(coverFlow.getReflectionGap());
            cover.setReflectionRatio(coverFlow.getReflectionRatio());
        }
        
        cover.addView(coverFlowItem);
        cover.setLayoutParams(coverFlowItem.getLayoutParams());
        return cover;
    }	
	
}
