/*
 * Binds the tree's detail dialog to a null task node whenever that dialog is dismissed.
 */
package com.norrotix.finger.tree;

import android.content.DialogInterface;

import com.norrotix.finger.common.model.TaskNodeParser;

class TreeDismissListener implements android.content.DialogInterface.OnDismissListener {

    final TreeView view;

    TreeDismissListener(TreeView treemapview) {
        view = treemapview;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        this.view.detailDialog.bind((TaskNodeParser.TaskNode) null);
    }
}
