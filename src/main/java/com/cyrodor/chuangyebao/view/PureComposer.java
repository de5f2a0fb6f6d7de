/*
 * Scales a view from zero to full size about its own centre over the given duration, and keeps the
 * final full size once the animation ends.
 */
package com.cyrodor.chuangyebao.view;

import android.view.animation.ScaleAnimation;

/**
 * 发布按钮的动画。
 */
public final class PureComposer {

	private PureComposer() {
	}

	/**
	 * 按钮从中心由无放大到原大小；配 OvershootInterpolator 时先略大再回到原大小。
	 */
	public static class ComposerButtonGrowAnimationIn extends ScaleAnimation {

		public ComposerButtonGrowAnimationIn(int duration) {
			super(0f, 1f, 0f, 1f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
			setDuration(duration);
			setFillAfter(true);
		}
	}
}
