/*
 * Rotates a view about its vertical axis with a Camera, moving the angle linearly from fromDegrees
 * to toDegrees. An angle at or beyond -76 or 76 snaps to a full -90 or 90 turn, which shows the
 * view edge-on. The resulting matrix is moved so the turn happens about the pivot point.
 */
package com.norrotix.finger.common.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	@SuppressWarnings("unused")
	private static final String TAG = "Rotate3d";
	private float fromDegrees;
	private float toDegrees;
	private float pivotX;
	private float pivotY;
	private float offsetX;
	private float offsetY;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float offsetX, float offsetY, float pivotX, float pivotY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created only here, so initialize must run before applyTransformation.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Example: from 0 to 90 at interpolatedTime 0.5 gives 0 + 90 * 0.5 = 45 degrees, which
		// falls in the else branch.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);
		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;

		final Matrix matrix = t.getMatrix();
		// Example: at -80 degrees the view is drawn fully turned at -90, not at -80.
		if (degrees <= -76.0f) {
			camera.save();
			camera.rotateY(-90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		} else if (degrees >= 76.0f) {
			camera.save();
			camera.rotateY(90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		} else {
			camera.save();
			camera.translate(0, 0, pivotX);
			camera.rotateY(degrees);
			camera.translate(0, 0, -pivotX);
			camera.getMatrix(matrix);
			camera.restore();
		}
		// Pre-translating by minus the pivot and post-translating back makes the rotation happen
		// about (pivotX, pivotY) instead of the view's top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}
