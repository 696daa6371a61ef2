/*
 * A two-button message dialog built from one layout. The constructor inflates the layout and
 * caches the title, content and both button views, and both buttons dismiss the dialog until a
 * caller replaces their listeners. Callers then set text, colors, backgrounds, padding and
 * visibility through setters. The head image, main layout and second content line are looked up on
 * each call instead of being cached. The methods after the forwarding comment only call the
 * earlier setters under other names: confirm, positive and button map to the config button, and
 * negative maps to the cancel button.
 */
package com.norrotix.finger.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;

public class GiveUpAwardDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView configTextView;
    private TextView cancelTextView;
    public Object obj;
    public String from;

    public GiveUpAwardDialog(Context context) {
        // setContentView must run before initViews, because findViewById finds nothing until the
        // layout is set.
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_giveup_award);
        initViews();
    }

    private void initViews() {
        this.tvTitle = ((TextView) findViewById(R.id.dialog_common_title));
        this.tvContent = ((TextView) findViewById(R.id.dialog_common_content));
        this.configTextView = ((TextView) findViewById(R.id.dialog_common_config));
        this.cancelTextView = ((TextView) findViewById(R.id.dialog_common_cancel));
        // These default listeners only dismiss. They stay in place unless setConfigClickListener
        // or setCancelClickListener is given a non-null listener.
        this.configTextView.setOnClickListener(new ConfigDismissListener(this));
        this.cancelTextView.setOnClickListener(new CancelDismissListener(this));
    }


    public void setHeadImage(Drawable drawable){
        ((ImageView) findViewById(R.id.iv_dialog_giveup_award_head)).setImageDrawable( drawable);
    }
    public void setHeadVisible(boolean visible){
        if(visible){
            findViewById(R.id.iv_dialog_giveup_award_head).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.iv_dialog_giveup_award_head).setVisibility(View.GONE);
        }
    }
    /**
     * Sets the padding of the main layout.
     * @param isTop true->padding top as before(only left,right,bottom padding changed)
     */
    public void setMainPadding(int left,int top,int right,int bottom,boolean isTop){
        // With isTop true, the current top padding is kept and the top argument is ignored.
        // Example: current top 20 and a call with (8, 0, 8, 16, true) gives padding 8, 20, 8, 16.
        View view = findViewById(R.id.dialog_main);
        if(isTop){
            view.setPadding(left,view.getPaddingTop(),right,bottom);
        }else{
            view.setPadding(left,top,right,bottom);
        }
    }
    public void setConfigBackground(Drawable drawable) {
        this.configTextView.setBackgroundDrawable(drawable);
        // Padding is set after the background because a background drawable can carry its own
        // padding, which replaces the view's. These values are in pixels.
        this.configTextView.setPadding(9, 12, 9, 12);
    }

    public void setCancelBackground(Drawable drawable) {
        this.cancelTextView.setBackgroundDrawable(drawable);
        this.cancelTextView.setPadding(9, 12, 9, 12);
    }

    public void setConfigTextColor(int color) {
        this.configTextView.setTextColor(color);
    }


    /**
     * A non-null listener replaces the default dismiss, so it must call dismiss itself if the
     * dialog should close. Null keeps the current listener.
     */
    public void setConfigClickListener(View.OnClickListener cl){
        if (cl !=null){
            this.configTextView.setOnClickListener(cl);
        }
    }

    public void setCancelClickListener(View.OnClickListener cl){
        if (cl !=null){
            this.cancelTextView.setOnClickListener(cl);
        }
    }

    public void setConfigVisible(boolean bVisible) {
        if (bVisible) {
            this.configTextView.setVisibility(TextView.VISIBLE);
        } else {
            this.configTextView.setVisibility(TextView.GONE);
        }
    }

    public void setCancelVisible(boolean bVisible) {
        if (bVisible) {
            this.cancelTextView.setVisibility(TextView.VISIBLE);
        } else {
            this.cancelTextView.setVisibility(TextView.GONE);
        }
    }

    public void setTitleVisible(boolean bVisible) {
        if (bVisible) {
            this.tvTitle.setVisibility(TextView.VISIBLE);
        } else {
            this.tvTitle.setVisibility(TextView.GONE);
        }
    }

    public void setTitle(String text) {
        // String concatenation turns a null argument into the text "null" instead of clearing the
        // title.
        this.tvTitle.setText("" + text);
    }

    public void setContentGravity(int which) {
        this.tvContent.setGravity(which);
    }

    public void setContent(String text) {
        this.tvContent.setText(text);
    }

    /**
     * Null or empty text clears and hides the second content line, so it takes no space. Any other
     * text shows it.
     */
    public void setContent2(String text) {
        TextView tv2 = (TextView) findViewById(R.id.dialog_common_content2);
        if (text == null || "".equals(text)) {
            text = "";
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
        }
        tv2.setText(text);
    }

    public void setContentTextColor(int color) {
        this.tvContent.setTextColor(color);
    }

    public void setContent2TextColor(int color) {
        ((TextView) findViewById(R.id.dialog_common_content2)).setTextColor(color);
    }

    public void setConfigText(String text) {
        this.configTextView.setText(text);
    }

    public void setCancelText(String text) {
        this.cancelTextView.setText(text);
    }

    // The names other parts call these under.

    public void setTitleText(String text) {
        setTitle(text);
    }

    public void setMessage(String text) {
        setContent(text);
    }

    public void setMessageText(String text) {
        setContent(text);
    }

    public void setDetail(String text) {
        setContent(text);
    }

    public void setMessageColor(int color) {
        setContentTextColor(color);
    }

    /**
     * Colors the whole content text, the same as setMessageColor.
     */
    public void setHighlightColor(int color) {
        setContentTextColor(color);
    }

    public void setIconDrawable(Drawable drawable) {
        setHeadImage(drawable);
    }

    public void setButtonText(String text) {
        setConfigText(text);
    }

    public void setPositiveText(String text) {
        setConfigText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    public void setButtonTextColor(int color) {
        setConfigTextColor(color);
    }

    public void setButtonBackground(Drawable drawable) {
        setConfigBackground(drawable);
    }

    public void setOnConfirmClickListener(View.OnClickListener cl) {
        setConfigClickListener(cl);
    }

    public void setPositiveListener(View.OnClickListener cl) {
        setConfigClickListener(cl);
    }

    public void setNegativeListener(View.OnClickListener cl) {
        setCancelClickListener(cl);
    }
}
