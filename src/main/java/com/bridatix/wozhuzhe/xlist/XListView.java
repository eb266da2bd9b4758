/*
 * Adds to a ListView a header, placed inside a holder row, whose visible height grows as the user
 * pulls down at the top. It also adds a footer whose upward pull is tracked only as a number.
 * onTouchEvent drives both: moves resize the header or add to footerPull, and release decides
 * whether to start a refresh or a load. The refreshing and loading flags block new starts until
 * the owner calls stopRefresh or stopLoadMore. setHeaderHeight and showFooter redraw the hints
 * from those flags, so the flags must change before those methods are called.
 */
package com.bridatix.wozhuzhe.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header (always row 0, so item positions start at 1) and a
 * load-more footer. Pulling the header down past its height and letting go calls onRefresh;
 * tapping the footer, or pulling up at the end of the list, calls onLoadMore. The owner ends
 * either with stopRefresh / stopLoadMore. Load-more is off until setPullLoadEnable(true).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this ratio, so an 18 px drag grows the header by 10 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * Upward pull past the last row, after the ratio, must exceed this many pixels for release to
	 * load more.
	 */
	private static final int PULL_LOAD_DISTANCE = 50;

	private IXListViewListener listener;
	private final View header, headerContent, headerArrow, headerProgress, headerTimeRow;
	private final TextView headerHint, headerTime;
	private final View footer, footerContent, footerProgress;
	private final TextView footerHint;
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading, pulled;
	/**
	 * lastY of −1 means no position has been recorded yet in this gesture.
	 */
	private float lastY = -1, footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		// ListView measures a row of height 0 as wrap_content, so the header's visible height is
		// set on it inside a holder row.
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeRow = header.findViewById(R.id.xlistview_header_time_ll);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		setHeaderHeight(0);
		// The holder row is added without data and as not selectable.
		addHeaderView(holder, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// The header content is made INVISIBLE rather than GONE, so it keeps its size.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Turning load-more off also clears a running load, so no stopLoadMore is needed
		// afterwards.
		if (!enable)
			loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooter(false);
	}

	public void stopRefresh() {
		if (!refreshing)
			return;
		refreshing = false;
		// The header then shows the time of this stop as hours and minutes.
		headerTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		headerTimeRow.setVisibility(View.VISIBLE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (!loading)
			return;
		loading = false;
		showFooter(false);
	}

	private int headerHeight() {
		// The visible header height is the height set on its layout params, not a measured size.
		return header.getLayoutParams().height;
	}

	/**
	 * Shows the bottom height pixels of the header and the hint that fits them.
	 */
	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
		// ready means the pull has passed the full content height, the point at which letting go
		// refreshes. It is judged on the requested height before clamping.
		boolean ready = height > headerContent.getLayoutParams().height;
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns upside down once release would refresh.
		headerArrow.setRotation(ready ? 180 : 0);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
	}

	private void showFooter(boolean ready) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading)
			return;
		loading = true;
		showFooter(false);
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With no recorded position, a move counts as zero distance.
			float dy = ev.getRawY() - (lastY < 0 ? ev.getRawY() : lastY);
			lastY = ev.getRawY();
			// The header pull applies only while row 0, the holder, is on screen, and only when
			// the header is already out or the finger moves down. Once the header is out, moving
			// up shrinks it.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
				// The list is held at the top while the header changes, and the event is consumed.
				setSelection(0);
				pulled = true;
				return true;
			}
			// At the last row, moving up adds to footerPull and moving down subtracts from it,
			// never below 0. For example, 90 px up adds 50, which is still not past the threshold.
			// The event still reaches the list.
			if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0)) {
				footerPull = Math.max(0, footerPull - dy / PULL_RATIO);
				showFooter(footerPull > PULL_LOAD_DISTANCE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// On release, a header pulled beyond its content height starts a refresh and settles
			// at that height. A shorter pull, or a cancel, collapses the header.
			if (!refreshing && headerHeight() > 0) {
				if (up && pullRefreshEnable && headerHeight() > headerContent.getLayoutParams().height) {
					// refreshing is set before setHeaderHeight so the header shows the loading
					// hint and the progress bar.
					refreshing = true;
					setHeaderHeight(headerContent.getLayoutParams().height);
					if (listener != null)
						listener.onRefresh();
				} else
					setHeaderHeight(0);
			}
			// The footer hint goes back to normal only when no load is running.
			if (up && footerPull > PULL_LOAD_DISTANCE)
				startLoadMore();
			else if (!loading)
				showFooter(false);
			footerPull = 0;
			if (pulled) {
				pulled = false;
				// The list saw no move while the header was pulled; cancel so it takes no tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
