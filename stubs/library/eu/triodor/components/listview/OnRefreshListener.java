package eu.triodor.components.listview;

import java.util.Date;

/**
 * Stand-in for the maker's base library: the list was pulled down; lastModified is the last
 * refresh.
 */
public interface OnRefreshListener {
	void onRefresh(Date lastModified);
}
