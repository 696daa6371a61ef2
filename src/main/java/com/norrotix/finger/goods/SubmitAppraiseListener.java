/*
 * Checks the typed comment before sending; an empty comment or one over 300 characters only shows
 * a toast.
 */
package com.norrotix.finger.goods;

import android.view.View;
import android.widget.Toast;

class SubmitAppraiseListener implements View.OnClickListener {

    final WriteAppraiseActivity activity;

    SubmitAppraiseListener(WriteAppraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.commentInput.getText().toString();
        if (content.length() == 0) {
            Toast.makeText(activity, "还没有写评论哟～", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.length() > 300) {
            Toast.makeText(activity, "已超过300字，请检查内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog goes up before the request starts; AppraiseSubmitCallback hides it
        // again.
        activity.showLoading();
        activity.submitAppraise();
    }
}
