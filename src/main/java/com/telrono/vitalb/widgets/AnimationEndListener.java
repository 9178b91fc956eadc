package com.telrono.vitalb.widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the result shown once its entrance animation has played.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	private final View animView;

	/** The result view is the one that plays the animation on its content, animView. */
	AnimationEndListener(RKDialResultView resultView, View animView) {
		this.animView = animView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animView.setVisibility(View.VISIBLE);
	}
}
