/*
 * Item click listener that dismisses its DialogGameFragment whenever any row is tapped. The
 * position, id and views passed in are ignored.
 */
package com.norrotix.finger.game;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemClickListener
implements AdapterView.OnItemClickListener {
    final DialogGameFragment fragment;

    FragmentItemClickListener(DialogGameFragment dialogGameFragment) {
        this.fragment = dialogGameFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.dismiss();
    }
}
