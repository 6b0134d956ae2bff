/*
 * Runs a local HttpServer on a free port and sends the app's plain HTTP requests to it by setting
 * the JVM proxy properties, so whatever host the app names, the request path alone selects the
 * reply from pages. start fills the version and notice pages, then launches the scratch activity
 * with AsyncTasks running inline. Tests then find dialogs by title and check the data URI each
 * button opens.
 */
package com.IxtaTor.KidsColoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The update check and the notice at start, against a local server reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {
	private final Map<String, String> pages = new HashMap<String, String>();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// An unknown path gets an empty body.
			byte[] body = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes("UTF-8");
			// Length -1 tells HttpServer there is no body, while 0 would mean a chunked body of
			// any length.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Binding port 0 picks a free port, which is read back here.
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		// Runs AsyncTasks on the calling thread, so the checks finish during setup and idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
		// Clearing the properties keeps later tests in the same JVM from going through a stopped
		// proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static DoodleScratchActivity start(String version, String notice, Map<String, String> pages) {
		// The version page holds the number compared against; "27" counts as newer, while "26" and
		// "3" do not, although as text "3" sorts after "26".
		pages.put("/kidsv26.txt", version);
		pages.put("/kidsnotify.html", notice);
		DoodleScratchActivity.imageIndex = 0;
		DoodleScratchActivity activity = Robolectric.setupActivity(DoodleScratchActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static AlertDialog shown(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, so a cancelled one gives null.
			if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private static String clickAndOpened(DoodleScratchActivity activity, AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the data of the next started intent, so each click must start exactly one
		// activity.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void aNewerVersionShowsTheUpdateAndOtherAppDialogsWhoseButtonsOpenTheStoreAndFeedback() {
		DoodleScratchActivity activity = start("27", "", pages);
		AlertDialog update = shown("New version available");
		AlertDialog otherApp = shown("Please try our top rated Doodle Toy app also!");
		assertEquals("market://details?id=com.IxtaTor.KidsColoring",
				clickAndOpened(activity, update, DialogInterface.BUTTON_POSITIVE));
		// The update dialog is clicked again, this time its neutral button.
		assertEquals("http://kids.example", clickAndOpened(activity, update, DialogInterface.BUTTON_NEUTRAL));
		assertEquals("market://details?id=com.doodletoy",
				clickAndOpened(activity, otherApp, DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void cancelClosesTheDialogs() {
		start("27", "", pages);
		for (String title : new String[] { "New version available", "Please try our top rated Doodle Toy app also!" }) {
			shown(title).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, shown(title));
		}
	}

	@Test
	public void theSameOrALowerVersionShowsNoDialog() {
		start("26", "", pages);
		// Two starts, one with the same version and one lower; neither may show any dialog.
		start("3", "", pages);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void aNoticeWithTextShowsThePageInADialog() {
		start("26", "<b>Crayons for everyone</b>", pages);
		WebView page = (WebView) shadowOf(shown("Notice")).getView();
		// The loaded data ends with a newline that the server did not send.
		assertEquals("<b>Crayons for everyone</b>\n", shadowOf(page).getLastLoadData().data);
	}

	@Test
	public void noServerShowsNothingAndTheScreenWorksOn() {
		// With the server stopped, no page can be fetched; no dialog may appear and the screen
		// must keep working.
		server.stop(0);
		DoodleScratchActivity activity = start("27", "<b>unseen</b>", pages);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		activity.findViewById(R.id.nextButton).performClick();
		// From a reset 0, setup and one next click must leave imageIndex at 2.
		assertEquals(2, DoodleScratchActivity.imageIndex);
	}
}
