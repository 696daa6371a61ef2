// A stand-in for the obfuscated image-loader names the code calls, handing on to Universal Image Loader 1.9.2.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 extends FailReason {
	public b_2(FailReason reason) {
		super(reason.getType(), reason.getCause());
	}
}
