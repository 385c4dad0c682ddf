/*
 * Gallery subclass that pushes each child back in depth according to its horizontal distance from
 * the content center, and turns every fling into a one-item step. onSizeChanged caches the center.
 * getChildStaticTransformation, which each constructor enables, turns each child's offset into a
 * capped angle. transformChild applies that angle to the child's matrix through the shared Camera.
 */
package com.norteren.android.api.carrousel;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class Carrousel extends Gallery {

	private int centerX;
	private Camera camera = new Camera();
	/**
	 * Caps the angle and scales it, so a child one width or more from the center gets the full
	 * 8.0.
	 */
	private float maxAngle = 8.0f; 

	public Carrousel(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public Carrousel(Context context, AttributeSet attr) {
		super(context, attr);
		setStaticTransformationsEnabled(true);
	}

	public Carrousel(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Midpoint of the padded content area: width 480 with padding 10 left and 30 right gives
		// (480 - 40) / 2 + 10 = 230.
		centerX = (getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenterX = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenterX == centerX) {
			transformChild(child, t, 0);
		} else {
			float distance = Math.abs(centerX - childCenterX);
			// Offset is counted in child widths and then scaled: center 240, child center 300 and
			// width 120 give 60 / 120 = 0.5, times 8 = 4.0, which is below the cap.
			float rawAngle = distance / childWidth;
			rawAngle *= maxAngle;
			// round to one decimal place
			float rounded = (float) (Math.floor(rawAngle * 1e1 + 0.5) / 1e1);
			float angle = rounded > maxAngle ? maxAngle : rounded;
			transformChild(child, t, angle);
		}

		return true;
	}

	private void transformChild(View child, Transformation t, float degreenormalize) {
		camera.save();
		final Matrix matrix = t.getMatrix();
		int height = child.getLayoutParams().height;
		int width = child.getLayoutParams().width;
		// The angle only sets depth, 100 units per degree, so 4.0 moves the child 400 units away
		// and draws it smaller; save and restore keep the shared camera from carrying this into
		// the next child.
		camera.translate(0, 0, 100.0f * degreenormalize);
		camera.getMatrix(matrix);
		// Translating by half the layout-params size before and after centers the depth change on
		// the child rather than on its top-left corner.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate((width / 2), (height / 2));
		camera.restore();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		// Velocity is ignored: a rightward drag sends DPAD_LEFT and anything else sends
		// DPAD_RIGHT, so a fling moves exactly one item.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);

		return true;
	}
}
