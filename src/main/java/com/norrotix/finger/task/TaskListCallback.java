/*
 * Handles the reply to the task-list request sent by TaskMainActivity.loadTaskList. Either outcome
 * first swaps the loading view back for the content. On success the adapter is emptied and
 * refilled from the dailytaskinfo array with claimable tasks moved to the top, and the empty-list
 * view replaces the list when no task came back. On failure a toast shows the server's reason or a
 * generic message.
 */
package com.norrotix.finger.task;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 任务列表回调
 */
class TaskListCallback implements HttpCallback {
    final TaskMainActivity activity;

    TaskListCallback(TaskMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.showLoading(false);
        Toast.makeText(activity
                , activity.getResources().getString(R.string.neterror2)
                , Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(String resp) {
        activity.showLoading(false);
        try {
            JSONObject respObject = new JSONObject(resp);
            // Defaults to -1 so a reply without a readable reason goes to the failure branch.
            int reason = -1;
            try {
                reason = respObject.getInt("reason");
            } catch (Exception ex) {
            }
            if (reason == 0) {
                activity.adapter.clearItems();
                ArrayList<TaskParser.Task> tasks = TaskParser.parseList(respObject.getJSONArray("dailytaskinfo"));
                activity.sortClaimableFirst(tasks);
                activity.adapter.addItems(tasks);

                if (activity.adapter.getCount() == 0) {
                    activity.noDataView.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                } else {
                    activity.noDataView.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                }
            } else {
                // Falls back to the generic retry message when the reply has no reasonstring.
                String reasonString = activity.getResources().getString(R.string.trylater);
                try {
                    reasonString = respObject.getString("reasonstring");
                } catch (Exception ex) {
                }
                Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            String reasonString = activity.getResources().getString(R.string.trylater);
            Toast.makeText(activity, reasonString, Toast.LENGTH_SHORT).show();
        }
    }
}
