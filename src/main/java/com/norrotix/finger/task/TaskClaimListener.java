/*
 * Click handler for the claim button on a row whose task is finished but not yet rewarded. A
 * logged-out user, recognised by an empty stored account, gets a toast and is sent to login.
 * Otherwise the progress dialog is shown and the adapter sends the claim request; its
 * AwardCallback hides the dialog again.
 */
package com.norrotix.finger.task;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.userinfo.LoginActivity;

/**
 * 领取任务奖励
 */
class TaskClaimListener implements View.OnClickListener {
        final TaskListAdapter adapter;

        private final TaskParser.Task item;

        TaskClaimListener(TaskListAdapter adapter, TaskParser.Task item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View paramView) {
            if ("".equals(adapter.userManager.getAccount())) {
                Toast.makeText(adapter.context
                        , adapter.context.getResources().getString(R.string.loginFirst)
                        , Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent();
                intent.setClass(adapter.context, LoginActivity.class);
                adapter.context.startActivity(intent);
            } else {
                adapter.showProgress();
                adapter.claimAward(item);
            }
        }
    }
