/*
 * ListView with a pull-down header and an end-of-list hook. The header is a 50dp text row hidden
 * by a negative top padding. onTouchEvent turns a downward drag at the top into padding and moves
 * through the pull, release and refreshing states, and refreshState mirrors each state in the
 * header text. The owner must call onRefreshComplete to end either kind of load.
 */
package com.selrovik.managerhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：在顶部下拉超过头布局的高度后松开，回调 onRefresh；
 * 滑到底部回调 onLoadMore；onRefreshComplete 结束刷新。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	public static final int STATE_REFRESHING = 2;// 正在刷新

	private int mCurrentState = STATE_PULL_REFRESH;
	private LinearLayout mHeaderView;
	private TextView tvTitle;
	private int mHeaderViewHeight;
	/**
	 * -1 means no drag in progress; it is reset on up or cancel.
	 */
	private float startY = -1;
	/**
	 * Set when onLoadMore fires, so the callback fires only once until onRefreshComplete clears
	 * the flag.
	 */
	private boolean isLoadingMore;
	private OnRefreshListener mListener;
	private OnItemClickListener mItemClickListener;

	public RefreshListView(Context context) {
		super(context);
		initHeaderView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
	}

	private void initHeaderView() {
		mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		tvTitle = new TextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		mHeaderView = new LinearLayout(getContext());
		mHeaderView.addView(tvTitle, LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A top padding of minus the header height pushes the header fully above the list. For
		// example, 50dp at density 2 is 100px, so the padding is -100.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);// 隐藏头布局
		addHeaderView(mHeaderView);
		refreshState();
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag may start without a DOWN reaching this view, so the first MOVE takes the
			// start point.
			if (startY == -1) {
				startY = ev.getY();
			}
			if (mCurrentState == STATE_REFRESHING) {
				break;
			}
			int dy = (int) (ev.getY() - startY);
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				// The header follows the finger. With a 100px header, a 30px drag gives padding
				// -70 and stays in the pull state; a 150px drag gives 50, which is past zero, so
				// the state becomes release.
				int padding = dy - mHeaderViewHeight;
				mHeaderView.setPadding(0, padding, 0, 0);
				int state = padding > 0 ? STATE_RELEASE_REFRESH : STATE_PULL_REFRESH;
				if (state != mCurrentState) {
					mCurrentState = state;
					refreshState();
				}
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A release past the threshold pins the header fully open and asks the listener to
			// reload; a release short of it hides the header again.
			if (mCurrentState == STATE_RELEASE_REFRESH) {
				mCurrentState = STATE_REFRESHING;
				mHeaderView.setPadding(0, 0, 0, 0);
				refreshState();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mCurrentState == STATE_PULL_REFRESH) {
				mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshState() {
		switch (mCurrentState) {
		case STATE_PULL_REFRESH:
			tvTitle.setText("下拉刷新");
			break;
		case STATE_RELEASE_REFRESH:
			tvTitle.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			tvTitle.setText("正在刷新...");
			break;
		}
	}

	/**
	 * 刷新或加载更多结束，收起头布局
	 */
	public void onRefreshComplete(boolean success) {
		// A pending load-more ends without touching the header. If a refresh and a load-more are
		// both pending, the first call ends only the load-more, and a second call is needed to
		// close the header.
		if (isLoadingMore) {
			isLoadingMore = false;
		} else {
			mCurrentState = STATE_PULL_REFRESH;
			mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			refreshState();
		}
	}

	public int getmCurrentState() {
		return mCurrentState;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the list is idle or flinging with its last position in view; the header
		// counts in getCount. A list shorter than the screen qualifies as soon as it settles.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && getLastVisiblePosition() == getCount() - 1
				&& !isLoadingMore) {
			isLoadingMore = true;
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// 点击事件交给外部时去掉头布局的位置，头布局为 -1
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
		super.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
		}
	}
}
