/*
 * Starts PostsActivity the way another app would, with the extras FarmNotesMessageId and
 * FarmNotesBackButtonContent, and follows it into PostDetailActivity. openPost checks that the
 * detail shows the text of the thread's root post. Each test then ends the detail, with Cancel or
 * after a reply, and checks that PostsActivity is finishing too.
 */
package nl.ralvetec.mobile.shiftbook;

import static nl.ralvetec.mobile.shiftbook.App.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;

import nl.ralvetec.mobile.shiftbook.host.Host;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app opens a post by its id: the detail shows the thread's root, and Cancel or a sent
 * reply closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenByIdTest {

	private ServiceStandIn service;

	@Before
	public void start() throws Exception {
		service = Host.startService();
	}

	@After
	public void stop() {
		service.stop();
	}

	private PostDetailActivity openPost(PostsActivity posts) throws Exception {
		PostDetailActivity detail = open(posts);
		assertEquals("Post", title(detail));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.note).startsWith("Conveyor belt"));
		return detail;
	}

	private static PostsActivity startWith(String messageId) {
		// Host.startPosts also shows the Received tab before the detail is reached.
		return Host.startPosts(new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class)
				.putExtra("FarmNotesMessageId", messageId).putExtra("FarmNotesBackButtonContent", "Alarms"));
	}

	@Test
	public void cancelClosesTheDetailAndThePosts() throws Exception {
		PostsActivity posts = startWith("1");
		PostDetailActivity detail = openPost(posts);
		click(find(detail.getWindow().getDecorView(), Button.class, "Cancel"));
		returnResult(detail);
		assertTrue(posts.isFinishing());
	}

	@Test
	public void aReplyToAReplysIdClosesBothAfterSending() throws Exception {
		// Id 2, and yet openPost still expects the root's text.
		PostsActivity posts = startWith("2");
		PostDetailActivity detail = openPost(posts);
		click(find(detail.getWindow().getDecorView(), Button.class, "Reply"));
		SendActivity send = open(detail);
		// The results go back in order: the send screen's to the detail first, then the detail's
		// to PostsActivity.
		send(send, "On it.");
		returnResult(send);
		returnResult(detail);
		assertTrue(posts.isFinishing());
	}
}
