package com.norrotix.finger.tree;

import android.graphics.Bitmap;
import android.view.View;

import com.norrotix.finger.framework.net.BitmapUtils;

/**
 * Every finished load lowers the pending count and redraws the tree.
 */
class TreeImageLoadListener implements com.b.a.b.f.a_2 {

    final TreeView view;

    TreeImageLoadListener(TreeView treemapview) {
        view = treemapview;
    }

    @Override
    public void b(String s, View view) {
        this.view.pendingCount--;
        this.view.renderTree();
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        this.view.pendingCount--;
        Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, this.view.itemWidth, -1F, true);
        this.view.bitmapCache.put(s, scaled);
        this.view.renderTree();
    }

    @Override
    public void a(String s, View view, com.b.a.b.a.b_2 imageloadfailreason) {
        this.view.pendingCount--;
        this.view.renderTree();
    }

    @Override
    public void a(String s, View view) {
    }
}
