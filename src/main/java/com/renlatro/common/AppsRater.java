/*
 * Prompts the user to rate the app in the store and offers to share its store link.
 * appRaterLaunched counts launches in shared preferences and shows the rate dialog once both the
 * launch and day thresholds are met, unless the user has asked not to be prompted again. The
 * dialog's No thanks button records that choice through the same editor. getInstance binds the
 * shared instance to an activity, gets the sharing manager and resolves layout, view and string
 * ids by name, so it must be called before the other methods. The rate, share and dialog methods
 * each post their work to the UI thread.
 */
package com.renlatro.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppsRater {
	private static AppsRater instance;
	private Activity activity;
	Resources resources;
	String packageName;
	/**
	 * Ids looked up by name; the app must define the ratedialog layout, these views and the
	 * shareText and app_name strings. getString throws if app_name is missing.
	 */
	int tvRateDialogHeading, tvHeading, btnRate, btnNotNow, btnNoThanks,
			ratedialog, shareText;
	String appName;
	SharingManager sharingManager;
	public static synchronized AppsRater getInstance(Activity activity) {
		if (instance == null) {
			instance = new AppsRater();
		}
		instance.activity = activity;
		instance.resources = activity.getResources();

		instance.packageName = activity.getPackageName();
		Utils.logDebug("Initializing AppsRater1");
		// The sharing manager must exist before initializeResources runs, because that method
		// calls its initialize.
		instance.sharingManager = SharingManager.getInstance(activity);
		Utils.logDebug("Initializing AppsRater2");
		instance.initializeResources();
		return instance;
	}

	private void initializeResources() {
		tvRateDialogHeading = resources.getIdentifier("tvRateDialogHeading",
				"id", packageName);
		tvHeading = resources.getIdentifier("tvHeading", "id", packageName);
		btnRate = resources.getIdentifier("btnRate", "id", packageName);
		btnNotNow = resources.getIdentifier("btnNotNow", "id", packageName);
		btnNoThanks = resources.getIdentifier("btnNoThanks", "id", packageName);
		ratedialog = resources.getIdentifier("ratedialog", "layout",
				packageName);
		appName = activity.getString(resources.getIdentifier("app_name",
				"string", packageName));
		shareText = resources.getIdentifier("shareText", "string",
				packageName);

		sharingManager.initialize();
	}

	/**
	 * Counts a launch and shows the rate dialog once both the launch count and
	 * the number of days have been reached.
	 * 
	 * @param appTitle
	 *            The title of your application displayed to user
	 * @param appPackage
	 *            Package name of the application opened in the store
	 * @param sharePrefName
	 *            Name of the shared preferences used to store the counters.
	 * @param isShowNow
	 *            true to open prompt now without any validation.
	 * 
	 */
	public void appRaterLaunched(int numberOfLaunch, int numberOfDays,
			String appTitle, String appPackage, String sharePrefName,
			boolean isShowNow) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				sharePrefName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (isShowNow) {
			showRateDialog(editor, appTitle, appPackage, true);
		} else {
			boolean dontshowagain = sharedPreferences.getBoolean(
					"dontshowagain", false);

			if (dontshowagain) {
				return;
			} else {
				long launch_count = sharedPreferences
						.getLong("launch_count", 0);
				launch_count += 1;
				editor.putLong("launch_count", launch_count);

				long date_firstLaunch = sharedPreferences.getLong(
						"date_firstlaunch", 0);

				// If it's the first launch, save the date in shared pref's
				if (date_firstLaunch == 0) {
					date_firstLaunch = System.currentTimeMillis();
					editor.putLong("date_firstlaunch", date_firstLaunch);
				}

				if (launch_count >= numberOfLaunch
						&& System.currentTimeMillis() >= date_firstLaunch
								+ (numberOfDays * 24L * 60 * 60 * 1000)) {

					editor.putLong("date_firstlaunch",
							System.currentTimeMillis());
					showRateDialog(editor, appTitle, appPackage, true);
				}
				editor.apply();
			}
		}
	}

	/**
	 * Opens the store page of the running app's own package, whereas the rate dialog uses the
	 * package it is given.
	 */
	public void rateApplication() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + packageName)));
			}
		});
	}

	public void shareApplication() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String localSubject = "Check out this game";

				// Any {0} in shareText becomes the app's store web link; the same link is also
				// passed separately to the sharing manager.
				String localText = activity.getString(shareText).replace("{0}",
						"http://play.google.com/store/apps/details?id="
								+ packageName);
				sharingManager
						.showSharingProviders(localSubject, localText,
								"http://play.google.com/store/apps/details?id="
										+ packageName, "Share " + appName);

			}
		});
	}

	/**
	 * Returns without showing anything when offline. If isAuto is true, the dialog shows Remind me
	 * later and No thanks; if false, it shows Not now and hides No thanks. appRaterLaunched always
	 * passes true.
	 */
	public void showRateDialog(final SharedPreferences.Editor editor,
			final String appTitle, final String appPackage, final boolean isAuto) {
		boolean isOnline = Utils.IsOnline(activity);
		if (!isOnline) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setCanceledOnTouchOutside(false);
				LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
						.inflate(ratedialog, null);
				TextView heading = (TextView) layout.findViewById(tvHeading);
				heading.setText("Rate " + appTitle);
				TextView tv = (TextView) layout
						.findViewById(tvRateDialogHeading);
				tv.setText("If you like " + appTitle
						+ ", \n please rate it. Thanks for your support!");
				Button rateButton = (Button) layout.findViewById(btnRate);
				rateButton.setText("Rate now");
				rateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appPackage)));
						dialog.dismiss();
					}
				});

				if (isAuto) {
					Button notNowButton = (Button) layout.findViewById(btnNotNow);
					notNowButton.setText("Remind me later");
					notNowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					Button noThanksButton = (Button) layout.findViewById(btnNoThanks);
					noThanksButton.setText("No, thanks");
					noThanksButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The choice is recorded only when an editor was given; commit writes
							// it synchronously instead of in the background.
							if (editor != null) {
								editor.putBoolean("dontshowagain", true);
								editor.commit();
							}
							dialog.dismiss();
						}

					});
				} else {
					Button notNowButton = (Button) layout.findViewById(btnNotNow);
					notNowButton.setText("Not now");
					notNowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					Button noThanksButton = (Button) layout.findViewById(btnNoThanks);
					noThanksButton.setVisibility(View.GONE);
				}

				dialog.setContentView(layout);
				dialog.show();
			}
		});

	}

}
