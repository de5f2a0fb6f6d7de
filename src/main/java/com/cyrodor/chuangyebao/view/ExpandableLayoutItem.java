/*
 * A RelativeLayout that inflates a header and a collapsible content section from layouts named in
 * XML attributes, and animates the content's height to open or close it. show and hide run the
 * animations and use a flag, cleared after the animation duration, to ignore calls that overlap a
 * running one. showNow and hideNow change the state at once without animating or notifying.
 * Touching the header while open closes it. A listener must be set before show or hide, because
 * expand and collapse call it without a null check.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ViewAttrs;

/**
 * 可伸缩的布局控件；含标题和内容两部分；使用view_expandable.xml布局
 */
public class ExpandableLayoutItem extends RelativeLayout {

	private FrameLayout	headerLayout;					// 标题
	private FrameLayout	contentLayout;					// 内容
	private Integer		duration;						// 展开或关闭动画播放时长

	/**
	 * Set by show and hide and cleared by a Runnable posted for duration ms later, so calls
	 * arriving during an animation are ignored.
	 */
	Boolean				isAnimationRunning	= false;
	Boolean				isOpened			= false;
	/**
	 * Starts true. Any hide call sets it false, and the header touch handler sets it back to true
	 * after hiding, so it separates a close by header tap from a close made in code.
	 */
	Boolean				closeByUser			= true;

	private OnExpandableListener	onExpandableListener;

	/**
	 * Does not call init, so header, content and duration stay null; only the constructors taking
	 * attributes build a working view.
	 */
	public ExpandableLayoutItem(Context context) {
		super(context);
	}

	public ExpandableLayoutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	public ExpandableLayoutItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public interface OnExpandableListener {
		/**
		 * 展开或合并时触发
		 * 
		 * @param expandableView
		 *            自己
		 * @param isOpened
		 *            展开或合并
		 */
		void onExpandable(ExpandableLayoutItem expandableView, boolean isOpened);
	}

	/**
	 * Marks the item closed and notifies the listener before animating, then shrinks the view
	 * linearly from its measured height. At 40% of a 200 px height the layout height is 200 - 80 =
	 * 120. On the last frame the view becomes GONE rather than being set to height 0.
	 */
	private void collapse(final View view) {
		isOpened = false;
		onExpandableListener.onExpandable(this, isOpened);
		final int initialHeight = view.getMeasuredHeight();
		Animation collapseAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation transformation) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
					isOpened = false;
				} else {
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		collapseAnimation.setDuration(duration);
		view.startAnimation(collapseAnimation);
	}

	private void expand(final View view) {
		isOpened = true;
		onExpandableListener.onExpandable(this, isOpened);
		// Measures the content to learn its natural height, then sets it to height 0 and makes it
		// visible so the animation grows it from nothing.
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int initialHeight = view.getMeasuredHeight();
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation expandAnimation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation transformation) {
				// On the last frame the height returns to WRAP_CONTENT so later content changes
				// can still resize the view. Earlier frames scale the measured height, so half way
				// through a 300 px target the height is 150.
				if (interpolatedTime == 1)
					view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				else
					view.getLayoutParams().height = (int) (initialHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		expandAnimation.setDuration(duration);
		view.startAnimation(expandAnimation);
	}

	/**
	 * Inflates the container layout into this view, then fills the header and content frames from
	 * the two required layout attributes; the content starts hidden.
	 */
	private void init(Context context, AttributeSet attrs) {
		View view = inflate(context, R.layout.view_expandable, this);
		headerLayout = (FrameLayout) view.findViewById(R.id.view_expandable_headerlayout);
		TypedArray attributes = context.obtainStyledAttributes(attrs, ViewAttrs.ExpandableLayout);
		// The header and content layout ids are both required.
		int headerLayoutId = attributes.getResourceId(R.styleable.ExpandableLayout_expandHeaderLayout, -1);
		int contentLayoutId = attributes.getResourceId(R.styleable.ExpandableLayout_expandLayoutContent, -1);
		contentLayout = (FrameLayout) view.findViewById(R.id.view_expandable_contentLayout);
		// -1 is the fallback when an attribute is absent, so a missing header or content layout
		// throws here.
		if (headerLayoutId == -1 || contentLayoutId == -1) {
			throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
		}
		// In the layout editor only the empty frames appear; duration, the child views and the
		// touch listener are set up only at run time.
		if (!isInEditMode()) {
			// When expandTime is not given, the platform's short animation time is used.
			duration = attributes.getInt(R.styleable.ExpandableLayout_expandTime, getContext().getResources().getInteger(
					android.R.integer.config_shortAnimTime));
			View headerView = inflate(context, headerLayoutId, null);
			headerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			headerLayout.addView(headerView);
			setTag(ExpandableLayoutItem.class.getName());
			View contentView = inflate(context, contentLayoutId, null);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			contentLayout.addView(contentView);
			contentLayout.setVisibility(GONE);
			headerLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isOpened() && event.getAction() == MotionEvent.ACTION_UP) {
						hide();
						closeByUser = true;
					}
					// ACTION_DOWN is consumed only while the item is open, so the following
					// ACTION_UP reaches this listener and closes it; while closed, touches pass on
					// to the header.
					return isOpened() && event.getAction() == MotionEvent.ACTION_DOWN;
				}
			});
		}
	}

	public Boolean getCloseByUser() {
		return closeByUser;
	}

	/**
	 * 获取该可展开视图的内容区域
	 */
	public FrameLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * 获取该可展开视图的顶部区域
	 */
	public FrameLayout getHeaderLayout() {
		return headerLayout;
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		if (!isAnimationRunning) {
			collapse(contentLayout);
			isAnimationRunning = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimationRunning = false;
				}
			}, duration);
		}
		// Recorded as not user-initiated even when the call was ignored because an animation was
		// running.
		closeByUser = false;
	}

	/**
	 * 立即隐藏
	 */
	public void hideNow() {
		// Height 0 and GONE are applied without animation or listener callback, and
		// isAnimationRunning is left unchanged.
		contentLayout.getLayoutParams().height = 0;
		contentLayout.invalidate();
		contentLayout.setVisibility(View.GONE);
		isOpened = false;
	}

	/**
	 * 判断当前是否展开
	 */
	public Boolean isOpened() {
		return isOpened;
	}

	/**
	 * 设置该可展开视图是否变化的回调监听器
	 */
	public void setOnExpandableListener(OnExpandableListener onExpandableListener) {
		this.onExpandableListener = onExpandableListener;
	}

	/**
	 * 展开
	 */
	public void show() {
		// Unlike showNow, this does not check isOpened, so calling it while open replays the
		// expand animation.
		if (!isAnimationRunning) {
			expand(contentLayout);
			isAnimationRunning = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimationRunning = false;
				}
			}, duration);
		}
	}

	/**
	 * 立即展开
	 */
	public void showNow() {
		// Acts only when closed; it restores WRAP_CONTENT height and skips the animation and the
		// listener.
		if (!isOpened()) {
			contentLayout.setVisibility(View.VISIBLE);
			isOpened = true;
			contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			contentLayout.invalidate();
		}
	}
}
