package com.sohu.newsclientgossip.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides its view once the animation that hides it has ended.
 */
public class GoneAnimation implements Animation.AnimationListener {

	private View view;

	public GoneAnimation(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
