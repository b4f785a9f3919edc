/*
 * The fourteen jobs run in a fixed order on one activity, and each step reads its result back from
 * Robolectric shadows (the latest toast or dialog, the next started intent, the "Ads" and "Unity"
 * log tags, posted notifications) before printing. Host.settle follows each step that starts
 * background work, so an interstitial load, an icon download or a task has finished before its
 * result is read.
 */
package com.renlatro.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlatro.common.interfaces.ILongTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The start: plays the game's part. It builds an activity, calls each job once as the game would
 * and prints what the call put on screen or sent out. Run it with mvn -q test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/**
	 * Kept in a field so started() can read the next intent this activity launched.
	 */
	private Activity activity;

	@Test
	public void run() throws Exception {
		activity = Host.activity();

		Toaster.getInstance(activity).showInfo("Welcome to Trap It");
		print(1, "toast", ((TextView) ShadowToast.getLatestToast().getView()).getText());

		// Type 2 is the platform ProgressDialog. It is hidden at once, so the print shows its
		// title and message with isShowing false.
		CustomProgressDialogs.getInstance(activity).showProgressDialog("Loading level", "Please wait", 2);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		CustomProgressDialogs.getInstance(activity).hideProgress();
		print(2, "progress dialog", shadowOf(progress).getTitle() + " / " + shadowOf(progress).getMessage()
				+ ", showing after hideProgress: " + progress.isShowing());

		AdMobController ads = AdMobController.getInstance(activity);
		ads.setBannerAdIds(new String[] {"banner-unit-1", "banner-unit-2"});
		// The one-argument form with a test device id. The print shows the logged load request.
		ads.showAds("TEST-DEVICE");
		print(3, "banner ad", lastLog("Ads"));

		ads.setInterstitialAdIds(new String[] {"interstitial-unit-1", "interstitial-unit-2"});
		// The limit is 3 on the "trapit" preferences. After settling, the load has finished, so
		// available should print true and showcount 1 once the ad is shown.
		ads.showInterstitialAds("TEST-DEVICE", 3, "trapit");
		Host.settle();
		boolean available = ads.isInterstitialAvailable();
		ads.showInterstital("trapit");
		print(4, "interstitial ad", "available: " + available + ", " + lastLog("Ads") + ", showcount "
				+ activity.getSharedPreferences("trapit", 0).getInt("showcount", 0));

		AppsRater rater = AppsRater.getInstance(activity);
		// Settles the work queued by getInstance before the prompt, as AppsRaterTest's setUp does.
		Host.settle();
		rater.appRaterLaunched(7, 3, "Trap It", "com.renlatro.trapit", "trapit", true);
		Dialog rate = ShadowDialog.getLatestDialog();
		String heading = Host.text(rate, "tvHeading");
		Host.view(rate, "btnRate").performClick();
		print(5, "rate prompt", heading + " -> Rate now starts " + started());

		// shareApplication opens a picker dialog. Clicking its Twitter icon starts an activity
		// whose action and data started() prints.
		rater.shareApplication();
		Dialog picker = ShadowDialog.getLatestDialog();
		heading = Host.text(picker, "share_layout_header_title");
		Host.view(picker, "share_icon_twitter").performClick();
		print(6, "share the app", heading + " -> Twitter starts " + started());

		// An image share intent pointing at a file URI, passed with INTENT_SHARE_TYPE_IMAGE. The
		// step prints the text that the Message choice puts in the Actionbar_message view.
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/score.png"));
		SharingManager.getInstance(activity).showSharingProviders("Score", "My score", null, "Share score", image,
				SharingManager.INTENT_SHARE_TYPE_IMAGE);
		picker = ShadowDialog.getLatestDialog();
		Host.view(picker, "share_icon_message").performClick();
		print(7, "share an image", "Message shows \"" + Host.text(picker, "Actionbar_message") + "\"");

		// createTempFile already creates the file, so the copy needs REPLACE_EXISTING; without it
		// Files.copy would throw FileAlreadyExistsException.
		Path icon = Files.createTempFile("icon", ".png");
		Files.copy(Paths.get("src/main/res/drawable/progressbar.png"), icon, StandardCopyOption.REPLACE_EXISTING);
		// This JSON sets no day, launch or interstitial counts, and show-now is true.
		AppsPromoter.getInstance(activity).appPromoterLaunched("{\"details\":[{\"applicationPackageId\":\"com.renlatro.trapit\","
				+ "\"details\":[{\"name\":\"Block Drop\",\"applicationPackageId\":\"com.renlatro.blockdrop\",\"iconPath\":\""
				+ icon.toUri() + "\"}]}]}", "trapit", "com.renlatro.trapit", true);
		Host.settle();
		Dialog promo = ShadowDialog.getLatestDialog();
		print(8, "promote another app", Host.text(promo, "tvPromoHeading") + ", icon loaded: "
				+ (((ImageView) Host.view(promo, "imgView")).getDrawable() != null));

		// Alert results are addressed to the "GameController" name and show up under the "Unity"
		// log tag, for example GameController.PositiveAction().
		NotificationManager notifications = NotificationManager.getInstance(activity, "GameController");
		// Operation 3 with a URL, so pressing OK starts an activity for that address.
		notifications.showNotification("{\"Title\":\"New levels\",\"Text\":\"Ten new traps\","
				+ "\"Data\":{\"Operation\":3,\"ButtonText\":\"Open\",\"URL\":\"https://example.com/levels\"}}");
		Dialog notification = ShadowDialog.getLatestDialog();
		heading = Host.text(notification, "tvTitle") + " / " + Host.text(notification, "tvText");
		Host.view(notification, "btnOK").performClick();
		print(9, "notification dialog", heading + " -> Open starts " + started());

		notifications.showAlertDialog("Yes", "No", "Quit?", "Leave the level?", true);
		Host.view(ShadowDialog.getLatestDialog(), "btnOK").performClick();
		print(10, "alert to the game", "the game receives " + lastLog("Unity"));

		notifications.showAboutScreen();
		print(11, "about screen", shadowOf((WebView) Host.view(ShadowDialog.getLatestDialog(), "webview")).getLastLoadDataWithBaseURL().data);

		// The id 1 is the key used to read the posted notification back.
		notifications.scheduleLocalNotification(1, "Lives refilled", "Come back and play");
		android.app.Notification posted = shadowOf((android.app.NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		print(12, "local notification", posted.extras.getString(android.app.Notification.EXTRA_TITLE));

		// A one-element array lets the anonymous task write its thread name back, since captured
		// locals must be effectively final.
		final String[] ranOn = new String[1];
		new LongTaskHandler().execute(new ILongTask() {
			@Override
			public void doTask() {
				ranOn[0] = Thread.currentThread().getName();
			}
		});
		Host.settle();
		print(13, "background task", "ran on " + ranOn[0]);

		// The fields are set directly, and toJson prints them.
		Notification json = new Notification();
		json.Title = "New levels";
		json.Text = "Ten new traps";
		print(14, "notification as JSON", json.toJson());
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
	 * next launch in turn.
	 */
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}

	/**
	 * The newest message under the tag, so each print shows what the step just logged.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		return items.get(items.size() - 1).msg;
	}

	private static void print(int job, String name, Object what) {
		System.out.println(job + " " + name + ": " + what);
	}
}
