/*
 * Robolectric tests of PostsActivity's tabs, the post detail, read marks and favourites. Each test
 * starts a service and PostsActivity, which shows only the Received tab, so a test must show any
 * other tab before reading its list. Checks read each tab's adapter from ShiftBookGlobalData, the
 * bound rows, and the service through ShiftBookData. A few tests do without screens: one feeds a
 * post to a tab, one calls getShortNote, and one opens the popup menu.
 */
package nl.ralvetec.mobile.shiftbook;

import static nl.ralvetec.mobile.shiftbook.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.ralvetec.mobile.shiftbook.components.MessageTable;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookData;
import nl.ralvetec.mobile.shiftbook.data.ShiftBookGlobalData;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.host.Host;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendFromModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendModel;
import nl.ralvetec.mobile.shiftbook.models.PostSendToModel;
import nl.ralvetec.mobile.shiftbook.models.ShiftMessageUserModel;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The posts' tabs, the detail, read marks and favourites, against the service stand-in's data
 * (posts 8, 6, 5, 4 and 1, newest first; 8, 5 and 1 are to the user's role; 5 is a favourite).
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	private ServiceStandIn service;
	private PostsActivity posts;

	@Before
	public void start() throws Exception {
		service = Host.startService();
		// Only Received's activity exists after this; Host.showTab creates the others on demand.
		posts = Host.startPosts(new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class));
	}

	@After
	public void stop() {
		service.stop();
	}

	/**
	 * Builds the tab's activity on first use, shows it and returns its list.
	 */
	private ListView show(PostTypes type) {
		return (ListView) Host.showTab(posts, type.name()).findViewById(R.id.listview);
	}

	/**
	 * Package-private and static so that SendTest can use it; reads the adapter
	 * ShiftBookGlobalData keeps for the tab, in list order, newest first.
	 */
	static List<Integer> ids(PostTypes type) {
		List<Integer> ids = new ArrayList<Integer>();
		for (MessageModel message : ShiftBookGlobalData.getAdapter(type).getList()) {
			ids.add(message.Id);
		}
		return ids;
	}

	@Test
	public void startShowsTheReceivedTab() {
		assertEquals("Received", title(posts));
		assertEquals(Arrays.asList(8, 5, 1), ids(PostTypes.Received));
		// Row 2 of Received is post 1; its badge shows its three unread replies.
		View row = row(show(PostTypes.Received), 2);
		assertEquals("Bram Jansen", text(row, R.id.name));
		assertEquals("Operator", text(row, R.id.role));
		assertEquals("3", text(row, R.id.badge));
		assertEquals("2 days ago", text(row, R.id.ago));
		// The All tab is registered even though its activity has not been built.
		assertNotNull(shadowOf(posts.getTabHost()).getSpecByTag(PostTypes.All.name()));
	}

	@Test
	public void tabsListTheirPostsRefreshAndLoadMore() throws Exception {
		ListView all = show(PostTypes.All);
		assertEquals("All", title(posts));
		assertEquals(Arrays.asList(8, 6, 5, 4, 1), ids(PostTypes.All));
		// Showing All stores a sender's picture under images in the app's files dir.
		assertTrue(new File(posts.getFilesDir(), "images/anna.png").exists());
		show(PostTypes.Favorites);
		assertEquals("Favorites", title(posts));
		assertEquals(Arrays.asList(5), ids(PostTypes.Favorites));
		// With only five posts, the footer has nothing more to load.
		assertFalse(loadMore(all).isShown());

		// Eleven posts from user 1 to role 2 make sixteen: a refresh shows the ten newest, "Post
		// 10" on top, and loading more adds six, so indices 11 to 15 hold the original posts
		// again.
		for (int i = 0; i < 11; i++) {
			PostSendModel post = new PostSendModel();
			post.From = new PostSendFromModel();
			post.From.Id = 1;
			post.Note = "Post " + i;
			post.To = new ArrayList<PostSendToModel>();
			post.To.add(new PostSendToModel());
			post.To.get(0).RoleId = 2;
			new ShiftBookData().send(post);
		}
		pull(all);
		assertEquals(10, ids(PostTypes.All).size());
		assertEquals("Post 10", ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(0).Note);
		click(loadMore(all));
		assertEquals(Arrays.asList(8, 6, 5, 4, 1), ids(PostTypes.All).subList(11, 16));
		assertFalse(loadMore(all).isShown());
	}

	@Test
	public void openingAPostShowsItMarksItReadAndBackClearsItsBadges() throws Exception {
		// All is shown first because index 4 of its adapter, post 1, is checked later.
		show(PostTypes.All);
		ListView received = show(PostTypes.Received);
		tapRow(received, 2);
		PostDetailActivity detail = open(posts);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Post", title(detail));
		assertEquals("Bram Jansen", text(screen, R.id.name));
		assertEquals("To : Manager, Maintenance", text(screen, R.id.tos));
		assertTrue(text(screen, R.id.note).startsWith("Conveyor belt"));
		MessageTable replies = (MessageTable) screen.findViewById(R.id.note_replys);
		assertEquals(2, replies.getChildCount());
		assertEquals("Karin Bakker", text(replies.getChildAt(0), R.id.sender_name));
		assertEquals("\"A new one is ordered and arrives on Thursday.\"\n\nCan we swap it during the night shift so the line keeps running?",
				text(replies.getChildAt(1), R.id.sender_note));
		// The read mark reaches the service after the detail opens, so the test polls the service
		// until post 1 has no unread replies.
		await(() -> unread(1) == 0);

		// All's copy of post 1 keeps its count of 3 until the back button; going back clears it
		// there, and the Received row's badge becomes INVISIBLE rather than GONE.
		assertEquals(3, ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(4).UnReadCount.intValue());
		click(find(screen, Button.class, "\u2039 Received"));
		assertEquals(0, ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(4).UnReadCount.intValue());
		assertEquals(View.INVISIBLE, row(received, 2).findViewById(R.id.badge).getVisibility());
	}

	/**
	 * A fresh query each call, for App.await. The checked exception is rethrown as an
	 * AssertionError because BooleanSupplier cannot throw it, and an id that is not found gives
	 * -1, so the wait ends in failure.
	 */
	private int unread(int id) {
		try {
			for (MessageModel message : new ShiftBookData().getPostList(PostTypes.All, "").MessageList) {
				if (message.Id == id) {
					return message.UnReadCount;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return -1;
	}

	@Test
	public void favouritesToggleFromARowAndFromTheDetail() throws Exception {
		show(PostTypes.All);
		show(PostTypes.Favorites);
		ListView received = show(PostTypes.Received);
		// Row 1 is post 5, already a favourite, so menu_2 turns it off; row 0, post 8, is turned
		// on, its button's tag becomes true, and All's copy changes as well.
		click(row(received, 1).findViewById(R.id.menu_2));
		assertEquals(Arrays.asList(), ids(PostTypes.Favorites));
		click(row(received, 0).findViewById(R.id.menu_2));
		assertEquals(Arrays.asList(8), ids(PostTypes.Favorites));
		assertEquals(true, row(received, 0).findViewById(R.id.menu_2).getTag());
		assertTrue(ShiftBookGlobalData.getAdapter(PostTypes.All).getItem(0).Favorite);

		tapRow(received, 0);
		PostDetailActivity detail = open(posts);
		View star = detail.findViewById(R.id.fav);
		// The star's drawable changes from favorite_icon_ to ic_unfavorite, and the change reaches
		// both the Favorites adapter and the service.
		assertEquals(R.drawable.favorite_icon_, shadowOf(star.getBackground()).getCreatedFromResId());
		click(detail.findViewById(R.id.favorite_container));
		assertEquals(R.drawable.ic_unfavorite, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(Arrays.asList(), ids(PostTypes.Favorites));
		assertFalse(ShiftBookGlobalData.getAdapter(PostTypes.Received).getItem(0).Favorite);
		assertEquals(Arrays.asList(), new ShiftBookData().getPostList(PostTypes.Favorites, "").MessageList);
	}

	@Test
	public void receivedTakesOnlyPostsToTheUsersRole() {
		BasePostsActivity received = (BasePostsActivity) posts.getTabActivity(PostTypes.Received.name());
		MessageModel post = new MessageModel();
		post.Id = 100;
		post.To = new ArrayList<ShiftMessageUserModel>();
		post.To.add(new ShiftMessageUserModel());
		// Role 2 is not the user's role, so the Received tab ignores the post.
		post.To.get(0).RoleId = 2;
		received.notifyDataSetChanged(post);
		assertEquals(Arrays.asList(8, 5, 1), ids(PostTypes.Received));
	}

	@Test
	public void shortNoteCutsAfter97Characters() {
		MessageModel post = new MessageModel();
		// 97 characters are kept whole; 98 become the first 97 plus "...", 100 in all.
		post.Note = "x".repeat(97);
		assertEquals(post.Note, post.getShortNote());
		post.Note = "x".repeat(98);
		assertEquals("x".repeat(97) + "...", post.getShortNote());
	}

	@Test
	public void menuReachesTheAppsScreens() {
		click(find(posts.getWindow().getDecorView(), Button.class, "Menu"));
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertEquals(2, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals("Notes")) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
			}
		}
		// Only checks that NoteActivity was asked to start; it is not opened.
		assertEquals(NoteActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
	}
}
