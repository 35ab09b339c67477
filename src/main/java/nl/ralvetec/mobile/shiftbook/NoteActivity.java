/*
 * Lists the user's notes in a pull-to-refresh list that pages by date: every request after the
 * first page sends the CreateOnStamp of the last note received. GetNotes either replaces the
 * adapter for a first page or appends to it for load-more, and sets canLoadMore once a first page
 * has arrived. Tapping a note opens NoteItemsActivity, while the plus button and the adapter's
 * edit callback open NoteDetailActivity. Any child that returns CRUD_SUCCESSFUL reloads the list
 * from the first page. DeleteNote removes a row only after the server call raised no exception.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.triodor.components.listview.CustomListViewComponent;
import eu.triodor.components.listview.OnLoadMoreListener;
import eu.triodor.components.listview.OnRefreshListener;

import java.util.Date;
import java.util.List;

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.adapters.NoteListAdapter;
import nl.ralvetec.mobile.shiftbook.data.NotesData;
import nl.ralvetec.mobile.shiftbook.models.NoteDeleteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;

public class NoteActivity extends BaseActivity implements NoteListAdapter.OnItemListener
{
	/**
	 * Result code a child activity sets after a successful save; onActivityResult reloads on it
	 * whatever the request code was.
	 */
	static final int CRUD_SUCCESSFUL = 1;

	class NoteItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			CustomListViewComponent clv = (CustomListViewComponent) parent;
			NoteModel selectedItem = (NoteModel) clv.getListAdapter().getItem(position);

			Intent intent = new Intent(NoteActivity.this, NoteItemsActivity.class);
			intent.putExtra("SELECTED_ITEM", selectedItem);
			startAnimatedActivityForResult(intent, 0, 1);

		}
	}

	ViewHolder mViewHolder;
	ViewData mViewData;
	/**
	 * Stays false until a first non-empty page has built the adapter, so load-more before that
	 * does nothing.
	 */
	private boolean canLoadMore = false;

	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		setContentView(R.layout.notes_activity);
		initViewHolder();
		initViewData();
		setListeners();
		initializeNavigationBar();
		getNotes();
		ShiftbookApplication.getInstance().trackScreenView("Notes");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void getNotes()
	{
		// Shows the footer again before a reload; the size of the first page then decides whether
		// it stays.
		mViewHolder.mListview.showLoadMore(true);
		getNotes(false);
	}

	/**
	 * showMore true fetches the page after mLastDate; false fetches from the start.
	 */
	private void getNotes(boolean showMore)
	{
		(new GetNotes()).execute(showMore);
	}

	private void setListeners()
	{
		mViewHolder.mListview.setOnItemClickListener(new NoteItemClickListener());

		mViewHolder.mListview.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh(Date lastModified)
			{
				getNotes();
			}
		});
		mViewHolder.mListview.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				if (canLoadMore)
					getNotes(true);
			}
		});
	}

	private class ViewHolder
	{
		CustomListViewComponent mListview;
		Button btnEdit;
		Button btnDelete;
		LinearLayout items;
		TextView lblNoItems;
		TextView NavigationBarTitle;
	}

	private void initViewData()
	{
		if (mViewData == null)
		{
			mViewData = new ViewData();
		}

		mViewData.mLastDate = "";
	}

	private void initializeNavigationBar()
	{
		mViewHolder.NavigationBarTitle.setText(getString(R.string.Common_Notes));

		View rightButton;

		rightButton = addRightImageButtonToNavigationBar(R.drawable.ic_plus_selector);

		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(NoteActivity.this, NoteDetailActivity.class);
				startAnimatedActivityForResult(intent, 0, 1);
			}
		});

		addMenuButtonToNavigationBar(findViewById(R.id.main_container));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == CRUD_SUCCESSFUL)
		{
			getNotes();
		}
	}

	private class ViewData
	{
		List<NoteModel> mNoteList;
		String mLastDate;
		Date mLastModifiedDate;
	}

	public class GetNotes extends BaseActivity.BaseAsyncTask<Object, Void, List<NoteModel>>
	{
		boolean showMore = false;

		@Override
		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected List<NoteModel> doInBackground(Object... showMore)
		{
			this.showMore = (Boolean) showMore[0];
			List<NoteModel> messageList = null;

			NotesData notesData = new NotesData();
			try
			{
				// A first page sends an empty date; load-more sends the stamp of the last note in
				// the previous page.
				messageList = notesData.getNotesList(this.showMore ? mViewData.mLastDate : "");
			}
			catch (Exception e)
			{
				this.Exception = e;
			}

			return messageList;
		}

		@Override
		protected void onPostExecute(List<NoteModel> noteList)
		{
			super.onPostExecute(noteList);

			if (Exception == null && noteList != null)
			{
				// A first page removes the old adapter even if the reply is empty, so a reload
				// that finds no notes shows an empty list.
				if (!showMore)
				{
					mViewHolder.mListview.setAdapter(null);
				}

				if (noteList != null && noteList.size() > 0)
				{
					// Load-more appends to the existing adapter's list in place; a first page gets
					// a new adapter wrapping the returned list.
					if (this.showMore)
					{
						((NoteListAdapter) mViewHolder.mListview.getListAdapter()).getList().addAll(noteList);
						((NoteListAdapter) mViewHolder.mListview.getListAdapter()).notifyDataSetChanged();
					}
					else
					{
						NoteListAdapter rsa = new NoteListAdapter(NoteActivity.this, mViewHolder.mListview, noteList);
						mViewHolder.mListview.setAdapter(rsa);
						canLoadMore = true;
					}

					// Fewer than MAX_SIZE notes in a page is taken as the end of the list.
					mViewHolder.mListview.showLoadMore(noteList.size() >= NotesData.MAX_SIZE);

					// The stamp of the last returned note is where the next page starts.
					mViewData.mLastDate = noteList.get(noteList.size() - 1).CreateOnStamp;
				}
				else
				{
					// An empty page hides the footer, which also ends paging when the previous
					// page held exactly MAX_SIZE notes.
					mViewHolder.mListview.showLoadMore(false);
				}
			}

			hideProgress();

			// Runs after failures too, so the refresh and load-more indicators always stop.
			mViewHolder.mListview.loadMoreComplete();
			mViewHolder.mListview.refreshComplete(new Date());
		}
	}

	private void initViewHolder()
	{
		if (mViewHolder == null)
		{
			mViewHolder = new ViewHolder();
		}

		mViewHolder.mListview = (CustomListViewComponent) findViewById(R.id.listview);
		mViewHolder.mListview.setVisibility(View.VISIBLE);

		mViewHolder.NavigationBarTitle = getNavigationBar().getTitle();
	}

	public class DeleteNote extends BaseActivity.BaseAsyncTask<Object, Void, NoteDeleteModel>
	{

		NoteModel noteModel = null;
		int position = 0;

		@Override
		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected NoteDeleteModel doInBackground(Object... view)
		{
			// The view's tag is an Object array with the NoteModel at index 0 and its list
			// position as an Integer at index 1; onEdit reads the same layout.
			Object[] tag = (Object[]) ((View) view[0]).getTag();
			noteModel = (NoteModel) tag[0];
			position = (Integer) tag[1];

			NoteDeleteModel data = null;

			try
			{
				data = new NotesData().delete(new NoteDeleteModel(noteModel.Id));
			}
			catch (Exception e)
			{
				super.Exception = e;
				data = null;
			}

			return data;
		}

		@Override
		protected void onPostExecute(NoteDeleteModel data)
		{
			super.onPostExecute(data);

			if (Exception == null)
			{
				NoteListAdapter adapter = (NoteListAdapter) mViewHolder.mListview.getListAdapter();

				// The row is dropped by the position stored in the tag, and only when the delete
				// call raised no exception.
				adapter.getList().remove(position);

				adapter.notifyDataSetChanged();
			}

			hideProgress();

		}
	}

	@Override
	public void onDelete(View view)
	{
		(new DeleteNote()).execute(view);
	}

	@Override
	public void onEdit(View view)
	{
		Object[] tag = (Object[]) view.getTag();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("SELECTED_ITEM", (NoteModel) tag[0]);
		// Request code 0, like the other child screens, since only the result code is checked on
		// return.
		startAnimatedActivityForResult(intent, 0, 1);
	}
}
