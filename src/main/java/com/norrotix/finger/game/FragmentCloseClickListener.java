/*
 * Click listener that closes the DialogGameFragment it was built with by calling dismiss on it.
 */
package com.norrotix.finger.game;

import android.view.View;

class FragmentCloseClickListener
implements View.OnClickListener {
    final DialogGameFragment fragment;

    FragmentCloseClickListener(DialogGameFragment dialogGameFragment) {
        this.fragment = dialogGameFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}
