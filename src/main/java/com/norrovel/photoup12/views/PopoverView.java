package com.norrovel.photoup12.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A layout shown over a view group just below the view it was opened from; a touch anywhere
 * outside it closes it. The delegate hears each step of showing and closing.
 */
public class PopoverView extends RelativeLayout implements View.OnTouchListener {

	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	private final View contentView;
	private Point contentSize;
	private PopoverViewDelegate delegate;

	public PopoverView(Context context, int layoutId) {
		super(context);
		// Inflated against this for its layout params, but attached only when shown.
		contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
		// Returning true from onTouch consumes every touch on the overlay, so views beneath get
		// none while it is open.
		setOnTouchListener(this);
	}

	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		this.delegate = delegate;
	}

	/** The view's bounds in screen coordinates. */
	public static Rect getFrameForView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * Shows the content below originRect (screen coordinates), kept inside the group's width. The
	 * content always opens downwards, so the arrow direction and animation flags change nothing.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirection, boolean animated) {
		if (delegate != null)
			delegate.popoverViewWillShow(this);
		int[] groupLocation = new int[2];
		group.getLocationOnScreen(groupLocation);
		// setContentSizeForViewInPopover must be called before showing.
		LayoutParams params = new LayoutParams(contentSize.x, contentSize.y);
		// Clamped to the group's width: with a group 1080 wide, content 400 wide and an origin at
		// 900, the left margin is 680. Content wider than the group starts at 0.
		params.leftMargin = Math.max(0, Math.min(originRect.left - groupLocation[0], group.getWidth() - contentSize.x));
		// The top is the origin's bottom edge, converted to the group's coordinates.
		params.topMargin = originRect.bottom - groupLocation[1];
		addView(contentView, params);
		// The overlay fills the group so that touches outside the content land on it.
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (delegate != null)
			delegate.popoverViewDidShow(this);
	}

	public void dissmissPopover(boolean animated) {
		if (delegate != null)
			delegate.popoverViewWillDismiss(this);
		// Removal happens only when attached, so a second dismiss removes nothing but still
		// notifies the delegate.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		if (delegate != null)
			delegate.popoverViewDidDismiss(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first down event reaching the overlay dismisses it; the rest of the gesture is
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			dissmissPopover(true);
		return true;
	}
}
