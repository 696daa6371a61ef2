package com.norrotix.finger.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norrotix.finger.App;
import com.norrotix.finger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShoperTest {
	@Test
	public void showsShopsAndOpensALink() throws Exception {
		App app = App.open(ShoperActivity.class, null);
		app.until("数码港");
		System.out.println(app.text());
		app.screenshot("shoper");
	}
}
