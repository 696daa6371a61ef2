/*
 * A dialog with a title area, detail text, a progress bar and two buttons split by a divider, all
 * cached from one layout in the constructor. Callers set text, colors, visibility, progress and
 * button listeners through setters. No button listener is attached here, so whether a tap closes
 * the dialog depends on the listener a caller sets. The methods after the forwarding comment map
 * confirm to the left button, cancel to the right button and message to the detail text.
 */
package com.norrotix.finger.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrotix.finger.R;

public class ProgressConfigDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvConfigLeft;
    private TextView tvConfigRight;
    private ProgressBar progressBar;
    private View dividerView;
    private View titleLayout;
    private View configLayout;

    public ProgressConfigDialog(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_common3);
        initViews();
        prepareViews();
    }

    private void initViews() {
        this.titleLayout = findViewById(R.id.layout_title);
        this.tvTitle = ((TextView) findViewById(R.id.tv_title));
        this.tvDetail = ((TextView) findViewById(R.id.tv_detail));
        this.progressBar = ((ProgressBar) findViewById(R.id.progress));
        this.tvConfigLeft = ((TextView) findViewById(R.id.tv_config_left));
        this.tvConfigRight = ((TextView) findViewById(R.id.tv_config_right));
        this.dividerView = findViewById(R.id.view_line);
        this.configLayout = findViewById(R.id.layout_config);
    }

    private void prepareViews() {
    }

    public void setTitle(String text) {
        // Title, detail and button text are built by concatenation, so a null argument shows as
        // "null".
        this.tvTitle.setText("" + text);
    }

    public void setTitleColor(int color) {
        // The argument is a color resource id, not a color value. It is resolved through
        // Resources.getColor, which throws Resources.NotFoundException for an id that does not
        // exist. GiveUpAwardDialog's color setters take the resolved value instead.
        this.tvTitle.setTextColor(getContext().getResources().getColor(color));
    }

    public void setDetail(String text) {
        this.tvDetail.setText("" + text);
    }

    public void setDetailColor(int color) {
        this.tvDetail.setTextColor(getContext().getResources().getColor(color));
    }

    public void setConfigRightText(String text) {
        this.tvConfigRight.setText("" + text);
    }

    public void setConfigRightColor(int color) {
        this.tvConfigRight.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * The divider is shared by both buttons, so the last visibility call wins. Example:
     * setConfigLeftVisible(false) followed by setConfigRightVisible(true) leaves the divider
     * shown, and hiding either button hides the divider even while the other button is visible.
     */
    public void setConfigRightVisible(boolean bVisible) {
        if (bVisible) {
            this.tvConfigRight.setVisibility(TextView.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            this.tvConfigRight.setVisibility(TextView.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
    }

    public void setConfigLeftText(String text) {
        this.tvConfigLeft.setText("" + text);
    }

    public void setConfigLeftColor(int color) {
        this.tvConfigLeft.setTextColor(getContext().getResources().getColor(color));
    }

    public void setConfigLeftVisible(boolean bVisible) {
        if (bVisible) {
            this.tvConfigLeft.setVisibility(TextView.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            this.tvConfigLeft.setVisibility(TextView.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
    }

    public void setProgressVisible(boolean bVisible) {
        if (bVisible) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public void setProgress(int progress) {
        // ProgressBar clamps the value to between 0 and its max, which is 100 unless the layout
        // sets another.
        this.progressBar.setProgress(progress);
    }

    public void setTitleLayoutVisible(boolean bVisible) {
        if (bVisible) {
            this.titleLayout.setVisibility(View.VISIBLE);
        } else {
            this.titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows the whole button row at once, independent of the per-button and divider
     * visibility.
     */
    public void setConfigLayoutVisible(boolean bVisible) {
        if (bVisible) {
            this.configLayout.setVisibility(View.VISIBLE);
        } else {
            this.configLayout.setVisibility(View.GONE);
        }
    }

    public void setConfigRightClickListener(View.OnClickListener clickListener) {
        // Passing null removes the current listener.
        this.tvConfigRight.setOnClickListener(clickListener);
    }

    public void setConfigLeftClickListener(View.OnClickListener clickListener) {
        this.tvConfigLeft.setOnClickListener(clickListener);
    }

    // The names other parts call these under: left is confirm, right is cancel.

    public void setMessage(String text) {
        setDetail(text);
    }

    /**
     * Hides the whole title layout, not only the title text.
     */
    public void setTitleVisible(boolean bVisible) {
        setTitleLayoutVisible(bVisible);
    }

    public void setConfirmText(String text) {
        setConfigLeftText(text);
    }

    public void setConfirmListener(View.OnClickListener clickListener) {
        setConfigLeftClickListener(clickListener);
    }

    public void setCancelText(String text) {
        setConfigRightText(text);
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        setConfigRightClickListener(clickListener);
    }

    public void setCancelVisible(boolean bVisible) {
        setConfigRightVisible(bVisible);
    }
}
