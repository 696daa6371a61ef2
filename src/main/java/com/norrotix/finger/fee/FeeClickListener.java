/*
 * Dispatches clicks on the fee exchange screen by view id: back finishes, login and help open
 * activities, and the three fee tiles exchange the first, second or third award. A tile first
 * requires a non-empty user id, sending the user to login otherwise. It then requires that the
 * award exists and that the user's score covers its scoreRequest, each failure showing a toast and
 * stopping. Only then does it show loading, call exchargeFee and call preCustomer with the same
 * index. The two recharge buttons need only a login and pass 10 or 20 to recharge, and the last
 * button opens a web goods page.
 */
package com.norrotix.finger.fee;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.goods.WebGoodsActivity;
import com.norrotix.finger.setting.HelpWebActivity;
import com.norrotix.finger.userinfo.LoginActivity;

class FeeClickListener implements View.OnClickListener { 

	final GoldFeeExchargeActivity activity;

	FeeClickListener(GoldFeeExchargeActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			this.activity.finish();
		} else if (v.getId() == R.id.tv_nologin) {
			Intent intent = new Intent();
			intent.setClass(this.activity, LoginActivity.class);
			this.activity.startActivity(intent);	
		} else if (v.getId() == R.id.btn_right) { 	
		    Intent intent = new Intent();
		    intent.setClass(this.activity, HelpWebActivity.class);     	
		    // Passes the help page address in the extra_param extra.
		    intent.putExtra("extra_param", "http://www.finance-app.example/app/help/rule_fee.html");
		    this.activity.startActivity(intent);
		} else if (v.getId() == R.id.layout_fee1) {
			// An empty user id is treated as logged out; the toast is followed by the login screen
			// and the click ends.
			if (this.activity.userInfo.getUserId().length() == 0) {
				Toast.makeText(
						this.activity,
						this.activity.getResources().getString(
								R.string.loginFirst), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this.activity, LoginActivity.class);
				this.activity.startActivity(intent);
				return;
			}
			// awardList must hold at least index+1 entries; a null or empty list stops here before
			// get(0) would fail.
			if ((this.activity.awardList == null)
					|| (this.activity.awardList.size() == 0)) {
				Toast.makeText(this.activity, "数据错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The score is compared with the award's scoreRequest before any request is made; an
			// equal score is enough.
			if (this.activity.userInfo.getScore() < this.activity.awardList.get(0).scoreRequest) {
	            Toast.makeText(this.activity, "金币不足，快去赚够金币吧～", Toast.LENGTH_SHORT).show();
	            return;				
			}
            // Loading is shown before exchargeFee is called, and preCustomer receives the same
            // index as the chosen award.
            this.activity.showLoading();
            this.activity.exchargeFee(this.activity.awardList.get(0));
            this.activity.preCustomer(0);
        } else if (v.getId() == R.id.layout_fee2) { 
            if (this.activity.userInfo.getUserId().length() == 0) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.loginFirst),Toast.LENGTH_SHORT).show(); 
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                return;
            }
            // Same checks as the first tile, with at least two awards required for index 1.
            if ((this.activity.awardList == null)|| (this.activity.awardList.size() < 2)) {
                Toast.makeText(this.activity, "数据错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.activity.userInfo.getScore() < this.activity.awardList.get(1).scoreRequest) {
                Toast.makeText(this.activity, "金币不足，快去赚够金币吧～", Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.showLoading();
            this.activity.exchargeFee(this.activity.awardList.get(1));
            this.activity.preCustomer(1);  
        } else if (v.getId() == R.id.layout_fee3) {       	
            if (this.activity.userInfo.getUserId().length() == 0) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.loginFirst),Toast.LENGTH_SHORT).show(); 
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                return;
            }
            // The third tile needs at least three awards.
            if ((this.activity.awardList == null)|| (this.activity.awardList.size() < 3)) {
                Toast.makeText(this.activity, "数据错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.activity.userInfo.getScore() < this.activity.awardList.get(2).scoreRequest) {
                Toast.makeText(this.activity, "金币不足，快去赚够金币吧～", Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.showLoading();
            this.activity.exchargeFee(this.activity.awardList.get(2));
            this.activity.preCustomer(2);	
        } else if (v.getId() == R.id.tv_recharge) {
            if (this.activity.userInfo.getUserId().length() == 0) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.loginFirst),Toast.LENGTH_SHORT).show(); 
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                return;
            }		
            // Recharge requires only a login, with no score check; 10 and 20 are the values passed
            // for the two buttons.
            this.activity.recharge(10);	
        } else if (v.getId() == R.id.tv_recharge2) {
            if (this.activity.userInfo.getUserId().length() == 0) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.loginFirst),Toast.LENGTH_SHORT).show(); 
                Intent intent = new Intent();
                intent.setClass(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                return;
            }
            this.activity.recharge(20);    	
        } else if (v.getId() == R.id.tv_recharge_self) {
        	Intent intent = new Intent();  
            intent.setClass(this.activity, WebGoodsActivity.class);             
            // Opens the web goods activity without any login check, passing its address in
            // extra_param.
            intent.putExtra("extra_param", "http://wvs.m.taobao.com/?spm=a1z15730549310023&pid=YOUR_TAOBAO_PID");
            this.activity.startActivity(intent);
        }    	
	}  
    
}
