/*
 * Handles the reply to deleting one item from CenterMainActivity, one callback per item. Success
 * with reason 0 sets the activity's deleting flag and removes the item from the adapter and from
 * the list of the current display mode. Every reply, failed or not, then calls countDown, which
 * lowers the activity's shared pendingDeleteCount. The callback that brings the count to zero or
 * below refreshes the list, resets the count to -1, dismisses loading and leaves select mode.
 */
package com.norrotix.finger.personcenter;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser2;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class DeleteItemCallback implements HttpCallback {
    final CenterMainActivity activity;
    private final AwardParser2.Award item;

    DeleteItemCallback(CenterMainActivity activity, AwardParser2.Award item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onFailure() {
        countDown();
        Toast.makeText(this.activity, this.item.name + "删除失败", Toast.LENGTH_SHORT).show();
    }

    private void countDown() {
        CenterMainActivity context = this.activity;

        // The count is shared by all delete callbacks in flight, so it has to start at the number
        // of requests sent for the finishing block to run once, after the last reply.
        this.activity.pendingDeleteCount = this.activity.pendingDeleteCount - 1;

        if (this.activity.pendingDeleteCount <= 0) {
            // The list is reloaded only if at least one delete succeeded while deleting was set;
            // otherwise only the adapter is refreshed.
            if (this.activity.deleting) this.activity.reloadList();
            this.activity.awardAdapter.notifyDataSetChanged();
            this.activity.pendingDeleteCount = -1;
            Toast.makeText(context, "删除操作完成", Toast.LENGTH_SHORT).show();
            this.activity.dismissLoading();
            this.activity.setSelectMode(false);
        }
    }

    @Override
    public void onSuccess(String data) {
        CenterMainActivity context = this.activity;

        try {
            JSONObject json = new JSONObject(data);
            int reason = json.getInt("reason");
            if (reason == 0) {
                this.activity.deleting = true;
                this.activity.awardAdapter.removeItem(this.item);
                if (this.activity.displayMode == 0) {
                    this.activity.awards.remove(this.item);
                } else if (this.activity.displayMode == 1) {
                    this.activity.collections.remove(this.item);
                } else if (this.activity.displayMode == 2) {
                    this.activity.buyDownloads.remove(this.item);
                }
            } else if (reason == 13) {
                String text = this.activity.getResources().getString(R.string.noLogin);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, this.item.name + "删除失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, this.item.name + "删除失败", Toast.LENGTH_SHORT).show();
        }
        countDown();
    }
}
