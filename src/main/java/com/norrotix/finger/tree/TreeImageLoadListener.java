/*
 * Receives image loader results for the tree view's items. Every outcome except a start lowers the
 * view's pendingCount and then calls renderTree. Only a successful load adds a bitmap, scaled to
 * itemWidth, to bitmapCache, keyed by the image URI.
 */
package com.norrotix.finger.tree;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * Every finished load lowers the pending count and redraws the tree.
 */
class TreeImageLoadListener implements ImageLoadingListener {

    final TreeView view;

    TreeImageLoadListener(TreeView treemapview) {
        view = treemapview;
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        this.view.pendingCount--;
        this.view.renderTree();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.view.pendingCount--;
        Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, this.view.itemWidth, -1F, true);
        // The bitmap is cached before renderTree runs, so the redraw that follows already has it.
        this.view.bitmapCache.put(s, scaled);
        this.view.renderTree();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason imageloadfailreason) {
        this.view.pendingCount--;
        this.view.renderTree();
    }

    /**
     * A started load leaves pendingCount alone; the count drops only once the load ends.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
    }
}
