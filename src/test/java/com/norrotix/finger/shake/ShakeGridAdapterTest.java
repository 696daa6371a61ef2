/*
 * Shows that an award inserted among products renders as a claimable cell, and that tapping the
 * cell starts the award detail screen carrying that award. The adapter runs on a bare Robolectric
 * activity, so the started intent is read from that activity's shadow and the detail screen never
 * actually runs.
 */
package com.norrotix.finger.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.award.DetailAwardActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakeGridAdapterTest {
	@Test
	public void awardCellOpensTheAwardDetail() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShakeGridAdapter adapter = new ShakeGridAdapter(host, "MainActivity");
		ArrayList<ProductParser2.Product> products = new ArrayList<>();
		products.add(ProductParser2.parseProduct(new JSONObject("{\"id\":\"p1\",\"name\":\"零食大礼包\",\"type\":\"food\"}")));
		adapter.addItems(products);
		// Index 1 puts the award right after the single product, so both land in row 0: the
		// product as child 0 and the award as child 1.
		adapter.addItem(1, AwardParser.parse(new JSONObject("{\"id\":\"aw1\",\"name\":\"蓝牙耳机\"}")));

		// A real ListView parent lets the adapter inflate the row with list layout params.
		ViewGroup row = (ViewGroup) adapter.getView(0, null, new ListView(host));
		View cell = row.getChildAt(1);
		assertEquals("蓝牙耳机", ((TextView) cell.findViewById(R.id.tv_goods_detail)).getText().toString());
		assertEquals("立即领取", ((TextView) cell.findViewById(R.id.tv_getaward)).getText().toString());
		cell.performClick();
		// The shadow records the intent without launching it, so its component and extras can be
		// checked directly.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailAwardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("aw1", ((AwardParser.Award) started.getSerializableExtra("extra_param")).id);
	}
}
