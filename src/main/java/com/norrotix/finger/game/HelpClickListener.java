/*
 * Opens the help web screen for the draw rules. The page address is passed to HelpWebActivity
 * under the extra_param key, and the fragment serves as the context for building and starting the
 * intent.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.norrotix.finger.setting.HelpWebActivity;

/**
 * 帮助按钮监听器
 * 
 */
class HelpClickListener implements OnClickListener {
    final RoundGameFragment fragment;
    
    HelpClickListener(RoundGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment, HelpWebActivity.class);
        intent.putExtra("extra_param", "http://www.service.example/app/help/rule_draw.html");
        fragment.startActivity(intent);
    }
}
