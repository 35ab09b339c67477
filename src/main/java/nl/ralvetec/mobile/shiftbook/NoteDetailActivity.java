/*
 * Creates a note or renames an existing one from a single title field. When the extras carry a
 * NoteModel under SELECTED_ITEM, its title fills the field and the navigation bar, and its Id is
 * sent with the save. Otherwise the Id is left unset and the bar shows the new-note caption.
 * Saving sends a NoteSendModel through NotesData in CreateNote and, on success, finishes with
 * NoteActivity.CRUD_SUCCESSFUL so the note list reloads.
 */
package nl.ralvetec.mobile.shiftbook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.triodor.dialogs.Dialogs;

import java.util.Date;
import java.util.List;

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.data.NotesData;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteSendModel;

public class NoteDetailActivity extends BaseActivity
{
	ViewHolder mViewHolder;
	ViewData mViewData;
	NoteModel selectedModel = null;

	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		ShiftbookApplication.getInstance().trackScreenView("NotesDetail");
		setContentView(R.layout.notes_detail);

		// A missing item means a new note.
		if (Extras.getSerializable("SELECTED_ITEM") != null)
			this.selectedModel = (NoteModel) Extras.getSerializable("SELECTED_ITEM");

		initViewHolder();
		initViewData();
		initializeNavigationBar();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mViewHolder.txtTitle.requestFocus();

		// The keyboard request is posted on the field to run 200 ms later, after onResume has
		// returned.
		mViewHolder.txtTitle.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mViewHolder.txtTitle, 0);
			}
		}, 200);
	}

	private class ViewHolder
	{
		Button mRightButton, mLeftButton;
		EditText txtTitle;
		TextView NavigationBarTitle;
	}

	private void initViewHolder()
	{
		if (mViewHolder == null)
		{
			mViewHolder = new ViewHolder();
		}

		mViewHolder.txtTitle = (EditText) findViewById(R.id.txtTitle);

		if (this.selectedModel != null)
			mViewHolder.txtTitle.setText(this.selectedModel.Title);

		mViewHolder.NavigationBarTitle = getNavigationBar().getTitle();

		mViewHolder.mRightButton = addRightButtonToNavigationBar(R.string.Common_Save);

		mViewHolder.mRightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only an exactly empty title is refused with an error dialog; a title made of
				// spaces is saved.
				if (!mViewHolder.txtTitle.getText().toString().contentEquals(""))
				{
					ShiftbookApplication.getInstance().trackEvent("NewNote", "Create", 0);
					(new CreateNote()).execute();
				}
				else
				{
					Dialogs.ShowError(NoteDetailActivity.this, getResources().getString(R.string.Application_TextMessageCannotBeEmpty));
				}

			}
		});

		// Back closes the screen without setting a result, so NoteActivity does not reload.
		mViewHolder.mLeftButton = addBackButtonToNavigationBar(R.string.Common_Notes);

		mViewHolder.mLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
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
		mViewHolder.NavigationBarTitle.setText(this.selectedModel == null ? getString(R.string.Common_New_Note) : this.selectedModel.Title);
	}

	private class ViewData
	{
		List<NoteModel> mNoteList;
		String mLastDate;
		Date mLastModifiedDate;
	}

	class CreateNote extends BaseAsyncTask<Void, Void, MessageModel>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress(getString(R.string.Common_Saving));
		}

		@Override
		protected MessageModel doInBackground(Void... params)
		{
			NoteSendModel noteSendModel = new NoteSendModel();

			if (NoteDetailActivity.this.selectedModel != null)
				noteSendModel.Id = NoteDetailActivity.this.selectedModel.Id;

			// The title is sent as typed, with no trimming.
			noteSendModel.Title = mViewHolder.txtTitle.getText().toString();
			MessageModel wrapper = null;
			try
			{
				wrapper = new NotesData().send(noteSendModel);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The failure is kept in Exception and null is returned; onPostExecute then leaves
				// the screen open with the typed title.
				super.Exception = e;
			}
			return wrapper;
		}

		@Override
		protected void onPostExecute(MessageModel notes)
		{
			// Progress is hidden before the outcome is checked, so it also closes after a failed
			// save.
			hideProgress();
			super.onPostExecute(notes);

			if (Exception == null && notes != null)
			{
				// CRUD_SUCCESSFUL makes the list reload.
				setResult(NoteActivity.CRUD_SUCCESSFUL);
				finish();
			}
		}
	}
}
