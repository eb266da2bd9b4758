/*
 * Tracks one touch gesture at a time for a list and tells the owning list whether each event
 * should reach its ListView handling. A down picks the target swipe view and its reach. A
 * horizontal move past the touch slop starts swiping. Later moves scroll the target between 0 and
 * reach, and up or cancel snaps it fully open or shut. openRow remembers the one open row across
 * gestures, and hiddenRightItemView closes it.
 */
package com.bridatix.wozhuzhe.xlist;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridatix.wozhuzhe.R;

/**
 * Row swiping shared by SwipeListView and XSwipeListView. A row whose swipe view (the view of
 * swipeViewId inside the row, else the row itself) lays out children past its right edge (the
 * adapters give that right area the list's right view width) is scrolled left by a horizontal
 * drag; let go past half way it stays open, showing the right area, until the next touch
 * elsewhere, a vertical move or hiddenRightItemView. Rows at positions up to maxNoSwipePosition
 * do not swipe.
 */
class RowSwiper {
	/** What the list does with an event: let it pass, take it, or take it and cancel the others. */
	static final int PASS = 0, TAKE = 1, TAKE_AND_CANCEL = 2;

	private final ListView list;
	private final int touchSlop;
	/**
	 * RowSwiper never reads rightViewWidth itself; how far a row slides comes from its layout. A
	 * maxNoSwipePosition of −1 lets every valid position swipe.
	 */
	int rightViewWidth, swipeViewId, maxNoSwipePosition = -1;
	SwipeListView.ClickItemListener clickItemListener;
	private View target, openRow;
	private int position, reach;
	private float downX, downY;
	private boolean swiping, eating, moved;

	RowSwiper(ListView list, AttributeSet attrs) {
		this.list = list;
		touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		TypedArray a = list.getContext().obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		rightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width,
				(int) (80 * list.getResources().getDisplayMetrics().density));
		a.recycle();
	}

	int onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = eating = moved = false;
			position = list.pointToPosition((int) downX, (int) downY);
			target = swipeViewAt(position);
			// A touch away from the open row only closes it.
			if (openRow != null && openRow != target) {
				hiddenRightItemView();
				// Once eating is set, every later event of this gesture is taken and does nothing
				// else.
				eating = true;
			}
			return eating ? TAKE : PASS;
		case MotionEvent.ACTION_MOVE:
			if (eating)
				return TAKE;
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (swiping) {
				// An already open row starts from reach, so dragging right closes it. For example,
				// with reach 120 and dx +50 the row scrolls to 70. The result is always clamped to
				// 0..reach.
				int base = target == openRow ? reach : 0;
				target.scrollTo(Math.max(0, Math.min(reach, (int) (base - dx))), 0);
				return TAKE;
			}
			// moved latches once the finger strays past the slop in any direction. A finger that
			// returns to its start is therefore still not counted as a tap.
			moved |= Math.hypot(dx, dy) > touchSlop;
			if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				// The parent is told not to intercept, so an enclosing scrolling view does not
				// take over the horizontal drag.
				if (list.getParent() != null)
					list.getParent().requestDisallowInterceptTouchEvent(true);
				return TAKE_AND_CANCEL;
			}
			if (moved && openRow != null)
				hiddenRightItemView();
			return PASS;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (eating)
				return TAKE;
			if (swiping) {
				// The row opens when scrolled past half its reach. With reach 120, a scroll of 61
				// opens the row and 60 closes it.
				boolean open = target.getScrollX() > reach / 2;
				target.scrollTo(open ? reach : 0, 0);
				openRow = open ? target : null;
				return TAKE;
			}
			// A tap is reported only on a real up, with no movement and a valid position.
			// getChildAt is indexed from the first visible row, hence the subtraction.
			if (!moved && ev.getActionMasked() == MotionEvent.ACTION_UP && clickItemListener != null
					&& position != AdapterView.INVALID_POSITION)
				clickItemListener.clickItem(list.getChildAt(position - list.getFirstVisiblePosition()), position);
			return PASS;
		}
		return eating || swiping ? TAKE : PASS;
	}

	void hiddenRightItemView() {
		if (openRow != null)
			openRow.scrollTo(0, 0);
		openRow = null;
	}

	/**
	 * The row's swipe view at a list position, or null when that row has nothing to reveal.
	 */
	private View swipeViewAt(int position) {
		if (position == AdapterView.INVALID_POSITION || position <= maxNoSwipePosition)
			return null;
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View view = row == null || swipeViewId == 0 ? null : row.findViewById(swipeViewId);
		// The named swipe view is preferred. The row itself is checked only when that view
		// overflows nothing. reach keeps the value from whichever view was checked last.
		if ((reach = overflow(view)) > 0)
			return view;
		return (reach = overflow(row)) > 0 ? row : null;
	}

	/**
	 * How far the children of view reach past its right edge.
	 */
	private static int overflow(View view) {
		int right = 0;
		// Only direct children count. For example, children reaching 600 in a 480-wide view with
		// right padding 0 give an overflow of 120.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				right = Math.max(right, ((ViewGroup) view).getChildAt(i).getRight());
		return view == null ? 0 : Math.max(0, right - view.getWidth() + view.getPaddingRight());
	}
}
