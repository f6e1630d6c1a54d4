/*
 * A ListView whose inflated header can be pulled down from the top of the list to ask for a
 * refresh. Touch events drive a four-state machine (pull, release, refreshing, done) kept in
 * state, and every change of state goes through changeHeaderViewByState, which swaps the header's
 * widgets and, for done and refreshing, sets the header's top padding. The scroll callback keeps
 * firstItemIndex up to date so that a pull only starts while the first row is shown. A refresh
 * begins when the header is released past its own height, calls the listener once, and lasts until
 * onRefreshComplete is called.
 */
package com.work.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.work.app.R;

/**
 * 下拉刷新列表
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final static int PULL_To_REFRESH = 0;
	private final static int RELEASE_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private View headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private boolean isRecored;
	/**
	 * Natural height of the header, taken from the unspecified measure in the constructor; a top
	 * padding of minus this height hides the header.
	 */
	private int headContentHeight;
	private int startY;
	private int firstItemIndex;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before any layout so that its height is known here; the first
		// changeHeaderViewByState call runs with state DONE and uses this height to push the
		// header out of sight.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		changeHeaderViewByState();
		addHeaderView(headView);
		setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while the first item is showing starts a pull, and isRecored keeps
			// a later event from moving the start point.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Letting go short of the threshold hides the header, and letting go past it starts
			// one refresh; touch never leaves REFRESHING, so only onRefreshComplete ends it.
			if (state == PULL_To_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_To_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null)
					refreshListener.onRefresh();
			}
			isRecored = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A drag that scrolls the list up to its top starts the pull from the current point
			// instead of from the press.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecored) {
				// Example: with a 60 px header, a finger 240 px below the start gives d = 80,
				// which is at least 60, so the state is release-to-refresh with a top padding of
				// 20; at 90 px, d = 30 gives pull-to-refresh with a padding of -30, so half the
				// header shows.
				int d = (tempY - startY) / RATIO;
				int newState = tempY - startY <= 0 ? DONE : d >= headContentHeight ? RELEASE_To_REFRESH : PULL_To_REFRESH;
				if (newState != state) {
					state = newState;
					changeHeaderViewByState();
				}
				if (state != DONE) {
					// Keeps the header row in view while the padding follows the finger.
					setSelection(0);
					headView.setPadding(0, d - headContentHeight, 0, 0);
				}
			}
			break;
		}
		// The event is still passed on, so the list scrolls as usual.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE_To_REFRESH ? 180 : 0);
		switch (state) {
		case RELEASE_To_REFRESH:
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		// DONE has no break, so it falls through and also shows the pull label.
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
		default:
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		onRefreshComplete();
	}

	/**
	 * Returns the header to DONE, which hides it again through the negative padding.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}
}
