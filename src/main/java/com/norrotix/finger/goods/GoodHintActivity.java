/*
 * Static hint screen whose title shows the hint string. The back icon and the submit button share
 * one GoodHintCloseListener instance, created with the activity, so both react the same way.
 */
package com.norrotix.finger.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;

public class GoodHintActivity
extends BaseActivity {
    View.OnClickListener closeListener = new GoodHintCloseListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_goodhint);
        this.findViewById(R.id.iv_left).setOnClickListener(this.closeListener);
        this.findViewById(R.id.tv_submit).setOnClickListener(this.closeListener);
        ((TextView)this.findViewById(R.id.tv_title)).setText(this.getResources().getString(R.string.hint));
    }
}
