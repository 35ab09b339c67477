package eu.triodor.components.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Date;

/**
 * Stand-in for the maker's base library: a list that refreshes when pulled down at its top and
 * loads more from a footer button. A long press on a row shows or hides that row's menu.
 */
public class CustomListViewComponent extends ListView {

	private static final int PULL_DISTANCE_DP = 80;

	private final Button mLoadMore;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private Date mLastModified;
	private String mDateFormat;
	private float mDownY;
	private int mMenuPosition = -1;

	public CustomListViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		mLoadMore = new Button(context);
		mLoadMore.setText("Load more");
		mLoadMore.setVisibility(View.GONE);
		mLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLoadMoreListener != null) {
					mLoadMore.setEnabled(false);
					mOnLoadMoreListener.onLoadMore();
				}
			}
		});
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mLoadMore);
		addFooterView(footer, null, false);

		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mMenuPosition = mMenuPosition == position ? -1 : position;
				invalidateViews();
				return true;
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void showLoadMore(boolean show) {
		mLoadMore.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void loadMoreComplete() {
		mLoadMore.setEnabled(true);
	}

	public void refreshComplete(Date lastModified) {
		mLastModified = lastModified;
	}

	public void setDateFormat(String dateFormat) {
		mDateFormat = dateFormat;
	}

	/**
	 * The adapter that the app set, without the footer's wrapper.
	 */
	public ListAdapter getListAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Called for each row as it is bound: its menu shows when it is the row last long-pressed.
	 */
	public void setItemListeners(int position, View item, View menu, Object listener) {
		menu.setVisibility(position == mMenuPosition ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnRefreshListener != null
				&& getFirstVisiblePosition() == 0
				&& event.getY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
			mOnRefreshListener.onRefresh(mLastModified);
		}
		return super.onTouchEvent(event);
	}
}
