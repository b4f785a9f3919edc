/*
 * Shows custom toasts at info, warning or error level, one at a time. getInstance returns one
 * shared instance, rebinds it to the given activity and resolves the text and layout ids by name
 * on each call. Each show method maps its level to a layout id through getToastLayoutId. On the UI
 * thread it cancels the current toast and then creates and shows a new RenlaTroToast. The
 * one-argument overloads use the short duration.
 */
package com.renlatro.common;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

public class Toaster {

    private static Toaster instance;
    private Activity activity;
    /**
     * The toast now on screen, or null; it is replaced on each show and cleared by
     * killCustomToast.
     */
    RenlaTroToast renlaTroToast;
    /* resources */
    Resources resources;
    String packageName;
    /* layout specific resources */
    int tvToastMessage;
    int toast_error;
    int toast_info;
    int toast_warning;

    public synchronized static Toaster getInstance(Activity activity) {
        if (instance == null) {
            instance = new Toaster();
        }
        instance.activity = activity;
        instance.resources = activity.getResources();
        instance.packageName = activity.getPackageName();
        // The ids are resolved again from the newly bound activity's resources, so they match the
        // package of the latest activity.
        instance.initializeResources();
        return instance;
    }

    private void initializeResources() {
        /* Message */
        tvToastMessage = resources.getIdentifier("tvToastMessage", "id", packageName);
        /* Toasts */
        toast_error = resources.getIdentifier("toast_error", "layout", packageName);
        toast_info = resources.getIdentifier("toast_info", "layout", packageName);
        toast_warning = resources.getIdentifier("toast_warning", "layout", packageName);
    }

    public void showInfo(String message) {
        showInfo(message, true);
    }

    public void showInfo(String message, boolean isShort) {
        showCustomToast(message, isShort, Constants.ToastType.Info);
    }

    public void showWarning(String message) {
        showWarning(message, true);
    }

    public void showWarning(String message, boolean isShort) {
        showCustomToast(message, isShort, Constants.ToastType.Warning);
    }

    public void showError(String message) {
        showError(message, true);
    }

    public void showError(String message, boolean isShort) {
        showCustomToast(message, isShort, Constants.ToastType.Error);
    }

    /**
     * toastType is one of the Constants.ToastType codes.
     */
    private void showCustomToast(String message, boolean isShort, int toastType) {
        showCustomToast(message, isShort, getToastLayoutId(toastType), tvToastMessage);
    }

    /**
     * Runs on the UI thread. isShort true maps to Toast.LENGTH_SHORT and false to
     * Toast.LENGTH_LONG.
     */
    private void showCustomToast(final String message, final boolean isShort, final int toastLayoutId, final int textMessageId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous toast is cancelled before the new one is created, so a new message
                // replaces the one on screen.
                killCustomToast();
                renlaTroToast = new RenlaTroToast(activity, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG,
                        toastLayoutId, textMessageId);
                renlaTroToast.show();
            }
        });
    }

    /**
     * Can be called when no toast exists, and it always leaves the field null.
     */
    private void killCustomToast() {
        if (renlaTroToast != null) {
            renlaTroToast.cancel();
        }
        renlaTroToast = null;
    }

    /**
     * Any type other than the Constants.ToastType codes returns layout id 0.
     */
    private int getToastLayoutId(int toastType) {
        int toastLayoutId = 0;
        switch (toastType) {
            case Constants.ToastType.Info:
                toastLayoutId = toast_info;
                break;
            case Constants.ToastType.Warning:
                toastLayoutId = toast_warning;
                break;
            case Constants.ToastType.Error:
                toastLayoutId = toast_error;
                break;
        }
        return toastLayoutId;
    }

}
