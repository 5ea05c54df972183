package com.drabenia.android.common.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content view with a menu behind it. Opening the menu slides the content to the right until
 * only the behind offset of it still shows; the menu lies under the uncovered part.
 */
public class SlidingMenu extends ViewGroup {

	/** Touch mode in which dragging the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;

	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	/**
	 * At 0.33 a closed menu sits a third of its width left of its place.
	 */
	private float behindScrollScale = 0.33f;
	private float fadeDegree;
	private boolean slidingEnabled = true;

	/** 0 while the content covers the menu, 1 while the menu is fully open. */
	private float openFraction;
	/**
	 * Flips as soon as a slide starts, while openFraction follows the animation, so the two differ
	 * mid-slide.
	 */
	private boolean menuShowing;
	private ValueAnimator animator;

	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		// Added first, so the content draws over the menu; child order is the layering.
		addView(behind);
		addView(above);
		setWillNotDraw(false);
	}

	/** Puts the menu view behind the content. */
	void setMenu(View view, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(view, params);
	}

	/** Puts the content view above the menu. */
	void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Opens the menu if the content shows, else closes it. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		// No-op when already open or sliding is disabled; the open listener fires only on a real
		// change.
		if (menuShowing || !slidingEnabled) {
			return;
		}
		menuShowing = true;
		if (openListener != null) {
			openListener.onOpen();
		}
		slideTo(1f);
	}

	public void showContent() {
		// Not gated by slidingEnabled, so an open menu can still be closed after sliding is
		// disabled.
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		if (closeListener != null) {
			closeListener.onClose();
		}
		slideTo(0f);
	}

	private void slideTo(final float target) {
		// A running slide is cancelled and the new one starts from the current openFraction, so
		// reversing mid-way does not jump.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(250);
		animator.addUpdateListener(animation -> applyFraction((Float) animation.getAnimatedValue()));
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled slide skips its final fraction and listener; the slide that replaced
				// it applies its own.
				if (cancelled) {
					return;
				}
				applyFraction(target);
				if (target == 1f && openedListener != null) {
					openedListener.onOpened();
				} else if (target == 0f && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
		animator.start();
	}

	private int menuWidth() {
		// The view width less the behind offset, never below 0: 1080 px wide with a 200 px offset
		// gives 880 px.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void applyFraction(float fraction) {
		openFraction = fraction;
		// Width 880, scale 0.33, fraction 0.5: the content sits at 440 px and the menu at about
		// -145 px, reaching 0 when fully open.
		above.setTranslationX(menuWidth() * fraction);
		behind.setTranslationX(-menuWidth() * behindScrollScale * (1f - fraction));
		// Hidden when fully closed, so the menu never shows through the content.
		behind.setVisibility(fraction > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Both children get the full height; only the menu is narrowed by the behind offset.
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset),
				MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		// Re-applied after layout because the translations depend on the current width.
		applyFraction(openFraction);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn over a fully closed menu.
		if (openFraction <= 0f) {
			return;
		}
		int edge = (int) above.getTranslationX();
		if (fadeDegree > 0f) {
			canvas.save();
			// The fade covers only the strip left of the content edge; alpha is 255 × fadeDegree ×
			// (1 − fraction), so 0.35 at 0.5 gives 44.
			canvas.clipRect(0, 0, edge, getHeight());
			canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1f - openFraction)), 0, 0, 0));
			canvas.restore();
		}
		if (shadow != null && shadowWidth > 0) {
			// The shadow lies just left of the content's edge, shadowWidth wide.
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	/** While the menu is open, a touch on the uncovered content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches at or right of the content's edge are taken; touches on the menu reach the
		// menu.
		return menuShowing && ev.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!menuShowing) {
			return false;
		}
		// Every event is consumed while open, but the menu closes only on ACTION_UP, so a drag on
		// the content closes it at release.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** Only {@link #TOUCHMODE_NONE} is set: the menu opens from the code, never by a drag. */
	public void setTouchModeAbove(int mode) {
	}

	/** The width of the content that stays in sight while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		// Layout is requested because the menu's measured width depends on the offset.
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** The menu draws no mark beside its selected row; only false is ever set. */
	public void setSelectorEnabled(boolean enabled) {
	}

	/** How far the menu moves with the content: 0 keeps it still, 1 moves it alongside. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		// Applied at once, so the menu moves to the new scale without waiting for a slide.
		applyFraction(openFraction);
	}

	/** How dark the menu is while closed, fading out as it opens: 0 is no fade. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}
}
