/*
 * Shows the items of one note passed in through the launching intent, and lets the user add, edit,
 * delete or mark them done. The plus button and a tap on a row both open the same input panel: a
 * null selectedNoteItemModel means add, otherwise edit the row at selectedPosition. Each change
 * runs as a background task through NotesData. On success the task patches the adapter's own list
 * in place, redraws it and sets mChangeFlag. Back reports CRUD_SUCCESSFUL only when that flag is
 * set.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.triodor.components.listview.CustomListViewComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.adapters.NoteListItemAdapter;
import nl.ralvetec.mobile.shiftbook.data.NotesData;
import nl.ralvetec.mobile.shiftbook.models.NoteDeleteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteItemModel;
import nl.ralvetec.mobile.shiftbook.models.NoteItemSendModel;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;

public class NoteItemsActivity extends BaseActivity implements NoteListItemAdapter.OnItemListener {

	NoteModel model;
	InputMethodManager imm = null;
	ViewHolder mViewHolder;
	ViewData mViewData;

	/**
	 * Together with selectedPosition this is the edit selection; null and -1 mean the input panel
	 * adds a new item.
	 */
	NoteItemModel selectedNoteItemModel = null;
	int selectedPosition = -1;
	
	/**
	 * Set after any successful create, edit, delete or done, and read only when leaving through
	 * the back button.
	 */
	boolean mChangeFlag=false;

	

	/**
	 * initViewData must run before initializeNavigationBar and showItems, because both read model,
	 * which is only filled from the intent extra.
	 */
	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setContentView(R.layout.note_items_activity);
		initViewHolder();
		initViewData();
		initializeNavigationBar();

		// runRightButtonClicked and CreateNoteItem use imm, so it is fetched before any button can
		// be pressed.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		showItems(model.Items);

	}

	private void initViewHolder() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
		}
		mViewHolder.mListview = (CustomListViewComponent) findViewById(R.id.listview);

		mViewHolder.mListview.setOnItemClickListener(new NoteItemClickListener());
		
		mViewHolder.lblNoItems = (TextView) findViewById(R.id.lblNoItems);

		mViewHolder.lnAddingMain = (LinearLayout) findViewById(R.id.lnAddingMain);
		mViewHolder.txtItemDesc = (EditText) findViewById(R.id.txtItemDesc);
		mViewHolder.btnAddItem = (Button) findViewById(R.id.btnAddItem);

		mViewHolder.NavigationBarTitle = getNavigationBar().getTitle();
	}

	private void initViewData() {
		if (mViewData == null) {
			mViewData = new ViewData();
		}
		
		// model is assigned only when the extra is present; otherwise it keeps its previous value.
		if(getIntent().getSerializableExtra("SELECTED_ITEM") != null)
			model = (NoteModel) getIntent().getSerializableExtra("SELECTED_ITEM");
	}

	private void resetSelectedItem(){
		selectedNoteItemModel=null;
		selectedPosition=-1;
	}
	
	private void initializeNavigationBar() {
		mViewHolder.NavigationBarTitle.setText(model.Title);
		
		mViewHolder.rightButton = addRightImageButtonToNavigationBar(R.drawable.ic_plus_selector);
		mViewHolder.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the selection first makes the plus button always open the panel in add
				// mode, even after a row was tapped.
				resetSelectedItem();
				runRightButtonClicked();
			}

		});
		
		mViewHolder.mLeftButton = addBackButtonToNavigationBar(R.string.Common_Notes);
	
		mViewHolder.mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CRUD_SUCCESSFUL tells the caller that items were created, edited, deleted or
				// marked done, so it can reload.
				if(mChangeFlag)
					setResult(NoteActivity.CRUD_SUCCESSFUL);
				
				NoteItemsActivity.this.finish();
			}
		});
		
	}

	/**
	 * Opens the input panel with the keyboard and fills it from the current selection: an empty
	 * field and "Add" when nothing is selected, the item's description and "Edit" otherwise. Each
	 * call replaces the button's previous click listener.
	 */
	private void runRightButtonClicked() {
		mViewHolder.lnAddingMain.setVisibility(View.VISIBLE);
		mViewHolder.txtItemDesc.requestFocus();
		imm.showSoftInput(mViewHolder.txtItemDesc, InputMethodManager.SHOW_IMPLICIT);
		
		mViewHolder.txtItemDesc.setText(selectedNoteItemModel==null?"":selectedNoteItemModel.Description);
		
		mViewHolder.btnAddItem.setText(selectedNoteItemModel==null?"Add":"Edit");
		
		mViewHolder.btnAddItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is ignored; whitespace-only text is still sent.
				if(!mViewHolder.txtItemDesc.getText().toString().contentEquals("")){
					
					// Track the new note event
					ShiftbookApplication.getInstance().trackEvent("Notes", "NewNote", 0);
					
					new CreateNoteItem().execute();
				}
			}
		});
		
	}
	

	/**
	 * Rebuilds the adapter on every call instead of notifying the old one. The empty label is
	 * shown for both a null and an empty list.
	 */
	private void showItems(List<NoteItemModel> items) {
		mViewHolder.lblNoItems.setVisibility(View.GONE);
		if (items == null || items.size() <= 0)
			mViewHolder.lblNoItems.setVisibility(View.VISIBLE);

		NoteListItemAdapter adapter = new NoteListItemAdapter(this, mViewHolder.mListview, items);
		mViewHolder.mListview.setAdapter(adapter);
	}

	@Override
	public void onDelete(View v) {
		new DeleteItem().execute(v);
		
	}

	@Override
	public void onDone(View v) {
		new DoneItem().execute(v);
	}
	
	
	class NoteItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedNoteItemModel = (NoteItemModel) parent.getItemAtPosition(position);
			selectedPosition = position;
			runRightButtonClicked();
		}

	}

	/**
	 * Saves the panel text either as a new item or as an edit of the selected one, then updates
	 * the list.
	 */
	class CreateNoteItem extends BaseAsyncTask<Void, Void, NoteItemModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The panel is hidden but keeps its text, which doInBackground reads afterwards.
			imm.hideSoftInputFromWindow(mViewHolder.txtItemDesc.getWindowToken(), 0);
			mViewHolder.lnAddingMain.setVisibility(View.GONE);
			showProgress(getString(R.string.Common_Saving));
		}

		@Override
		protected NoteItemModel doInBackground(Void... params) {
			NoteItemSendModel sendModel = new NoteItemSendModel();
			// Id 0 marks a new item. A nonzero Id makes sendItem target the existing item.
			sendModel.Id = selectedNoteItemModel == null ? 0 : selectedNoteItemModel.Id;
			sendModel.Description = mViewHolder.txtItemDesc.getText().toString();
			try {
				return new NotesData().sendItem(model.Id, sendModel);
			} catch (Exception ex) {
				ex.printStackTrace();
				this.Exception = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(NoteItemModel result) {
			hideProgress();
			super.onPostExecute(result);

			// On failure the list, selection and change flag stay as they were.
			if (this.Exception != null || result == null)
				return;

			NoteListItemAdapter listAdapter = (NoteListItemAdapter) mViewHolder.mListview.getListAdapter();
			List<NoteItemModel> notesList = listAdapter.getList();
			// Editing replaces the row in place. For example, with selectedPosition 2 the old item
			// is removed from index 2 and the result is inserted at 2, so order is kept.
			if (selectedNoteItemModel != null) {
				notesList.remove(selectedPosition);
				notesList.add(selectedPosition,result); 
			} else if (notesList != null)
				notesList.add(result);
			else {			
				notesList = new ArrayList<NoteItemModel>();
				notesList.add(result);
			}

			resetSelectedItem();//After saving or adding new item reset the selected item
			showItems(notesList);

			mChangeFlag=true;
		}

	}
	
	/**
	 * Deletes the row whose view was pressed. It expects that view's tag to be an Object array
	 * holding the item, then its list position.
	 */
	public class DeleteItem extends BaseAsyncTask<Object, Void, NoteDeleteModel>{
		NoteItemModel item=null;
		int position=0;
		
		
		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected NoteDeleteModel doInBackground(Object... params) {
			Object[] tags=(Object[]) ((View) params[0]).getTag();
			
			item=(NoteItemModel) tags[0];
			position=(int) tags[1];
			

			try{
				// deleteItem's return value is not used; only an exception decides whether the row
				// is removed.
				new NotesData().deleteItem(item.Id);
			}catch (Exception ex)
			{
				this.Exception = ex;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(NoteDeleteModel result) {
			super.onPostExecute(result);
			if (Exception == null){
				NoteListItemAdapter listAdapter = (NoteListItemAdapter) mViewHolder.mListview.getListAdapter();
				List<NoteItemModel> notesList=listAdapter.getList();
				// The int position removes by index, not by object.
				notesList.remove(position);			
				resetSelectedItem();
				showItems(notesList);
				
				mChangeFlag=true;
			}
			hideProgress();
		}
		
	}
	
	/**
	 * Marks the pressed row's item done and swaps in the item returned by the server at the same
	 * position.
	 */
	public class DoneItem extends BaseAsyncTask<Object, Void, NoteItemModel>{
		NoteItemModel item=null;
		int position=0;		
		
		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected NoteItemModel doInBackground(Object... params) {
			Object[] tags=(Object[]) ((View) params[0]).getTag();
			
			item=(NoteItemModel) tags[0];
			position=(int) tags[1];			

			try{
				return new NotesData().doneItem(item.Id);
			}catch (Exception ex)
			{
				this.Exception = ex;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(NoteItemModel result) {
			super.onPostExecute(result);
			if (Exception == null && result!=null){
				NoteListItemAdapter listAdapter = (NoteListItemAdapter) mViewHolder.mListview.getListAdapter();
				List<NoteItemModel> notesList=listAdapter.getList();
				notesList.remove(position);	
				notesList.add(position, result);
				resetSelectedItem();
				// The row count is unchanged, so notifying the existing adapter is enough and the
				// empty label needs no update.
				listAdapter.notifyDataSetChanged();
				
				mChangeFlag=true;
			}
			hideProgress();
		}
	}

	/**
	 * Caches the views found in initViewHolder and the navigation bar buttons added in
	 * initializeNavigationBar.
	 */
	private class ViewHolder {
		Button btnAddItem;
		EditText txtItemDesc;
		LinearLayout lnAddingMain;
		CustomListViewComponent mListview;
		TextView NavigationBarTitle;
		ImageButton rightButton;
		TextView lblNoItems;
		Button mLeftButton;
	}

	private class ViewData {
		List<NoteItemModel> mNoteList;
		Date mLastModifiedDate;
		String mLastDate;
	}

}
