/*
 * Shows a dialog promoting another app, picked at random from the entry whose package id matches
 * the current app. Settings arrive as a serialized string and are deserialized first; any
 * exception there is printed and swallowed. Unless the dialog is shown at once, it appears only
 * when the interstitial show count, the stored launch count and the days since the last promotion
 * all reach their thresholds. getInstance binds the shared instance to an activity and resolves
 * the dialog's layout and view ids by name, so it must be called first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class AppsPromoter {

	private static AppsPromoter instance;
	private Activity activity;
	Resources resources;
	String packageName;
	/**
	 * Resource ids looked up by name; the app must define these view ids and the promodialog
	 * layout.
	 */
	int tvPromoHeading, btnCheck, imgView, btnNotNow, promodialog;

	public static synchronized AppsPromoter getInstance(Activity activity) {
		if (instance == null) {
			instance = new AppsPromoter();
		}
		instance.activity = activity;
		instance.resources = activity.getResources();

		instance.packageName = activity.getPackageName();
		instance.initializeResources();
		return instance;
	}

	private void initializeResources() {
		tvPromoHeading = resources.getIdentifier("tvPromoHeading", "id",
				packageName);
		btnCheck = resources.getIdentifier("btnCheck", "id", packageName);
		imgView = resources.getIdentifier("imgView", "id", packageName);
		btnNotNow = resources.getIdentifier("btnNotNow", "id", packageName);
		promodialog = resources.getIdentifier("promodialog", "layout",
				packageName);

	}

	/**
	 * Shows the promotion dialog when due, using serialized application
	 * settings.
	 */
	public void appPromoterLaunched(String appSettings, String sharePrefName,
			String currentPackageId, boolean isShowNow) {
		try {
			appPromoterLaunched(Utils.deSerialize(appSettings,
					ApplicationSettings.class), sharePrefName, currentPackageId,
					isShowNow);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Does nothing offline. Package ids are compared ignoring case, and the last matching entry
	 * wins. With no match, currentPromo stays null and showPromoDialog shows nothing.
	 */
	private void appPromoterLaunched(ApplicationSettings appSettings,
			String sharePrefName, String currentPackageId, boolean isShowNow) {

		boolean isOnline = Utils.IsOnline(activity);

		if (!isOnline) {

			return;
		}

		ArrayList<PromotionDetail> promotionDetails = appSettings.getDetails();
		PromotionDetail currentPromo = null;
		for (PromotionDetail promo : promotionDetails) {

			if (promo.getApplicationPackageId().equalsIgnoreCase(
					currentPackageId)) {

				currentPromo = promo;
			}
		}

		if (isShowNow) {
			showPromoDialog(currentPromo);
		} else {
			SharedPreferences sharedPreferences = activity.getSharedPreferences(
					sharePrefName, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			long launch_count = sharedPreferences.getLong("launch_count", 0);

			long date_promo = sharedPreferences.getLong("date_promo", 0);
			// Number of interstitials shown so far
			int count = sharedPreferences.getInt("showcount", 0);

			// If it's the first launch, save the date in shared pref's
			if (date_promo == 0) {
				date_promo = System.currentTimeMillis();
				editor.putLong("date_promo", date_promo);

			}
			// With the defaults (3 interstitials, 7 launches, 3 days), a count of 3 and a
			// launch_count of 7 show the dialog once two days have passed since date_promo, which
			// is then reset to now.
			if (count >= appSettings.getInterstitialCount()) {
				if (launch_count >= appSettings.getLaunchesUntilPromt()) {

					if (System.currentTimeMillis() >= date_promo
							+ ((appSettings.getDaysUntilPromt() - 1) * 24L * 60 * 60 * 1000)) {

						editor.putLong("date_promo", System.currentTimeMillis());
						showPromoDialog(currentPromo);

					}
				}
				// Preferences are saved only inside this branch, so a first-launch date recorded
				// while count is below the threshold is not written.
				editor.apply();
			}
		}
	}

	/**
	 * Picks one promoted app at random and uses that same index for the heading, button text,
	 * store link and icon.
	 */
	private void showPromoDialog(final PromotionDetail current) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (current != null) {

					Random random = new Random();

					// nextInt throws for an empty list, so the matching entry needs at least one
					// promoted app.
					final int randomNum = random.nextInt(current.getDetails()
							.size());

					final Dialog dialog = new Dialog(activity);
					// Touches outside the dialog are ignored, so one of its buttons must be
					// pressed to leave it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
							.inflate(promodialog, null);
					TextView tv = (TextView) layout.findViewById(tvPromoHeading);

					tv.setText("Please check "
							+ current.getDetails().get(randomNum).getName());

					Button checkButton = (Button) layout.findViewById(btnCheck);

					checkButton.setText("Try "
							+ current.getDetails().get(randomNum).getName());

					checkButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// The market scheme opens the store page of the promoted
									// package.
									activity.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ current.getDetails()
															.get(randomNum)
															.getApplicationPackageId())));
									dialog.dismiss();
								}
							});
						}
					});

					ImageView thumbNail = (ImageView) layout
							.findViewById(imgView);
					// DownloadImageTask fetches the icon from the entry's icon path into the
					// thumbnail view.
					new DownloadImageTask(thumbNail).execute(current
							.getDetails().get(randomNum).getIconPath());

					Button notNowButton = (Button) layout.findViewById(btnNotNow);
					notNowButton.setText("Not now");
					notNowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setContentView(layout);
					dialog.show();
				}
			}
		});
	}
}
