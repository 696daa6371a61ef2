/*
 * Supplies a ViewPager with fragments from a plain list. addFragment creates the list on first use
 * and notifies the pager only when immediate is true. removeFragment and clearFragments change the
 * list without notifying, so the caller must call notifyDataSetChanged afterwards. getCount
 * returns 0 while no list has been set.
 */
package com.norrotix.finger.game;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void addFragment(Fragment fragment, boolean immediate) {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }

        fragments.add(fragment);

        if (immediate) {
            notifyDataSetChanged();
        }
    }

    public void removeFragment(int index) {
        if (fragments != null) {
            try {
                // An out-of-range index throws, and the exception is swallowed, so the list stays
                // unchanged.
                fragments.remove(index);
            } catch (Exception e) {
            }
        }
    }

    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Expects a non-null list; the pager asks only for positions below getCount.
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Any exception from tearing down the page's fragment is swallowed.
			super.destroyItem(container, position, object);
		} catch (Exception e) {
		}
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		try {
			// Any exception while restoring saved pager state is swallowed, and the adapter
			// carries on with its current list.
			super.restoreState(state, loader);
		} catch (Exception e) {
		}
	}
}
