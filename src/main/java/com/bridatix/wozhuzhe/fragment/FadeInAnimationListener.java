/*
 * Attached by createFadeInAnimation in ParticipativeTabFragment; it reaches the text through the
 * fragment's package-level bubbleText field, and its end and repeat events are ignored.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the bubble text as soon as its fade-in starts.
 */
class FadeInAnimationListener implements Animation.AnimationListener {
	final ParticipativeTabFragment fragment;

	FadeInAnimationListener(ParticipativeTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.bubbleText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
