/*
 * Handles the reply to the score-list request of one MagnateFragment. Both outcomes end the
 * pull-to-refresh and dismiss loading. The fragment's updateListVisibility then runs unless an
 * exception arrives while the fragment is detached. With reason 0 it reads the total count and
 * page size and stores the user's score and ranking in the fragment. It also writes them into
 * header views owned by the hosting activity, computes the page count and clears the adapter on a
 * first page. Finally it appends the parsed "scoretotallist" rows and advances startIndex.
 */
package com.norrotix.finger.ranking;

import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.UserInfoParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class MagnateListCallback implements HttpCallback {
    final MagnateFragment fragment;

    MagnateListCallback(MagnateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        this.fragment.listView.onRefreshComplete();
        this.fragment.dismissLoading();
        // The toast needs a context from the fragment's view, so it is skipped once the fragment
        // is detached.
        if (!fragment.isDetached())
            Toast.makeText(this.fragment.rootView.getContext(), this.fragment.rootView.getContext().getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
        this.fragment.updateListVisibility();
    }

    @Override
    public void onSuccess(String data) {
        this.fragment.listView.onRefreshComplete();
        this.fragment.dismissLoading();

        try {
            JSONObject json = new JSONObject(data);
            int reason = json.getInt("reason");
            if (reason == 0) {
                int total;
                try {
                    // The count key here is "totals", unlike the "total" read by the other list
                    // callbacks.
                    total = json.getInt("totals");
                } catch (Exception e) {
                    total = 0;
                }
                try {
                    this.fragment.pageSize = json.getInt("pagesize");
                } catch (Exception e) {
                }

                // These views belong to the activity's layout, so every MagnateFragment writes
                // into the same header, and the last reply to arrive sets its text.
                TextView goldText = (TextView) this.fragment.getActivity().findViewById(R.id.tv_golds);
                TextView rankingText = (TextView) this.fragment.getActivity().findViewById(R.id.tv_rankings);

                // 我的得分
                try {
                    // A missing "myscore" leaves the previous score and header text, because the
                    // exception is swallowed.
                    this.fragment.myScore = json.getInt("myscore");
                    goldText.setText(this.fragment.myScore + "\n金币");
                } catch (Exception e) {
                }
                // 我的排行榜位置
                try {
                    this.fragment.myRanking = json.getInt("myranking");
                    // Uses the same 10000 cut-off as RankingMainActivity, so both places show the
                    // same text.
                    if (this.fragment.myRanking > 10000) {
                        rankingText.setText("1万名\n以外");
                    } else {
                        rankingText.setText(this.fragment.myRanking + "\n名");
                    }
                } catch (Exception e) {
                }
                // No login account overrides both header texts, whatever the reply carried.
                if (this.fragment.userManager.getAccount().length() == 0) {
                    goldText.setText("未登录");
                    rankingText.setText("未登录");
                }

                // 总共页数＝总记录数/页记录详述＋1
                if (total % this.fragment.pageSize != 0) {
                    this.fragment.pageCount = total / this.fragment.pageSize + 1;
                } else {
                    this.fragment.pageCount = total / this.fragment.pageSize;
                }

                // 如果是第一页，那么把所有积分结果都删除
                if (this.fragment.startIndex == 0) {
                    this.fragment.adapter.clearItems();
                }

                this.fragment.adapter.addItems(UserInfoParser.parseUserInfos(json.getJSONArray("scoretotallist")));

                // Counts pages received; the next request sends this value as its start index.
                this.fragment.startIndex++;
            } else {
                // 处理服务器返回的错误
                String reasonstring = this.fragment.rootView.getContext().getResources().getString(R.string.trylater);
                try {
                    reasonstring = json.getString("reasonstring");
                } catch (Exception e) {
                }
                Toast.makeText(this.fragment.rootView.getContext(), reasonstring, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // When detached, the method returns without the toast and without updating list
            // visibility.
            if (this.fragment.isDetached()) {
                return;
            }
            String text = this.fragment.rootView.getContext().getResources().getString(R.string.trylater);
            Toast.makeText(this.fragment.rootView.getContext(), text, Toast.LENGTH_SHORT).show();
        }
        this.fragment.updateListVisibility();
    }
}
