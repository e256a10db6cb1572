/*
 * Shows the background_blinked drawable on the given view while an animation runs and sets the
 * view's background to transparent when it ends, so the view's earlier background is not put back.
 */
package com.evvidor.flink.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.evvidor.flink.R;

public class BlinkedAnimationListener implements AnimationListener {

	private View view;

	public BlinkedAnimationListener(View view) {
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAnimationStart(Animation animation) {
		view.setBackgroundResource(R.drawable.background_blinked);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
