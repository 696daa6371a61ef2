package com.norrotix.finger;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * For all tests (robolectric.properties): Robolectric hands a receiver its pending result when an ordered broadcast is
 * queued, not when it is delivered, so ordered broadcasts queued back to back for one receiver (the download
 * progress) end in "Broadcast already finished". No receiver of the app reads or sets an ordered result, so they are
 * delivered as plain broadcasts, in the same order.
 */
@Implements(className = "android.app.ContextImpl")
public class OrderedBroadcastShadow extends ShadowContextImpl {
	@Implementation
	@Override
	protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		sendBroadcast(intent, receiverPermission);
	}
}
