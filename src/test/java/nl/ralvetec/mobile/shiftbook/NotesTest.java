/*
 * Robolectric tests that drive NoteActivity, NoteDetailActivity and NoteItemsActivity with App's
 * taps and typing, then check both the screens and what NotesData reads back from the service.
 * Each test gets its own service and a started NoteActivity from start, and stop shuts the service
 * afterwards. A screen started for a result is reached with App.open after the click that starts
 * it, and App.returnResult has to follow its finishing click before the notes list can show the
 * change. The last test builds NoteListItemAdapter directly to check that a reused row view is
 * rebound from its new item alone.
 */
package nl.ralvetec.mobile.shiftbook;

import static nl.ralvetec.mobile.shiftbook.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import eu.triodor.components.listview.CustomListViewComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.ralvetec.mobile.shiftbook.adapters.NoteListAdapter;
import nl.ralvetec.mobile.shiftbook.adapters.NoteListItemAdapter;
import nl.ralvetec.mobile.shiftbook.data.NotesData;
import nl.ralvetec.mobile.shiftbook.host.Host;
import nl.ralvetec.mobile.shiftbook.models.NoteItemModel;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;
import nl.ralvetec.mobile.shiftbook.models.NoteSendModel;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The notes list and a note's items, against the service stand-in's two notes of the user
 * ("Ideas for the team meeting" without items, "Handover checklist" with a done item of the user
 * and an open one of another user).
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Resolved once from the app's resources: the title colour the checks expect on an item that
	 * is done.
	 */
	private static final int GREEN = RuntimeEnvironment.getApplication().getResources().getColor(R.color.green);

	private ServiceStandIn service;
	private NoteActivity notes;

	@Before
	public void start() throws Exception {
		// The service must run first: Host.startService writes its address into the settings, and
		// NoteActivity loads its notes as soon as it starts.
		service = Host.startService();
		notes = Host.start(NoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class));
	}

	@After
	public void stop() {
		// Shuts this test's service, so the next test's start brings up a new one.
		service.stop();
	}

	/**
	 * Both the notes screen and the items screen keep their list under this id, so one helper
	 * serves both.
	 */
	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/**
	 * Reads the titles from NoteListAdapter's list rather than from bound rows, so notes that have
	 * no row view yet are counted too.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (NoteModel note : ((NoteListAdapter) ((CustomListViewComponent) list(notes)).getListAdapter()).getList()) {
			titles.add(note.Title);
		}
		return titles;
	}

	@Test
	public void notesListRefreshesAndLoadsMore() throws Exception {
		assertEquals("Notes", title(notes));
		assertEquals(Arrays.asList("Ideas for the team meeting", "Handover checklist"), titles());
		// The first note has no items, so its item count label is hidden instead of showing zero.
		assertEquals(View.GONE, row(list(notes), 0).findViewById(R.id.lblItemSize).getVisibility());
		assertEquals("2", text(row(list(notes), 1), R.id.lblItemSize));

		// Nine notes sent straight through NotesData make eleven, one more than a refresh brings
		// in.
		for (int i = 0; i < 9; i++) {
			NoteSendModel note = new NoteSendModel();
			note.Title = "Note " + i;
			new NotesData().send(note);
		}
		// A refresh puts the newest first: "Note 8", the last one sent, lands at index 0.
		pull(list(notes));
		assertEquals(10, titles().size());
		assertEquals("Note 8", titles().get(0));
		// Loading more appends the eleventh note, the oldest one, at index 10; after that the
		// footer button is hidden because nothing is left.
		click(loadMore(list(notes)));
		assertEquals("Handover checklist", titles().get(10));
		assertFalse(loadMore(list(notes)).isShown());
	}

	@Test
	public void newNoteRenameAndDelete() throws Exception {
		// The notes screen's first ImageButton is its add button, which starts NoteDetailActivity
		// for a result.
		click(find(notes.getWindow().getDecorView(), ImageButton.class, null));
		NoteDetailActivity detail = open(notes);
		assertEquals("New note", title(detail));
		// Saving with an empty title keeps the screen open and shows this message.
		click(find(detail.getWindow().getDecorView(), Button.class, "Save"));
		assertEquals("The text cannot be empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) detail.findViewById(R.id.txtTitle)).setText("Tools to order");
		click(find(detail.getWindow().getDecorView(), Button.class, "Save"));
		returnResult(detail);
		assertEquals("Tools to order", titles().get(0));

		// A row's menu_2 opens the detail for that note, showing its current title; menu_1 removes
		// the note at once, with no dialog.
		click(row(list(notes), 0).findViewById(R.id.menu_2));
		detail = open(notes);
		assertEquals("Tools to order", title(detail));
		((EditText) detail.findViewById(R.id.txtTitle)).setText("Tools and parts");
		click(find(detail.getWindow().getDecorView(), Button.class, "Save"));
		returnResult(detail);
		assertEquals(Arrays.asList("Tools and parts", "Ideas for the team meeting", "Handover checklist"), titles());

		click(row(list(notes), 0).findViewById(R.id.menu_1));
		assertEquals(Arrays.asList("Ideas for the team meeting", "Handover checklist"), titles());
		// Asked from the service itself, so the delete reached the service and not only the list.
		assertEquals(2, new NotesData().getNotesList("").size());
	}

	@Test
	public void noteItemsAddEditDoneAndDelete() throws Exception {
		// The first note has no items, so the items screen shows its empty label; the back
		// button's label starts with the U+2039 arrow.
		tapRow(list(notes), 0);
		NoteItemsActivity items = open(notes);
		assertEquals(View.VISIBLE, items.findViewById(R.id.lblNoItems).getVisibility());
		click(find(items.getWindow().getDecorView(), Button.class, "\u2039 Notes"));

		tapRow(list(notes), 1);
		items = open(notes);
		assertEquals("Handover checklist", title(items));
		ListView list = list(items);
		assertEquals(View.GONE, items.findViewById(R.id.lblNoItems).getVisibility());
		// Item 0, done by the user, is green and has no menu_2; item 1, another user's, has no
		// menu_1.
		assertEquals(GREEN, ((TextView) row(list, 0).findViewById(R.id.lblTitle)).getCurrentTextColor());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.menu_2).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.menu_1).getVisibility());

		click(find(items.getWindow().getDecorView(), ImageButton.class, null));
		assertEquals(View.VISIBLE, items.findViewById(R.id.lnAddingMain).getVisibility());
		((EditText) items.findViewById(R.id.txtItemDesc)).setText("Bring a torch");
		// The add panel adds "Bring a torch" as row 2; tapping that row loads its text back into
		// the field and renames the button to Edit.
		click(items.findViewById(R.id.btnAddItem));
		assertEquals("Bring a torch", text(row(list, 2), R.id.lblTitle));

		tapRow(list, 2);
		assertEquals("Bring a torch", text(items.getWindow().getDecorView(), R.id.txtItemDesc));
		assertEquals("Edit", text(items.getWindow().getDecorView(), R.id.btnAddItem));
		((EditText) items.findViewById(R.id.txtItemDesc)).setText("Bring two torches");
		click(items.findViewById(R.id.btnAddItem));
		// The adapter counts one row more than there are items, so three items here means an edit
		// changed the row instead of adding one.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals("Bring two torches", text(row(list, 2), R.id.lblTitle));

		// menu_2 marks item 1 done and it turns green; menu_1 then deletes row 2, leaving two
		// items.
		click(row(list, 1).findViewById(R.id.menu_2));
		assertEquals(GREEN, ((TextView) row(list, 1).findViewById(R.id.lblTitle)).getCurrentTextColor());
		click(row(list, 2).findViewById(R.id.menu_1));
		assertEquals(2, list.getAdapter().getCount() - 1);

		click(find(items.getWindow().getDecorView(), Button.class, "\u2039 Notes"));
		returnResult(items);
		NoteModel note = new NotesData().getNotesList("").get(1);
		// Both items now have Status 1 on the service: item 0 was done from the start, item 1 was
		// just marked.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(note.Items.get(0).Status, note.Items.get(1).Status));
		assertEquals("2", text(row(list(notes), 1), R.id.lblItemSize));
	}

	@Test
	public void reusedItemRowsFollowTheirOwnItem() {
		List<NoteItemModel> items = new ArrayList<NoteItemModel>();
		// Pairs of UserId and Status: the user's done item, another user's open item, the user's
		// open item.
		for (int[] userAndStatus : new int[][] { { 1, 1 }, { 2, 0 }, { 1, 0 } }) {
			NoteItemModel item = new NoteItemModel();
			item.UserId = userAndStatus[0];
			item.Status = userAndStatus[1];
			items.add(item);
		}
		ListView parent = list(notes);
		NoteListItemAdapter adapter = new NoteListItemAdapter(notes, parent, items);
		// One row view is passed back in for positions 1 and 2; after position 2 both actions show
		// again and the title is not green, so nothing set for an earlier item is left on the
		// view.
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, adapter.getView(1, row, parent).findViewById(R.id.menu_1).getVisibility());
		adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.menu_1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.menu_2).getVisibility());
		assertNotEquals(GREEN, ((TextView) row.findViewById(R.id.lblTitle)).getCurrentTextColor());
	}
}
