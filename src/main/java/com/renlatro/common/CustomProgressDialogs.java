/*
 * Builds and shows one loading dialog at a time for whichever activity last called getInstance.
 * getInstance points the single shared instance at that activity and looks up the style and
 * drawable ids by name, so later factory calls use the newest activity. showProgressDialog
 * dismisses the dialog held in renlaTroDialog, builds a new one from the type code and shows it.
 * hideProgress dismisses that same dialog. Both post their work with runOnUiThread, so they can be
 * called from any thread.
 */
package com.renlatro.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.WindowManager;

public class CustomProgressDialogs {

	private static CustomProgressDialogs instance;
	private Activity activity;
	Resources resources;
	String packageName;
	/**
	 * The dialog showProgressDialog last created. It is not cleared after dismissal, so isShowing
	 * tells whether it is on screen.
	 */
	Dialog renlaTroDialog;
	int styleId;
	int imageId;

	/**
	 * The fields are set again on every call, not only the first, so a second activity calling
	 * this replaces the first one for all later dialogs.
	 */
	public static synchronized CustomProgressDialogs getInstance(Activity activity) {
		if (CustomProgressDialogs.instance == null) {
			CustomProgressDialogs.instance = new CustomProgressDialogs();
		}
		CustomProgressDialogs.instance.activity = activity;
		CustomProgressDialogs.instance.resources = activity.getResources();
		CustomProgressDialogs.instance.packageName = activity.getPackageName();
		CustomProgressDialogs.instance.initializeResources();
		return CustomProgressDialogs.instance;
	}
	
	/**
	 * getIdentifier returns 0 when this package has no resource of that name, so either id can be
	 * 0.
	 */
	private void initializeResources() {
		styleId = resources.getIdentifier("TransparentProgressDialog", "style", packageName);
		imageId = resources.getIdentifier("progressbar", "drawable", packageName);
	}
	
	public TransparentProgressDialog getTransparentProgressDialog() {
		return this.getTransparentProgressDialog(false);
	}

	public TransparentProgressDialog getTransparentProgressDialog(boolean disableBlackBackground) {

		TransparentProgressDialog customCircleDialog = new TransparentProgressDialog(activity, styleId, imageId);
		customCircleDialog.setCanceledOnTouchOutside(false);
		
		// FLAG_DIM_BEHIND darkens the screen behind the dialog; clearing it leaves that content
		// undimmed.
		if (disableBlackBackground) {		
			customCircleDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		return customCircleDialog;
	}

	public ProgressDialog getProgressDialog(String message, String title) {
		return this.getProgressDialog(message, title, false);
	}
	
	public ProgressDialog getProgressDialog(String message, String title, boolean disableBlackBackground) {

		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
		progressDialog.setIndeterminate(true);
		
		if (disableBlackBackground) {
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		// The window background is made transparent whatever disableBlackBackground is.
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return progressDialog;
	}
	
	public void showProgressDialog(final String message, final String title, final int type){
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Dismissing first keeps one tracked dialog on screen; a replaced dialog would
				// otherwise stay visible with nothing left to hide it.
				if (renlaTroDialog != null && renlaTroDialog.isShowing()) {
					renlaTroDialog.dismiss();
				}

				// The transparent types build the spinner-only dialog, the others the titled one;
				// the types without black background also turn off the dimmed background.
				switch (type) {
				case Constants.DialogType.TransparentProgressDialogWithBlackBackground:
					renlaTroDialog = getTransparentProgressDialog();
					break;
				case Constants.DialogType.TransparentProgressDialogWithoutBlackBackground:
					renlaTroDialog = getTransparentProgressDialog(true);
					break;
				case Constants.DialogType.ProgressDialogWithBlackBackground:
					renlaTroDialog = getProgressDialog(message, title);
					break;
				case Constants.DialogType.ProgressDialogWithoutBlackBackground:
					renlaTroDialog = getProgressDialog(message, title, true);
					break;
				default:
					break;
				}

				if (renlaTroDialog != null) {
					renlaTroDialog.show();
				}
			}
		});
	}

	public void hideProgress() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing once the activity is finishing, or when no dialog exists or it is
				// already hidden.
				if (!activity.isFinishing() && renlaTroDialog != null && renlaTroDialog.isShowing()) {
					renlaTroDialog.dismiss();
				}
			}
		});
	}

}
