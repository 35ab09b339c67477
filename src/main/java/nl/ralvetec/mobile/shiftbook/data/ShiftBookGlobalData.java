/*
 * Keeps one static PostListAdapter per post list kind, so a change made on one screen can be shown
 * in the other lists. Callers register adapters with setAdapter. The notify methods then look up
 * the adapter, patch the matching MessageModel in its list in place and ask it to redraw. A kind
 * with no registered adapter gives null and is skipped.
 */
package nl.ralvetec.mobile.shiftbook.data;

import java.util.List;

import nl.ralvetec.mobile.shiftbook.adapters.PostListAdapter;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;

public class ShiftBookGlobalData {

	/**
	 * These static fields keep each registered adapter reachable until setAdapter replaces it.
	 */
	private static PostListAdapter ALL_LIST_ADAPTER;
	private static PostListAdapter RECEIVED_LIST_ADAPTER;
	private static PostListAdapter FAVORITE_LIST_ADAPTER;

	public static PostListAdapter getAdapter(PostTypes postType) {
		switch (postType) {
		case All:
			return ALL_LIST_ADAPTER;
		case Received:
			return RECEIVED_LIST_ADAPTER;
		case Favorites:
			return FAVORITE_LIST_ADAPTER;
		}

		return null;
	}

	public static void setAdapter(PostTypes postType, PostListAdapter adapter) {
		switch (postType) {
		case All:
			ALL_LIST_ADAPTER = adapter;
			break;
		case Received:
			RECEIVED_LIST_ADAPTER = adapter;
			break;
		case Favorites:
			FAVORITE_LIST_ADAPTER = adapter;
			break;
		}
	}

	/**
	 * Clears the unread flag and count on the row whose Id matches item.Id, then redraws. A
	 * missing or empty list does nothing, and the redraw also runs when no row matched.
	 */
	public static void notifyDataSetChangedForUnRead(PostTypes postType, MessageModel item) {
		PostListAdapter adapter = getAdapter(postType);
		// UNREAD Change
		if (adapter != null) {
			List<MessageModel> list = adapter.getList();
			if (list != null && list.size() > 0) {
				for (MessageModel rowItem : adapter.getList()) {
					if (rowItem.Id == item.Id) {
						rowItem.UnReadCount = 0;
						rowItem.UnRead = false;
						break;
					}
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The Favorites list gains or loses the item as its Favorite flag changes, while the other
	 * lists only copy the flag onto the matching row.
	 */
	public static void notifyDataSetChangedForFavorite(PostTypes postType, MessageModel item) {
		PostListAdapter adapter = getAdapter(postType);

		if (postType == PostTypes.Favorites) {
			// Inserting for this list
			if (adapter != null) {
				List<MessageModel> list = adapter.getList();
				if ((list != null) && (list.size() > 0)) {
					boolean bFound = false;
					// iIndex counts the rows before the match, so it is the position to remove
					// when the item is unfavorited.
					int iIndex = 0;

					for (MessageModel rowItem : list) {
						if (rowItem.Id == item.Id) {
							rowItem.Favorite = item.Favorite;
							bFound = true;
							break;
						}
						iIndex++;
					}

					// The item is appended, so a newly favorited message appears last in the
					// Favorites list.
					if ((!bFound) && (item.Favorite)) {
						list.add(item);
						adapter.notifyDataSetChanged();
					}

					// Delete from this list
					if (bFound && !item.Favorite) {
						list.remove(iIndex);
						adapter.notifyDataSetChanged();
					}
				}
				else {
					// When the list is empty, the item is added directly with no lookup.
					if (list != null) {
						list.add(item);
						adapter.notifyDataSetChanged();
					}
				}
			}

		}
		else {
			// Toggle Favorite for this list
			if ((adapter != null)) {
				List<MessageModel> list = adapter.getList();
				if ((list != null) && (list.size() > 0)) {
					for (MessageModel rowItem : list) {
						// This path redraws only when a row matches, unlike the unread path.
						if (rowItem.Id == item.Id) {
							rowItem.Favorite = item.Favorite;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

}
