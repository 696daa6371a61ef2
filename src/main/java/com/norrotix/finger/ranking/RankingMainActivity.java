/*
 * Hosts the score-ranking screen: three MagnateFragments, for week, month and total, share one
 * container and are switched by a radio group. xUtils' ViewUtils.inject sets the content view from
 * @ContentView, fills the @ViewInject fields and wires the radio handler. The week fragment is
 * shown first. Switching replaces the container's fragment and rewrites the header from the score
 * and ranking that fragment last received, or shows a not-logged-in text when there is no account.
 */
package com.norrotix.finger.ranking;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

@ContentView(R.layout.activity_rankingmain)
public class RankingMainActivity extends BaseFragmentActivity {
    private static final String TAG = "RankingMainActivity";

    private MagnateFragment weekFragment;
    private MagnateFragment monthFragment;
    private MagnateFragment totalsFragment;
    @ViewInject(R.id.tv_golds)
    private TextView goldsText;
    @ViewInject(R.id.tv_rankings)
    private TextView rankingsText;
    @ViewInject(R.id.tv_golds_hint)
    private TextView goldsHintText;
    @ViewInject(R.id.tv_ranking2_hint)
    private TextView rankingHintText;
    private UserPrefs userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which looks views up with findViewById and needs the content
        // view set here.
        ViewUtils.inject(this);
        initViews();
        initData();
    }

    private void initViews() {
        this.userManager = new UserPrefs(this);
        // 返回
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(new RankingBackClickListener(this));
        // 标题
        TextView text = (TextView) findViewById(R.id.tv_title);
        text.setText("富豪榜");
        text.setTextColor(getResources().getColor(R.color.white));

        this.weekFragment = new MagnateFragment();
        this.monthFragment = new MagnateFragment();
        this.totalsFragment = new MagnateFragment();
        // Each fragment gets its period before it is shown, since its first request, sent when its
        // view is created, reads it.
        this.weekFragment.setPeriod(MagnateFragment.PERIOD_WEEK);
        this.monthFragment.setPeriod(MagnateFragment.PERIOD_MONTH);
        this.totalsFragment.setPeriod(MagnateFragment.PERIOD_TOTALS);

        // No radio change has run yet, so the header is first filled by the week fragment's reply
        // through MagnateListCallback.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, this.weekFragment).commit();
    }

    @OnRadioGroupCheckedChange(R.id.radiogroup)
    private void onRankingTypeChanged(RadioGroup group, int checkedId) {
        int rankings;

        if (R.id.radio1 == checkedId) {
            // A fragment that is already added is left alone, so checking its button again does
            // not reload it; a fragment shown again keeps its cached view and does not reload
            // either.
            if (!this.weekFragment.isAdded()) getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, this.weekFragment).commit();
            goldsHintText.setText("我的周收入");
            rankingHintText.setText("我的周排名");
            // Before a fragment's first reply these getters return 0, so the header shows 0 until
            // MagnateListCallback overwrites it.
            goldsText.setText((this.weekFragment.getMyScore()) + "\n金币");
            rankings = this.weekFragment.getMyRanking();
        } else if (R.id.radio2 == checkedId) {
            if (!this.monthFragment.isAdded()) getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, this.monthFragment).commit();
            goldsHintText.setText("我的月收入");
            rankingHintText.setText("我的月排名");
            goldsText.setText((this.monthFragment.getMyScore()) + "\n金币");
            rankings = this.monthFragment.getMyRanking();
        } else {
            if (!this.totalsFragment.isAdded()) getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, this.totalsFragment).commit();
            goldsHintText.setText("我的总收入");
            rankingHintText.setText("我的总排名");
            goldsText.setText((this.totalsFragment.getMyScore()) + "\n金币");
            rankings = this.totalsFragment.getMyRanking();
        }
        // Any ranking above 10000 is shown with the fixed "outside" text instead of the number.
        if (rankings > 10000) {
            rankingsText.setText("1万名\n以外");
        } else {
            rankingsText.setText(rankings + "\n名");
        }

        // Runs last so an empty account replaces both values with the not-logged-in text.
        if (this.userManager.getAccount().length() == 0) {
            goldsText.setText("未登录");
            rankingsText.setText("未登录");
        }
    }

    private void initData() {
    }
}
