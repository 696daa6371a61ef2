/*
 * Shows a product or game detail page inside layout_content and keeps its own back stack of these
 * fragments in fragmentStack. onCreate injects views, sets the title and pushes the first page
 * chosen by the intent's type. switchFragment pushes further pages under a size and memory cap,
 * and the back key pops them until one is left. The share button, window focus changes and
 * activity results all act on the top of the stack, which is the fragment on screen.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.shake.ShakeCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(value=R.layout.activity_gooddetail)
public class GoodsDetailActivity
extends BaseFragmentActivity
implements ShakeCallback {
    public static final String EXTRA_CLASSIFY_TYPE = "extra_classifytype";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_TYPE = "extra_type";
    private static final String TAG = "GoodsDetailActivity";
    @ViewInject(value=R.id.iv_right)
    private ImageView shareButton;
    private String source;
    /**
     * Records the id of each page pushed, in order, alongside fragmentStack.
     */
    private ArrayList<String> idHistory = new ArrayList<String>();
    /**
     * The last entry is the fragment shown in layout_content. Every change of the displayed page
     * updates this list together with the fragment transaction.
     */
    private ArrayList<Fragment> fragmentStack = new ArrayList<Fragment>();

    private void initContent() {
        this.source = this.getIntent().getStringExtra(EXTRA_SOURCE);
        super.setTrackPage(false);
        Product product = (Product)this.getIntent().getSerializableExtra(EXTRA_PARAM);
        String id = this.getIntent().getStringExtra(EXTRA_ID);
        String type = this.getIntent().getStringExtra(EXTRA_TYPE);
        // Only type "game" gets the game fragment. Any other value, including null, falls through
        // to the product fragment.
        if ("game".equals(type)) {
            GoodsDetailGameFragment goodsDetailGameFragment = new GoodsDetailGameFragment();
            goodsDetailGameFragment.setProduct(product, id, type, this, this.source);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, goodsDetailGameFragment).commit();
            this.fragmentStack.add(goodsDetailGameFragment);
            this.idHistory.add(id);
            return;
        }
        GoodsDetailProductFragment goodsDetailProductFragment = new GoodsDetailProductFragment();
        goodsDetailProductFragment.setArguments(product, id, type, this, this.source);
        // The product page also receives the promotion type from EXTRA_CLASSIFY_TYPE.
        goodsDetailProductFragment.setPromotionType(this.getIntent().getStringExtra(EXTRA_CLASSIFY_TYPE));
        this.getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, goodsDetailProductFragment).commit();
        this.fragmentStack.add(goodsDetailProductFragment);
        this.idHistory.add(id);
    }

    private void initTitle() {
        this.shareButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_share_gray));
        this.shareButton.setVisibility(View.VISIBLE);
        ((TextView)this.findViewById(R.id.tv_title)).setText("\u5546\u54c1\u8be6\u60c5");
    }

    private boolean popFragment() {
        // With one page or none there is nothing to return to. Returning false lets onKeyDown fall
        // back to the default back handling.
        if (this.fragmentStack.size() <= 1) {
            return false;
        }
        // For example, with [A, B, C] this shows B, scrolls it to the top, resets or releases C,
        // and leaves [A, B].
        Fragment fragment = this.fragmentStack.get(this.fragmentStack.size() - 2);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.layout_content, fragment);
        fragmentTransaction.commit();
        if (fragment instanceof GoodsDetailProductFragment) {
            ((GoodsDetailProductFragment)fragment).scrollToTop();
        } else if (fragment instanceof GoodsDetailGameFragment) {
            ((GoodsDetailGameFragment)fragment).scrollToTop();
        }
        fragment = this.fragmentStack.get(this.fragmentStack.size() - 1);
        if (fragment instanceof GoodsDetailProductFragment) {
            ((GoodsDetailProductFragment)fragment).reset();
        } else if (fragment instanceof GoodsDetailGameFragment) {
            ((GoodsDetailGameFragment)fragment).release();
        }
        this.fragmentStack.remove(this.fragmentStack.size() - 1);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are forwarded only for result code 1000, and only when a product fragment is on
        // top. super is not called, and the stack must hold at least one page here.
        if (resultCode == 1000) {
            Fragment fragment = this.fragmentStack.get(this.fragmentStack.size() - 1);
            if (fragment instanceof GoodsDetailProductFragment) {
                ((GoodsDetailProductFragment)fragment).onActivityResult(requestCode, resultCode, intent);
            } else if (fragment instanceof GoodsDetailGameFragment) {
                // the game detail page takes no results
            }
        }
    }

    /**
     * xUtils registers this as the click handler for the listed view ids. The body acts only on
     * iv_left, which closes the activity, and on iv_right, which opens sharing.
     */
    @OnClick(value={2131099684, 2131099688})
    private void onButtonClick(View view) {
        if (view.getId() == R.id.iv_left) {
            this.finish();
        } else if (view.getId() == R.id.iv_right && this.fragmentStack.size() > 0) {
            Fragment fragment = this.fragmentStack.get(this.fragmentStack.size() - 1);
            Product product;
            if (fragment != null && fragment instanceof GoodsDetailProductFragment) {
                product = ((GoodsDetailProductFragment)fragment).getGoodsInfo();
            } else if (fragment != null && fragment instanceof GoodsDetailGameFragment) {
                product = ((GoodsDetailGameFragment)fragment).getProduct();
            } else {
                product = null;
            }
            // A top fragment of neither type, or one with no product yet, gives null. That shows a
            // fixed error toast instead of opening the share dialog.
            if (product == null) {
                Toast.makeText(this, "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ShareDialog.class);
                intent.putExtra("extra_type", "type_goods");
                intent.putExtra(EXTRA_PARAM, product);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Injection must come before initTitle, which uses the injected shareButton.
        ViewUtils.inject(this);
        this.initTitle();
        this.initContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. The event is consumed only when a page was actually
        // popped.
        if (4 == keyEvent.getKeyCode() && this.popFragment()) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are passed only to the fragment on top of the stack.
        if (this.fragmentStack.size() > 0) {
            Fragment fragment = this.fragmentStack.get(this.fragmentStack.size() - 1);
            if (fragment != null && fragment instanceof GoodsDetailProductFragment) {
                ((GoodsDetailProductFragment)fragment).updateMoreButton(hasFocus);
            } else if (fragment != null && fragment instanceof GoodsDetailGameFragment) {
                ((GoodsDetailGameFragment)fragment).updateDescription(hasFocus);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void switchFragment(String id, Fragment fragment) {
        // A null fragment is ignored, so neither list changes.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // The size check runs before the push. A stack of 11 drops its oldest page to 10 and
            // grows back to 11, so it never holds more than 11 pages.
            if (this.fragmentStack.size() > 10) {
                this.fragmentStack.remove(0);
            }
            // The low-memory check also drops the oldest page. A dropped page can no longer be
            // reached with the back key, while idHistory keeps its id.
            if (this.fragmentStack.size() > 1) {
                long maxMemory = Runtime.getRuntime().maxMemory();
                long totalMemory = Runtime.getRuntime().totalMemory();
                long freeMemory = Runtime.getRuntime().freeMemory();
                // drop the oldest page when less than 10 MB is left
                if (maxMemory - totalMemory < 10485760L && freeMemory < 10485760L) {
                    this.fragmentStack.remove(0);
                }
            }
            this.fragmentStack.add(fragment);
            this.idHistory.add(id);
            // New pages fade in, while popFragment uses a slide, so forward and back moves look
            // different.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.replace(R.id.layout_content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void updateScore(int score) {
    }
}
