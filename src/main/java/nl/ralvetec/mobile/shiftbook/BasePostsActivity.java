/*
 * Shows one kind of post list, with the kind fixed by each subclass constructor, in a
 * pull-to-refresh list with a load-more footer. Pages are fetched in the background through
 * ShiftBookData. Refresh and load-more both end in LoadMorePostAsyncTask, which appends each page
 * to the adapter kept in ShiftBookGlobalData for this post type, emptying it first when a refresh
 * has set mClear. notifyDataSetChanged lets other code push one changed or new message to the top,
 * and the time of the last finished load gates canSendAnotherRequest.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import eu.triodor.components.listview.CustomListViewComponent;
import eu.triodor.components.listview.OnLoadMoreListener;
import eu.triodor.components.listview.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.adapters.PostListAdapter;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookGlobalData;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.PostListModel;
import nl.ralvetec.mobile.shiftbook.models.ShiftMessageUserModel;

public class BasePostsActivity extends BaseActivity
{

	public ViewHolder mViewHolder;
	public ViewData mViewData;

	/**
	 * Set just before the first refresh and cleared by that load's onPostExecute, so only the
	 * first load gets the extra progress handling.
	 */
	private boolean mFirstLoad = false;

	/**
	 * Opens the tapped post in PostDetailActivity with the list's post type and the MessageModel
	 * at that position, starting it through the container activity taken from the extras rather
	 * than through this one.
	 */
	class PostItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			CustomListViewComponent clv = (CustomListViewComponent) parent;
			Intent intent = new Intent(BasePostsActivity.this, PostDetailActivity.class);
			intent.putExtra(ShiftbookKeys.POST_TYPE, mViewData.mPostType);
			intent.putExtra(ShiftbookKeys.POST, (MessageModel) clv.getListAdapter().getItem(position));
			mViewData.mAnimatedActivityContainer.startAnimatedActivityForResult(intent, 1978, 1);
		}
	}

	/**
	 * The post type is set here because subclasses choose it; initializeViewData keeps this
	 * ViewData and replaces only its list and container, so the type survives.
	 */
	public BasePostsActivity(PostTypes mPostType)
	{
		this.mViewData = new ViewData();
		this.mViewData.mPostType = mPostType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		// View data must exist before initResources builds the adapter from its list and
		// container, and mFirstLoad is set before doRefresh so the first task's onPreExecute sees
		// it.
		setContentView(R.layout.posts_activity);
		initializeViewData();
		initializeViewHolder();
		setListeners();
		initResources();
		mFirstLoad = true;
		mViewHolder.mListview.showLoadMore(false);
		doRefresh();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		switch (mViewData.mPostType)
		{
			case Favorites:
				break;
			case All:
				break;
			case Received:
				break;
			default:
				break;
		}
		if (mViewHolder.mListview.getAdapter() instanceof HeaderViewListAdapter)
			((PostListAdapter) mViewHolder.mListview.getListAdapter()).notifyDataSetChanged();
	}

	private void initializeViewHolder()
	{
		if (mViewHolder == null)
		{
			mViewHolder = new ViewHolder();
		}

		mViewHolder.mListview = (CustomListViewComponent) findViewById(R.id.listview);
		mViewHolder.mListview.setDateFormat(T4CBaseApplication.getInstance().getAuthenticatedUser().Country.DateTimeFormat);

	}

	/**
	 * mClear makes the next successful non-empty page replace the list instead of being appended
	 * to it.
	 */
	protected void doRefresh()
	{
		mViewData.mClear = true;
		loadData(true);
	}

	private void initializeViewData()
	{
		if (mViewData == null)
		{
			mViewData = new ViewData();
		}

		mViewData.mPostList = new ArrayList<MessageModel>();
		mViewData.mAnimatedActivityContainer = (BaseActivity) Extras.get(ShiftbookKeys.ACTIVITY_CONTAINER);
	}

	/**
	 * A refresh sends an empty id; load-more sends the UpdateON of the last post in the adapter,
	 * or the empty id if the list is empty, so with three posts loaded the third one's UpdateON is
	 * sent.
	 */
	public void loadData(boolean isRefreshing)
	{
		String lastId = "";
		if (isRefreshing)
		{
			(new LoadMorePostAsyncTask()).execute(lastId);
		}
		else
		{
			List<MessageModel> list = getAdapter().getList();
			lastId = list != null && list.size() > 0
					? list.get(list.size() - 1).UpdateON
					: lastId;
			(new LoadMorePostAsyncTask()).execute(lastId);
		}
	}

	private void setListeners()
	{
		mViewHolder.mListview.setOnItemClickListener(new PostItemClickListener());
		mViewHolder.mListview.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh(Date lastModified)
			{
				doRefresh();
			}
		});
	}

	private class ViewHolder
	{
		CustomListViewComponent mListview;
	}

	private class ViewData
	{
		protected List<MessageModel> mPostList;
		protected PostListModel mPostListModel;
		protected PostTypes mPostType;
		protected Date mLastModifiedDate;
		public boolean mClear;
		BaseActivity mAnimatedActivityContainer;
		private int mTotalItemCount = 0;
		private int mLastId = 0;

		@SuppressWarnings("unused")
		private int mItemPosition = 0;
	}

	public class LoadMorePostAsyncTask extends BaseActivity.BaseAsyncTask<Object, Void, PostListModel>
	{

		@Override
		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();
			if (mFirstLoad)
			{
				showProgress();
			}
		}

		@Override
		protected PostListModel doInBackground(Object... lastItem)
		{
			String lastId = lastItem[0].toString();
			PostListModel data = null;
			ShiftBookData shiftBookData = new ShiftBookData();
			try
			{
				// Any failure is kept in Exception and null is returned, so onPostExecute leaves
				// the list alone but still stops the spinners.
				data = shiftBookData.getPostList(mViewData.mPostType, lastId);
			}
			catch (Exception e)
			{
				super.Exception = e;
				data = null;
			}

			return data;
		}

		protected void onPostExecute(PostListModel messages)
		{
			if (mFirstLoad)
			{
				mFirstLoad = false;
				hideProgress();
			}

			super.onPostExecute(messages);

			hideProgress();

			if (Exception == null && messages != null)
			{
				mViewHolder.mListview.showLoadMore(messages.HasMore);
				mViewData.mPostListModel = messages;
				if (messages.MessageList.size() > 0)
				{

					// Clearing waits for a non-empty page, so a refresh that returns nothing keeps
					// the old posts and leaves mClear set for the next load.
					if (mViewData.mClear)
					{
						ShiftBookGlobalData.getAdapter(mViewData.mPostType).getList().clear();
						ShiftBookGlobalData.getAdapter(mViewData.mPostType).notifyDataSetChanged();
						mViewData.mClear = false;
					}

					ShiftBookGlobalData.getAdapter(mViewData.mPostType).getList().addAll(messages.MessageList);
					ShiftBookGlobalData.getAdapter(mViewData.mPostType).notifyDataSetChanged();

				}
			}
			// Runs on success and failure alike so both list indicators stop; the stored time
			// feeds canSendAnotherRequest.
			mViewHolder.mListview.loadMoreComplete();
			mViewData.mLastModifiedDate = new Date();
			mViewHolder.mListview.refreshComplete(mViewData.mLastModifiedDate);
		}
	}

	private void initResources()
	{
		mViewHolder.mListview.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadData(false);
			}
		});

		// Registered per post type in ShiftBookGlobalData, which is where LoadMorePostAsyncTask
		// adds fetched posts.
		PostListAdapter rsa = new PostListAdapter(this, mViewHolder.mListview, mViewData.mPostList, mViewData.mPostType);
		ShiftBookGlobalData.setAdapter(mViewData.mPostType, rsa);
		mViewHolder.mListview.setAdapter(rsa);
		rsa.setActivityContainer(mViewData.mAnimatedActivityContainer);

	}

	public PostListAdapter getAdapter()
	{
		if (mViewHolder.mListview.getAdapter() instanceof HeaderViewListAdapter)
			return (PostListAdapter) mViewHolder.mListview.getListAdapter();
		else
			return null;
	}


	/**
	 * A message already listed, matched by Id, moves to the top. A message not yet listed goes to
	 * the top of All. It goes to Received only if one of its To entries has the signed-in user's
	 * role id, and it never goes to Favorites. For example, a new message addressed to roles 4 and
	 * 7 appears in Received for a user with role 7.
	 */
	public void notifyDataSetChanged(MessageModel message)
	{
		PostListAdapter adapter = getAdapter();
		List<MessageModel> list = adapter.getList();
		boolean exists = false;
		int position = 0;

		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).Id == message.Id)
			{
				exists = true;
				position = i;
				break;
			}
		}

		if (exists)
		{
			// The updated item moves to position 0; the items above it move down one.
			list.remove(position);
			list.add(0, message);
			adapter.notifyDataSetChanged();
		}

		if (!exists)
		{
			switch (mViewData.mPostType)
			{
				case All:
					list.add(0, message);
					adapter.notifyDataSetChanged();
					break;
				case Received:
					for (ShiftMessageUserModel msguser : message.To)
					{
						if (msguser.RoleId == T4CBaseApplication.getInstance().getAuthenticatedUser().Role.Id)
						{
							list.add(0, message);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					break;

				case Favorites:
					break;
			}
		}
	}

	/**
	 * Returns if another request can be send
	 * 
	 * @return true if the last load finished more than three seconds ago
	 */
	public boolean canSendAnotherRequest()
	{
		// False until a first load has finished; after that, a load that finished at time t allows
		// another from t + 3001 ms.
		return mViewData.mLastModifiedDate != null && (new Date().getTime() - mViewData.mLastModifiedDate.getTime() > 3000);
	}
}
