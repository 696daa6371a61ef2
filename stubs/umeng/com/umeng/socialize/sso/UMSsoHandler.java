// Stand-in for the Umeng social SDK, written for this project: the sign-in result handler type; the stand-in config never hands one out.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
