package eu.triodor.components.listview;

/**
 * Stand-in for the maker's base library: the list's load-more footer was tapped.
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
