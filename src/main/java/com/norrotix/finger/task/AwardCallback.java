/*
 * Handles the server reply to a task-award claim sent by TaskListAdapter.claimAward, which creates
 * one instance per request for the tapped row. Both outcomes first dismiss the adapter's progress
 * dialog and then report the result by toast. On success the row's task is marked as claimed and
 * the list is redrawn, so its button changes.
 */
package com.norrotix.finger.task;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 领取任务奖励回调
 */
class AwardCallback implements HttpCallback {
        final TaskListAdapter adapter;

        private final TaskParser.Task item;

        AwardCallback(TaskListAdapter adapter, TaskParser.Task item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onError() {
            adapter.hideProgress();
            Toast.makeText(adapter.context
                    , adapter.context.getResources().getString(R.string.neterror2)
                    , Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onSuccess(String result) {
            adapter.hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Starts at -1 so a reply without a readable reason field falls into the failure
                // branch.
                int reasonCode = -1;
                try {
                    reasonCode = jsonObject.getInt("reason");
                } catch (Exception ex) {
                }
                if (reasonCode == 0) {
                    // Uses the same score field the row displays: the first-time score when the
                    // list type is TASK_TYPE_FIRST, otherwise the daily score, which a null list
                    // type also gets.
                    if (TaskMainActivity.TASK_TYPE_FIRST.equals(adapter.taskType)) {
                        Toast.makeText(adapter.context, "已成功领取" + item.firstScore, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(adapter.context, "已成功领取" + item.dailyScore, Toast.LENGTH_SHORT).show();
                    }
                    // State 2 makes getView draw the row as claimed with no click listener, so the
                    // reward cannot be claimed again from this row.
                    item.state = 2;     //已领取
                    adapter.notifyDataSetChanged();
                } else {
                    // Generic message, used when the reply carries no reasonstring.
                    String reasonString = adapter.context.getResources().getString(R.string.trylater);
                    try {
                        reasonString = jsonObject.getString("reasonstring");
                    } catch (Exception ex) {
                    }
                    Toast.makeText(adapter.context, reasonString, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                String reasonString = adapter.context.getResources().getString(R.string.trylater);
                Toast.makeText(adapter.context, reasonString, Toast.LENGTH_SHORT).show();
            }
        }
    }
