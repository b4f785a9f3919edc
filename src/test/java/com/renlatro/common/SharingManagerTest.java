/*
 * Drives the share picker under Robolectric. setUp installs just the Facebook and Gmail packages
 * in the shadow package manager, so the tests cover tiles for installed apps, absent ones and web
 * fallbacks. Each dialog is taken from ShadowDialog.getLatestDialog and each started activity from
 * getNextStartedActivity, so a picker must be opened before its tiles are tapped.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SharingManagerTest {

	/**
	 * Expected in the app-share text, and percent-encoded as the url parameter of the Twitter
	 * link.
	 */
	private static final String LINK = "http://play.google.com/store/apps/details?id=com.renlatro.trapit";

	private Activity activity;

	@Before
	public void setUp() {
		activity = Host.activity();
		// WhatsApp is left out, which the missing-app test relies on.
		for (String installed : new String[] {"com.facebook.katana", "com.google.android.gm"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = installed;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void shareApplicationOffersEachProvider() throws Exception {
		AppsRater.getInstance(activity);
		Host.settle();
		Dialog picker = share();
		assertEquals("SHARE TRAP IT", Host.text(picker, "share_layout_header_title"));

		// Facebook is installed, so its tile wraps a send intent aimed at that package in a
		// chooser.
		Intent chooser = tap(picker, "share_icon_facebook");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", send.getPackage());
		assertEquals("Play Trap It with me! Get it here: " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));

		// Twitter is not installed, yet its tile starts a twitter.com share page with the link
		// encoded, e.g. ':' as %3A and '/' as %2F.
		assertEquals("https://twitter.com/share?url=http%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.renlatro.trapit", tap(share(), "share_icon_twitter").getDataString());

		Intent sms = tap(share(), "share_icon_message");
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("Play Trap It with me! Get it here: " + LINK, sms.getStringExtra(Intent.EXTRA_TEXT));

		Intent other = tap(share(), "share_icon_other");
		assertEquals(Intent.ACTION_CHOOSER, other.getAction());
		// Other wraps an intent with no package, so the system picks the app.
		assertNull(((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	@Test
	public void aMissingAppWithoutAWebPageOffersItsDownload() throws Exception {
		AppsRater.getInstance(activity);
		Host.settle();
		Dialog picker = share();
		// WhatsApp is absent and has no web page, so the tap starts nothing and the action bar
		// offers its download instead.
		assertNull(tap(picker, "share_icon_whatsapp"));
		assertEquals(View.VISIBLE, Host.view(picker, "actionBar").getVisibility());
		assertEquals("Application is not available. Select Other or download the application.",
				Host.text(picker, "Actionbar_message"));
		assertEquals("Download", Host.text(picker, "Actionbar_button"));
		Host.view(picker, "Actionbar_button").performClick();
		// Download opens the WhatsApp store page over https, unlike the http LINK, and then hides
		// the bar.
		assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, Host.view(picker, "actionBar").getVisibility());
	}

	@Test
	public void imageAndHtmlSharesWarnOnTilesThatCannotTakeThem() throws Exception {
		SharingManager sharing = SharingManager.getInstance(activity);
		sharing.initialize();
		Host.settle();
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/score.png"));
		Intent html = new Intent(Intent.ACTION_SEND).setType("text/html");

		sharing.showSharingProviders("Score", "My score", LINK, "Share score", image, SharingManager.INTENT_SHARE_TYPE_IMAGE);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Image shares are refused on the Message tile, which starts nothing and warns instead.
		assertNull(tap(picker, "share_icon_message"));
		assertEquals("Please select other sharing options.", Host.text(picker, "Actionbar_message"));
		// The warning bar hides itself once the main looper's clock is advanced by 2.5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(View.GONE, Host.view(picker, "actionBar").getVisibility());
		Intent chooser = tap(picker, "share_icon_facebook");
		// The chooser wraps the very Intent passed in, and Facebook's package is set on that
		// caller-owned object.
		assertEquals(image, chooser.getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals("com.facebook.katana", image.getPackage());

		sharing.showSharingProviders("Score", "My score", LINK, "Share score", html, SharingManager.INTENT_SHARE_TYPE_HTML);
		picker = ShadowDialog.getLatestDialog();
		// HTML shares are refused on Facebook even though it is installed; only Email and Other
		// take them.
		assertNull(tap(picker, "share_icon_facebook"));
		assertEquals("Please select Email or Other.", Host.text(picker, "Actionbar_message"));
		sharing.showSharingProviders("Score", "My score", LINK, "Share score", html, SharingManager.INTENT_SHARE_TYPE_HTML);
		assertEquals(html, tap(ShadowDialog.getLatestDialog(), "share_icon_email").getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals("com.google.android.gm", html.getPackage());
		sharing.showSharingProviders("Score", "My score", LINK, "Share score", html, SharingManager.INTENT_SHARE_TYPE_HTML);
		assertEquals(html, tap(ShadowDialog.getLatestDialog(), "share_icon_other").getParcelableExtra(Intent.EXTRA_INTENT));
	}

	/** Goes through AppsRater.getInstance each time, as the game does: the tiles must keep working. */
	private Dialog share() {
		AppsRater.getInstance(activity).shareApplication();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a provider's tile and returns the activity it started, or null. */
	private Intent tap(Dialog picker, String tile) {
		Host.view(picker, tile).performClick();
		// getNextStartedActivity removes the intent it returns, so null means this tap started
		// nothing, not that an earlier start was missed.
		return shadowOf(activity).getNextStartedActivity();
	}
}
