/*
 * Robolectric tests of SendActivity for new posts, replies and quote replies, checking where the
 * result lands: the tabs' adapters, the post detail and the service. Each test starts the service
 * and PostsActivity and also shows the All tab, so All's adapter exists for the checks. newPost
 * taps the first ImageButton and opens the screen it starts; App.send types the note, taps Send
 * and, when the screen finishes, waits for the saved dialog to close before the test calls
 * returnResult.
 */
package nl.ralvetec.mobile.shiftbook;

import static nl.ralvetec.mobile.shiftbook.App.*;
import static nl.ralvetec.mobile.shiftbook.PostsTest.ids;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.activity.BaseRoleListActivity;
import nl.ralvetec.mobile.library.models.RoleModel;
import nl.ralvetec.mobile.library.models.SelectionItemModel;
import nl.ralvetec.mobile.shiftbook.components.MessageTable;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookGlobalData;
import nl.ralvetec.mobile.shiftbook.enums.MessageTypes;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.host.Host;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.OnReplyModel;
import nl.ralvetec.mobile.shiftbook.models.ReplyMessageModel;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * New posts and replies through SendActivity, and their results back in the lists and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

	private ServiceStandIn service;
	private PostsActivity posts;

	@Before
	public void start() throws Exception {
		service = Host.startService();
		posts = Host.startPosts(new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class));
		// Without this only Received would exist, and All's adapter would have nothing to check.
		Host.showTab(posts, PostTypes.All.name());
	}

	@After
	public void stop() {
		service.stop();
	}

	private SendActivity newPost() throws Exception {
		click(find(posts.getWindow().getDecorView(), ImageButton.class, null));
		return open(posts);
	}

	@Test
	public void newPostGoesToTheChosenRolesAndOnTopOfTheLists() throws Exception {
		// Received is shown too, so the new post can be checked on top of both lists.
		Host.showTab(posts, PostTypes.Received.name());
		SendActivity send = newPost();
		assertEquals("New post", title(send));
		TextView roles = (TextView) send.findViewById(R.id.role_selector);
		// The selector starts with the user's own role.
		assertEquals("Manager", roles.getText().toString());

		click(roles);
		BaseRoleListActivity roleList = open(send);
		ListView list = find(roleList.getWindow().getDecorView(), ListView.class, null);
		// The user's role is checked first in the role list; checking row 1 as well gives
		// "Manager, Operator", joined with a comma.
		assertTrue(list.isItemChecked(0));
		list.performItemClick(row(list, 1), 1, 1);
		click(find(roleList.getWindow().getDecorView(), Button.class, "OK"));
		returnResult(roleList);
		assertEquals("Manager, Operator", roles.getText().toString());

		// An empty note is refused with a message and the screen stays open.
		send(send, "");
		assertEquals("The text cannot be empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(send.isFinishing());

		send(send, "The night shift starts an hour later.");
		// The success dialog uses its own layout, so its text is read from the dialog's view.
		assertEquals("Saved successfully", text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.message));
		returnResult(send);
		MessageModel post = ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(0);
		assertEquals("The night shift starts an hour later.", post.Note);
		// A new post has Type 0; its second recipient is the role added in the list.
		assertEquals(0, post.Type);
		assertEquals("Operator", post.To.get(1).RoleName);
		assertEquals(post.Id, ShiftBookGlobalData.getAdapter(PostTypes.Received).getItem(0).Id);
	}

	@Test
	public void replyFromARowMovesItsThreadOnTop() throws Exception {
		ListView all = (ListView) posts.getTabActivity(PostTypes.All.name()).findViewById(R.id.listview);
		// Row 4 of All is post 1; a post row's menu_1 starts a reply, which hides the role
		// selector and shows only the thread's root.
		click(row(all, 4).findViewById(R.id.menu_1));
		SendActivity send = open(posts);
		assertEquals("Reply", title(send));
		assertEquals(View.GONE, send.findViewById(R.id.role_selector_container).getVisibility());
		MessageTable root = (MessageTable) send.findViewById(R.id.note_replys);
		assertEquals(1, root.getChildCount());
		assertTrue(text(root.getChildAt(0), R.id.sender_note).startsWith("Conveyor belt"));

		send(send, "The bearing is in.");
		returnResult(send);
		// The replied thread moves to the top and post 1 drops out of the first ten: 1, 8, 6, 5,
		// 4.
		assertEquals(Arrays.asList(1, 8, 6, 5, 4), ids(PostTypes.All));
		List<ReplyMessageModel> replies = ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(0).Replies;
		ReplyMessageModel reply = replies.get(replies.size() - 1);
		assertEquals("The bearing is in.", reply.Note);
		// A plain reply to post 1 has Type 1, with ParentId and RootId both 1.
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(reply.Type, reply.ParentId, reply.RootId));
	}

	@Test
	public void replyFromTheDetailShowsInItsReplies() throws Exception {
		// Row 0 of All is post 8, which has no replies until this one.
		tapRow((ListView) posts.getTabActivity(PostTypes.All.name()).findViewById(R.id.listview), 0);
		PostDetailActivity detail = open(posts);
		click(find(detail.getWindow().getDecorView(), Button.class, "Reply"));
		SendActivity send = open(detail);
		send(send, "Ordered a new roll.");
		returnResult(send);
		MessageTable replies = (MessageTable) detail.findViewById(R.id.note_replys);
		assertEquals(1, replies.getChildCount());
		assertEquals("Anna de Vries", text(replies.getChildAt(0), R.id.sender_name));
		assertEquals("Ordered a new roll.", text(replies.getChildAt(0), R.id.sender_note));
	}

	@Test
	public void quoteRepliesGoOutAsTypeTwo() throws Exception {
		MessageModel thread = new ShiftBookData().getMessageModel("8");
		// The reply intent is built directly with MessageTypes.Quate and ids 8 and 8, then copied
		// through a Parcel, as App.open does, before SendActivity starts.
		Intent intent = new OnReplyModel(posts, SendActivity.class, thread, MessageTypes.Quate, 8, 8,
				R.string.Application_ReplyPost, PostTypes.All, false);
		send(Host.start(SendActivity.class, copy(intent)), "Noted.");
		assertEquals(2, new ShiftBookData().getMessageModel("8").Replies.get(0).Type);
	}

	@Test
	public void chosenRolesAreMatchedByIdWithTheLoadedRoles() throws Exception {
		// Role 99 is not among the loaded roles, so the selector starts empty.
		T4CBaseApplication.getInstance().getAuthenticatedUser().Role.Id = 99;
		SendActivity send = newPost();
		TextView roles = (TextView) send.findViewById(R.id.role_selector);
		assertEquals("", roles.getText().toString());
		RoleModel unknown = new RoleModel();
		unknown.Id = 99;
		RoleModel operator = new RoleModel();
		operator.Id = 2;
		// Results as from the role list: 99 matches no loaded role and is dropped, while id 2
		// takes the loaded role's name Operator.
		shadowOf(send).callOnActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("ROLE_LIST", new SelectionItemModel[] { unknown, operator }));
		assertEquals("Operator", roles.getText().toString());

		// An empty choice leaves the earlier one as it is, so the post goes to Operator alone.
		shadowOf(send).callOnActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("ROLE_LIST", new SelectionItemModel[0]));
		assertEquals("Operator", roles.getText().toString());
		send(send, "To the operators.");
		returnResult(send);
		MessageModel post = ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(0);
		assertEquals(1, post.To.size());
		assertEquals("Operator", post.To.get(0).RoleName);
	}

	@Test
	public void withTheServiceDownTheNoteIsKeptAndSendingIsOff() throws Exception {
		SendActivity send = newPost();
		// The service is stopped after the screen opened: sending fails with a dialog, the screen
		// stays open and keeps the note.
		service.stop();
		send(send, "Still here?");
		assertFalse(send.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Still here?", ((EditText) send.findViewById(R.id.note)).getText().toString());

		// A send screen opened with the service down disables the role selector and Send, and
		// shows a message.
		send = newPost();
		assertFalse(send.findViewById(R.id.role_selector).isEnabled());
		assertFalse(find(send.getWindow().getDecorView(), Button.class, "Send").isEnabled());
		assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
