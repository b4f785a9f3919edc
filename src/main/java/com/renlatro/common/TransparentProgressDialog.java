/*
 * Shows one image in a title-less dialog and spins it while the dialog is up. show starts an
 * endless rotation after the window opens, and dismiss clears that rotation before the window
 * closes.
 */
package com.renlatro.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A dialog in the given style that shows only the given image, spinning while it shows.
 */
public class TransparentProgressDialog extends Dialog {

	private ImageView imageView;

	public TransparentProgressDialog(Context context, int styleId, int imageId) {
		super(context, styleId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new ImageView(context);
		imageView.setImageResource(imageId);
		setContentView(imageView);
	}

	@Override
	public void show() {
		super.show();
		// Pivots of 0.5 relative to the view put the axis at the image's centre. A linear
		// interpolator with 1000 ms per turn gives a steady 360 degrees a second.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatCount(Animation.INFINITE);
		spin.setDuration(1000);
		imageView.startAnimation(spin);
	}

	@Override
	public void dismiss() {
		imageView.clearAnimation();
		super.dismiss();
	}
}
