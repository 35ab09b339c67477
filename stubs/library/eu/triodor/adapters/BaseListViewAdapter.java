package eu.triodor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Stand-in for the maker's base library: an adapter over a list; a null list has no rows.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected Context mContext;

	public BaseListViewAdapter(Context context, ListView parent, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
