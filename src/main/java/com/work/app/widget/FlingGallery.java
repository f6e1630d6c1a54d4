/*
 * Shows one adapter item at a time as its only child. The item changes on a horizontal swipe that
 * the host Activity forwards through onGalleryTouchEvent, or on moveNext. Positions wrap around at
 * both ends.
 */
package com.work.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 左右滑动翻页的视图，每页是adapter的一项
 */
public class FlingGallery extends FrameLayout {

	private Adapter mAdapter;
	private int mCurrentPosition;
	private float mDownX;
	private int mSwipeDistance;

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp converted to pixels; for example, a density of 2 gives a 100 px swipe threshold.
		mSwipeDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showCurrent();
	}

	public void moveNext() {
		move(1);
	}

	private void move(int step) {
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		int count = mAdapter.getCount();
		// Adding count keeps the sum non-negative for step -1: with count 3 at position 0, (0 - 1
		// + 3) % 3 = 2, the last item.
		mCurrentPosition = (mCurrentPosition + step + count) % count;
		showCurrent();
	}

	private void showCurrent() {
		// The child is rebuilt on each move with a null convertView, so the adapter creates a new
		// view every time.
		removeAllViews();
		if (mAdapter != null && mAdapter.getCount() > 0)
			addView(mAdapter.getView(mCurrentPosition, null, this));
	}

	// 由Activity转交触摸事件：向左滑显示下一页，向右滑显示上一页
	public boolean onGalleryTouchEvent(MotionEvent event, boolean consume) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Only the down and up positions are compared, so movement in between is ignored; a
			// shorter drag changes nothing.
			float dx = event.getX() - mDownX;
			if (dx <= -mSwipeDistance)
				move(1);
			else if (dx >= mSwipeDistance)
				move(-1);
			break;
		}
		// Returns the caller's flag unchanged, whether or not the page moved.
		return consume;
	}
}
