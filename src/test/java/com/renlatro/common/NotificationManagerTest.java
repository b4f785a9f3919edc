/*
 * Tests the notification manager made for the "GameController" game object. JSON notifications
 * become dialogs whose OK button runs the Data operation. Alert buttons report back through the
 * "Unity" log tag, and the about screen loads a WebView with link buttons. Local notifications are
 * posted to the system NotificationManager with an intent that reopens the activity. setUp gives
 * each test a fresh activity and manager.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

	private Activity activity;
	private NotificationManager manager;

	@Before
	public void setUp() {
		activity = Host.activity();
		// The second argument names the game object that alert results are addressed to, as the
		// logged "GameController.PositiveAction()" shows.
		manager = NotificationManager.getInstance(activity, "GameController");
	}

	@Test
	public void showNotificationShowsItsTextsAndOkRunsTheOperation() {
		// Operation 3 carries a URL and button text. With Data present, a Cancel button must also
		// show.
		manager.showNotification("{\"Title\":\"New levels\",\"Text\":\"Ten new traps\","
				+ "\"Data\":{\"Operation\":3,\"ButtonText\":\"Open\",\"URL\":\"https://example.com/levels\"}}");
		Dialog dialog = ShadowDialog.getLatestDialog();

		assertEquals("New levels", Host.text(dialog, "tvTitle"));
		assertEquals("Ten new traps", Host.text(dialog, "tvText"));
		assertEquals("Open", Host.text(dialog, "btnOK"));
		assertEquals("Cancel", Host.text(dialog, "btnCancel"));
		assertEquals(View.VISIBLE, Host.view(dialog, "btnCancel").getVisibility());

		Host.view(dialog, "btnOK").performClick();
		// Pressing OK opens the URL and closes the dialog.
		assertEquals("https://example.com/levels", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		// Operation 1 carries no URL and opens the app's own store page, com.renlatro.trapit.
		manager.showNotification("{\"Title\":\"Rate\",\"Text\":\"Like it?\",\"Data\":{\"Operation\":1,\"ButtonText\":\"Rate\"}}");
		Host.view(ShadowDialog.getLatestDialog(), "btnOK").performClick();
		assertEquals("market://details?id=com.renlatro.trapit",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void showNotificationWithoutDataHasNoCancelAndBadJsonShowsNothing() {
		// Without Data, the button defaults to "OK", Cancel is hidden and pressing OK starts
		// nothing.
		manager.showNotification("{\"Title\":\"Hello\",\"Text\":\"Welcome back\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("OK", Host.text(dialog, "btnOK"));
		assertEquals(View.GONE, Host.view(dialog, "btnCancel").getVisibility());
		Host.view(dialog, "btnOK").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Clears the record of dialogs, so a null latest dialog proves the bad JSON showed
		// nothing.
		ShadowDialog.reset();
		manager.showNotification("{not json");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void alertButtonsTellTheGameObject() {
		// The final true shows the Cancel button; the false at the end of the test hides it.
		manager.showAlertDialog("Yes", "No", "Quit?", "Leave the level?", true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Quit?", Host.text(dialog, "tvTitle"));
		Host.view(dialog, "btnOK").performClick();
		manager.showAlertDialog("Yes", "No", "Quit?", "Leave the level?", true);
		Host.view(ShadowDialog.getLatestDialog(), "btnCancel").performClick();

		List<String> received = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			received.add(item.msg);
		}
		// The messages arrive in click order: OK reports PositiveAction, then Cancel reports
		// NegativeAction.
		assertEquals(List.of("GameController.PositiveAction()", "GameController.NegativeAction()"), received);

		manager.showAlertDialog("OK", "No", "Saved", "Your game is saved.", false);
		assertEquals(View.GONE, Host.view(ShadowDialog.getLatestDialog(), "btnCancel").getVisibility());
	}

	@Test
	public void aboutScreenLoadsTheAboutTextAndOpensTheStudioPages() {
		manager.showAboutScreen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = (WebView) Host.view(dialog, "webview");
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Trap It"));

		// The fb and gps buttons open the studio's Facebook and Google Play pages. A fresh about
		// screen is opened for the second link.
		Host.view(dialog, "fb").performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("facebook.com"));
		manager.showAboutScreen();
		Host.view(ShadowDialog.getLatestDialog(), "gps").performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
	}

	@Test
	public void localNotificationIsPostedAndReopensTheActivity() {
		// 42 is the notification id, used to read the posted notification back.
		manager.scheduleLocalNotification(42, "Lives refilled", "Come back and play");

		android.app.NotificationManager system =
				(android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification posted = shadowOf(system).getNotification(42);
		assertEquals("Lives refilled", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
		assertEquals("Come back and play", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
		PendingIntent contentIntent = posted.contentIntent;
		// The saved intent behind the PendingIntent must name this activity's class, so tapping
		// the notification brings the game back.
		Intent reopen = shadowOf(contentIntent).getSavedIntent();
		assertEquals(activity.getClass().getName(), reopen.getComponent().getClassName());
	}
}
