/*
 * Handles taps on the yes and no bet buttons of a guess list row. It rejects activities already
 * drawn and sends users with no account to the login screen. Otherwise it reads the stake from the
 * row's radio group and either shows the not-enough-points dialog or starts the bet request.
 * GoldGuessAdapter.getView stores the row data as tags on both buttons: the activity, the "yes" or
 * "no" bet item, the row holder and the drawn flag. The yes and no branches run the same steps,
 * and each reads the tag values of its own button.
 */
package com.norrotix.finger.game;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ActivityParser.Activity2;
import com.norrotix.finger.userinfo.LoginActivity;

/**
 * 下注按钮点击
 * 
 */
class BetClickListener implements OnClickListener {

    final GoldGuessAdapter adapter;

    BetClickListener(GoldGuessAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // This starting value is overwritten in every branch that places a bet, because the stake
        // is chosen from the checked stake button further down.
        int betScore = 100;
        if (v.getId() == R.id.radio_yes)
        {
            // Tag four holds the drawn flag as a boxed Boolean that getView sets, so this listener
            // expects buttons prepared by getView.
            boolean end = (Boolean) v.getTag(R.id.tag_four);
            if (end)
            {
                Toast.makeText(adapter.context, "该活动已开奖，不能再投注", Toast.LENGTH_SHORT)
                        .show();
            } else
            {
                // An empty account string counts as not logged in: the user gets a toast and the
                // login screen, and no bet is placed.
                if (adapter.userAccount.getAccount().length() == 0)
                {
                    Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, LoginActivity.class);
                    adapter.context.startActivity(intent);
                } else
                {
                    Activity2 award = (Activity2) v.getTag(R.id.tag_first);
                    String betString = (String) v.getTag(R.id.tag_second);
                    GoldGuessAdapter.ViewHolder holder = (GoldGuessAdapter.ViewHolder) v.getTag(R.id.tag_third);
                    RadioGroup radioGroup = holder.radioGroup;
                    int index = radioGroup.getCheckedRadioButtonId();
                    // radio2 stakes 100 and radio3 stakes 500. Any other state, including radio1
                    // or no checked button (id -1), stakes 50.
                    if (R.id.radio2 == index)
                    {
                        betScore = 100;
                    } else if (R.id.radio3 == index)
                    {
                        betScore = 500;
                    } else
                    {
                        betScore = 50;
                    }

                    // Points are checked locally before any request is made; a score of 80 with a
                    // stake of 100 opens the dialog instead of sending the bet.
                    if (adapter.userAccount.getScore() < betScore)
                    {
                        adapter.alertDialog.show();
                    } else
                    {
                        // GuessResultCallback hides this loading dialog again on both success and
                        // error.
                        adapter.showLoading();
                        adapter.submitGuess(award, betString,
                                betScore, holder.goldView);
                    }
                }

            }

        } else if (v.getId() == R.id.radio_no)
        {
            // Same checks as the yes branch; here the bet item tag read below is "no".
            boolean end = (Boolean) v.getTag(R.id.tag_four);
            if (end)
            {
                Toast.makeText(adapter.context, "该活动已开奖，不能再投注", Toast.LENGTH_SHORT)
                        .show();
            } else
            {
                if (adapter.userAccount.getAccount().length() == 0)
                {
                    Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    intent.setClass(adapter.context, LoginActivity.class);
                    adapter.context.startActivity(intent);
                } else
                {
                    Activity2 award = (Activity2) v.getTag(R.id.tag_first);
                    String betString = (String) v.getTag(R.id.tag_second);
                    GoldGuessAdapter.ViewHolder holder = (GoldGuessAdapter.ViewHolder) v.getTag(R.id.tag_third);
                    RadioGroup radioGroup = holder.radioGroup;
                    int index = radioGroup.getCheckedRadioButtonId();
                    if (R.id.radio2 == index)
                    {
                        betScore = 100;
                    } else if (R.id.radio3 == index)
                    {
                        betScore = 500;
                    } else
                    {
                        betScore = 50;
                    }

                    if (adapter.userAccount.getScore() < betScore)
                    {
                        adapter.alertDialog.show();
                    } else
                    {
                        adapter.showLoading();
                        adapter.submitGuess(award, betString,
                                betScore, holder.goldView);
                    }
                }

            }
        }
    }
}
