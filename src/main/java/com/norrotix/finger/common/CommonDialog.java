/*
 * Confirm/cancel dialog built from the dialog_common layout, with a title, a content text and two
 * buttons. The constructor inflates the layout and binds all four views, so every setter works
 * right after construction. Both buttons dismiss the dialog by default. Callers then adjust texts,
 * visibility and click handlers before showing it.
 */
package com.norrotix.finger.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.R;

/**
 * 通用确定取消弹出框
 * @ClassName: CommonDialog
 */
public class CommonDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView configView;
    private TextView cancelView;

    public CommonDialog(Context context) {
        super(context, R.style.dialogStyle);
        // setContentView must run before initViews, or the findViewById calls there would find
        // nothing.
        setContentView(R.layout.dialog_common);
        initViews();
    }
    
    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_common_title);
        contentView = (TextView) findViewById(R.id.dialog_common_content);
        configView = (TextView) findViewById(R.id.dialog_common_config);
        cancelView = (TextView) findViewById(R.id.dialog_common_cancel);
        // These defaults only dismiss. A View keeps one OnClickListener, so the setters below
        // replace them.
        configView.setOnClickListener(new DialogConfirmListener(this));
        cancelView.setOnClickListener(new DialogCancelListener(this));
    }
    
    /**
     * 设置确定按钮点击事件
     * @Title: setConfigClickListener
     * @param l
     */
    public void setConfigClickListener(View.OnClickListener l) {
        // A null listener is ignored and the current one stays. A replacing listener must call
        // dismiss itself if the dialog should close.
        if (l != null) {
            configView.setOnClickListener(l);
        }
    }
    
    /**
     * 设置取消按钮点击事件
     * @Title: setCancelClickListener
     * @param l
     */
    public void setCancelClickListener(View.OnClickListener l) {
        if (l != null) {
            cancelView.setOnClickListener(l);
        }
    }
    
    /**
     * 设置取消按钮是否可见
     * @Title: setCancelVisible
     * @param flag
     */
    public void setCancelVisible(boolean flag) {
        if (flag) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the button's space, so the confirm button can take the whole row.
            cancelView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置标题栏是否可见
     * @Title: setTitleVisible
     * @param flag
     */
    public void setTitleVisible(boolean flag) {
        if (flag) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏文字
     * @Title: setTitleText
     * @param text
     */
    public void setTitleText(String text) {
        // Prefixing "" means a null text shows as "null" rather than failing.
        titleView.setText(""+text);
    }

    /**
     * 设置内容文字
     * @Title: setContent
     * @param text
     */
    public void setContent(String text) {
        contentView.setText(text);
    }
    
    /**
     * 设置确定按钮文字
     * @Title: setConfigText
     * @param text
     */
    public void setConfigText(String text) {
        configView.setText(text);
    }

    /**
     * 设置取消按钮文字
     * @Title: setCancelText
     * @param text
     */
    public void setCancelText(String text) {
        cancelView.setText(text);
    }
}
