/*
 * Both outcomes call finishRefresh first, so a failed or malformed response still ends the
 * refresh's wait. With reason 0, only the first award of "activityinfo" is kept. Its adPicture is
 * loaded into hotImage through an ImageSizeAdjuster.
 */
package com.norrotix.finger.main;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.framework.http.HttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * lookad2: the shopping tab's hot banner. Either way it ends one of the loads a refresh waits for.
 */
class AdResponseCallback implements HttpCallback {
	final ShopperFragment target;

	AdResponseCallback(ShopperFragment fragment) {
		this.target = fragment;
	}

	@Override
	public void onFailure() {
		target.finishRefresh();
	}

	@Override
	public void onSuccess(String content) {
		target.finishRefresh();
		try {
			JSONObject json = new JSONObject(content);
			// A missing reason throws and is swallowed like any parse error, after the refresh has
			// already ended.
			if (json.getInt("reason") == 0) {
				ArrayList<AwardParser.Award> awards = AwardParser.parseList(json.getJSONArray("activityinfo"));
				// An empty list leaves the previous award and image in place.
				if (awards.size() > 0) {
					target.award = awards.get(0);
					ImageLoader loader = ImageLoader.getInstance();
					if (!loader.isInited()) {
						loader.init(ImageLoaderConfiguration.createDefault(target.context));
					}
					loader.displayImage(target.award.adPicture, target.hotImage, new ImageSizeAdjuster(this));
				}
			}
		} catch (Exception e) {
		}
	}
}
