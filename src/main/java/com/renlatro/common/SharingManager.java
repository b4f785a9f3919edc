/*
 * Shows a full-screen dialog of share tiles and turns a tap into an Android share intent, a web
 * share page, an SMS or a store page. getInstance returns one shared instance and rebinds it to
 * the given activity. initialize fills the provider map on a background pool, resolves view,
 * layout and style ids by name, and records which provider packages are installed.
 * showSharingProviders inflates the layout with those ids, so it relies on initialize having
 * finished. Each tile's touch listener animates the press and raises the click. One shared click
 * listener picks the action from the tile's tag and the share type, and shows a message bar when
 * that choice is not supported.
 */
package com.renlatro.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Telephony;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlatro.common.interfaces.ILongTask;

import java.util.HashMap;
import java.util.Map;

public class SharingManager {

    /**
     * The SHARETYPE_ codes are the keys of sharingProviders and are stored as each tile's tag, and
     * the click listener compares the tag with them.
     */
    public final static int SHARETYPE_FACEBOOK = 1;
    public final static int SHARETYPE_TWITTER = 2;
    public final static int SHARETYPE_GOOGLEPLUS = 3;
    public final static int SHARETYPE_WHATSAPP = 4;
    public final static int SHARETYPE_PININTEREST = 5;
    public final static int SHARETYPE_EMAIL = 6;
    public final static int SHARETYPE_TUMBLR = 7;
    public final static int SHARETYPE_MESSAGE = 8;
    public final static int SHARETYPE_OTHER = 9;
    /**
     * The INTENT_SHARE_TYPE_ codes choose how a click builds its intent: TEXT builds its own
     * ACTION_SEND from subject and body, while IMAGE and HTML send the caller's shareIntent.
     */
    public final static int INTENT_SHARE_TYPE_TEXT = 1;
    public final static int INTENT_SHARE_TYPE_IMAGE = 2;
    public final static int INTENT_SHARE_TYPE_HTML = 3;
    private static SharingManager instance;
    /**
     * These ids are resolved by name in initializeSharingManager and stay 0 until then;
     * getIdentifier also returns 0 for a name it cannot find.
     */
    int styleId;
    int layoutId;
    int linearLayoutId;
    int actionBarButtonId;
    int actionBarMessageId;
    DecelerateInterpolator sDecelerator;
    OvershootInterpolator sOverShooter;
    /**
     * Holds the latest message bar controller, so showMessage can hide the previous bar before it
     * creates the next one.
     */
    UserActionBarController mActionBarController;
    private Activity activity;
    /**
     * Set to true only at the end of initializeSharingManager, after the map, the ids and the
     * install flags are all filled.
     */
    private boolean isInitialized;
    /**
     * Keyed by SHARETYPE_ code; the same key is the tag of the provider's tile.
     */
    Map<Integer, SharingProvider> sharingProviders = new HashMap<>();
    PackageManager packageManager;
    int cancelButton;
    int headingText;
    /* resources */
    Resources resources;
    String packageName;

    /**
     * Each call replaces the activity, resources and package manager. The provider map is kept,
     * since initializeSharingManager fills it only once.
     */
    public synchronized static SharingManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SharingManager();
        }
        instance.activity = activity;
        instance.resources = instance.activity.getResources();
        instance.packageName = instance.activity.getPackageName();
        instance.packageManager = activity.getPackageManager();
        // The interpolators are rebuilt on each call; a tension of 10 makes the release overshoot
        // scale 1 noticeably before it settles.
        instance.sDecelerator = new DecelerateInterpolator();
        instance.sOverShooter = new OvershootInterpolator(10);
        return instance;
    }

    /**
     * Returns true only when packageId is non-empty and getPackageInfo finds it. An empty id, as
     * used by the Other provider, is never installed, and NameNotFoundException gives false.
     */
    private boolean isAppInstalled(String packageId) {
        boolean isAppInstalled = false;
        if (!TextUtils.isEmpty(packageId)) {

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);
                if (packageInfo != null) {
                    isAppInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
        }

        return isAppInstalled;
    }

    /**
     * Runs initializeSharingManager on the thread pool executor and returns at once, so the map
     * and ids are not ready when this call returns.
     */
    public void initialize() {
        if (isInitialized == false) {
            LongTaskHandler task = new LongTaskHandler();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ILongTask() {

                @Override
                public void doTask() {
                    initializeSharingManager();
                }
            });
        }
    }

    /**
     * Registers nine providers, each with a package id, a web share URL prefix and the id of its
     * tile. An empty prefix means the provider has no web fallback. Install state is checked once
     * at the end of this method; because isInitialized stops another run, it stays fixed for the
     * life of the instance.
     */
    private void initializeSharingManager() {
        sharingProviders.put(SHARETYPE_FACEBOOK, new SharingProvider("com.facebook.katana", "https://www.facebook.com/sharer/sharer.php?u=", resources.getIdentifier("share_icon_facebook", "id", packageName)));
        sharingProviders.put(SHARETYPE_TWITTER, new SharingProvider("com.twitter.android", "https://twitter.com/share?url=", resources.getIdentifier("share_icon_twitter", "id", packageName)));
        sharingProviders.put(SHARETYPE_GOOGLEPLUS, new SharingProvider("com.google.android.apps.plus", "https://plus.google.com/share?url=", resources.getIdentifier("share_icon_google", "id", packageName)));
        sharingProviders.put(SHARETYPE_WHATSAPP, new SharingProvider("com.whatsapp", "", resources.getIdentifier("share_icon_whatsapp", "id", packageName)));
        sharingProviders.put(SHARETYPE_PININTEREST, new SharingProvider("com.pinterest", "https://pinterest.com/pin/create/button/?url=", resources.getIdentifier("share_icon_pinterest", "id", packageName)));
        sharingProviders.put(SHARETYPE_EMAIL, new SharingProvider("com.google.android.gm", "", resources.getIdentifier("share_icon_email", "id", packageName)));
        sharingProviders.put(SHARETYPE_TUMBLR, new SharingProvider("com.tumblr", "http://www.tumblr.com/share/link?url=", resources.getIdentifier("share_icon_tumblr", "id", packageName)));
        sharingProviders.put(SHARETYPE_MESSAGE, new SharingProvider("com.android.providers.telephony", "", resources.getIdentifier("share_icon_message", "id", packageName)));
        sharingProviders.put(SHARETYPE_OTHER, new SharingProvider("", "", resources.getIdentifier("share_icon_other", "id", packageName)));
        /* non-provider resources */
        cancelButton = resources.getIdentifier("share_cancel", "id", packageName);
        // A missing resource name leaves its id at 0, which breaks the view lookups in
        // setListeners and the inflate in showSharingProviders.
        headingText = resources.getIdentifier("share_layout_header_title", "id", packageName);
        linearLayoutId = resources.getIdentifier("actionBar", "id", packageName);
        actionBarMessageId = resources.getIdentifier("Actionbar_message", "id", packageName);
        actionBarButtonId = resources.getIdentifier("Actionbar_button", "id", packageName);
        layoutId = resources.getIdentifier("share_layout", "layout", packageName);
        styleId = resources.getIdentifier("DialogAnimation", "style", packageName);

        for (SharingProvider sp : sharingProviders.values()) {
            sp.setIsPackageFoundOnDevice(isAppInstalled(sp.getPackageId()));
        }
        isInitialized = true;
    }

    /**
     * Shares plain text with no caller intent, so any tile that is not Message and whose app is
     * installed or which is Other builds a text ACTION_SEND.
     */
    public void showSharingProviders(String subject, String body, String shareLink, String popupTitle) {
        showSharingProviders(subject, body, shareLink, popupTitle, null, INTENT_SHARE_TYPE_TEXT);
    }

    /**
     * On KitKat and later it sends text/plain through ACTION_SEND, aimed at the default SMS app.
     * On older versions it opens an sms: URI and passes the text in the sms_body extra.
     */
    private void sendViaSMS(String bodyText) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            // With no default SMS package the intent is left untargeted, so any app that takes
            // text/plain may receive it.
            if (defaultSmsPackage != null) {
                sendIntent.setPackage(defaultSmsPackage);
            }
            activity.startActivity(sendIntent);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", bodyText);
            activity.startActivity(sendIntent);
        }
    }

    /**
     * Every provider's tile id, the cancel id and the header id must resolve to views in v,
     * because each result is used without a null check. popupTitle must also be non-null, since it
     * is upper-cased.
     */
    private void setListeners(final Dialog dialog, View v, String popupTitle, View.OnClickListener onClickListener) {
        ImageView imgClose = (ImageView) v.findViewById(cancelButton);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView headerText = (TextView) v.findViewById(headingText);
        headerText.setText(popupTitle.toUpperCase());

        for (final Integer provider : sharingProviders.keySet()) {
            SharingProvider sharingProvider = sharingProviders.get(provider);
            LinearLayout layout = (LinearLayout) v.findViewById(sharingProvider.getLayoutId());
            // The tag is the provider's map key, and the click listener reads it back to find the
            // provider.
            layout.setTag(provider);

            // The 200 ms duration set on the tile's animator also applies to the press and release
            // animations started on that animator below.
            layout.animate().setDuration(200);
            // Shrinks the tile on press and bounces it back on release or cancel.
            layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                // A press shrinks the tile to 90% with a decelerating curve.
                                view.animate().setInterpolator(sDecelerator).scaleX(0.9f).scaleY(0.9f);
                            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                view.animate().setInterpolator(sOverShooter).scaleX(1f).scaleY(1f);
                                // The click is raised here on an ACTION_UP inside the tile,
                                // because the touch listener consumes the event.
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getX() >= 0 && motionEvent.getX() < view.getWidth()
                                        && motionEvent.getY() >= 0 && motionEvent.getY() < view.getHeight()) {
                                    // Example: on a tile 200 px wide, a release at x = 150 calls
                                    // the click listener set below, and a release at x = 210 only
                                    // restores the scale.
                                    view.performClick();
                                }
                            }
                        }
                    });
                    // Consuming ACTION_DOWN is what lets the tile receive the later UP and CANCEL
                    // events that the code above handles.
                    return true;
                }
            });

            layout.setOnClickListener(onClickListener);
        }
        // The dialog's window animation is set from the style resolved during initialization.
        dialog.getWindow().getAttributes().windowAnimations = styleId;
    }

    /**
     * shareIntent is used for IMAGE and HTML shares and must be non-null for them. subject, body
     * and shareURL are read only when a tile is tapped.
     */
    public void showSharingProviders(final String subject, final String body, final String shareURL, final String popupTitle, final Intent shareIntent, final int intentShareType) {
        final Dialog shareDialog = new Dialog(activity);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(layoutId, null);
        // Android requires requestFeature to be called before setContentView, which runs further
        // below.
        shareDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        shareDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(linearLayoutId);
        // The message bar container starts hidden and is used only through showMessage.
        linearLayout.setVisibility(View.GONE);
        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent sharingIntent = null;
                        int tag = (Integer) v.getTag();
                        SharingProvider sharingProvider = sharingProviders.get(tag);
                        // Only TEXT builds sharingIntent. For IMAGE and HTML it stays null, and
                        // every branch that starts an activity uses shareIntent instead.
                        if (intentShareType == INTENT_SHARE_TYPE_TEXT) {
                            sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                            sharingIntent.setType("text/plain");
                        }
                        // The branches are tried in order. Example: an HTML share tapped on the
                        // Twitter tile gets the "Email or Other" message. An IMAGE share on an
                        // installed Facebook app gets shareIntent aimed at its package.
                        if (tag == SHARETYPE_MESSAGE && intentShareType == INTENT_SHARE_TYPE_TEXT) {
                            shareDialog.dismiss();
                            sendViaSMS(body);
                        } else if (tag == SHARETYPE_MESSAGE && intentShareType == INTENT_SHARE_TYPE_IMAGE) {
                            showMessage(linearLayout, "Please select other sharing options.", "", null);
                        } else if (tag != SHARETYPE_EMAIL && intentShareType == INTENT_SHARE_TYPE_HTML && tag != SHARETYPE_OTHER) {
                            showMessage(linearLayout, "Please select Email or Other.", "", null);
                        } else if (sharingProvider.isPackageFoundOnDevice()) {
                            if (intentShareType == INTENT_SHARE_TYPE_TEXT) {
                                sharingIntent.setPackage(sharingProvider.getPackageId());
                            } else if (intentShareType == INTENT_SHARE_TYPE_IMAGE) {
                                shareIntent.setPackage(sharingProvider.getPackageId());
                            } else if (tag == SHARETYPE_EMAIL) {
                                shareIntent.setPackage(sharingProvider.getPackageId());
                            }
                            shareDialog.dismiss();
                            switch (intentShareType) {
                                case INTENT_SHARE_TYPE_TEXT:
                                    // A chooser is still used even though the intent is aimed at
                                    // one package, and the popup title is its bold heading.
                                    activity.startActivity(Intent.createChooser(sharingIntent, Html.fromHtml("<b>" + popupTitle + "</b>")));
                                    break;
                                case INTENT_SHARE_TYPE_IMAGE:
                                case INTENT_SHARE_TYPE_HTML:
                                    activity.startActivity(Intent.createChooser(shareIntent, Html.fromHtml("<b>" + popupTitle + "</b>")));
                                    break;
                            }
                        } else if (!TextUtils.isEmpty(sharingProvider.getShareURL()) && !TextUtils.isEmpty(shareURL)) {
                            shareDialog.dismiss();
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharingProvider.getShareURL() + Uri.encode(shareURL))));
                            } catch (Exception e) {
                            }
                        } else if (tag != SHARETYPE_OTHER) {
                            // Reached for a provider that is not installed and has no usable
                            // fallback. The button opens the store page for the provider's package
                            // id.
                            showMessage(linearLayout, "Application is not available. Select Other or download the application.", "Download", new UserActionBarController.ActionListener() {
                                @Override
                                public void onAction(Parcelable actionToken) {
                                    try {
                                        shareDialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + sharingProvider.getPackageId()));
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            // Reached only by the Other tile, which opens an untargeted chooser
                            // for the chosen intent.
                            shareDialog.dismiss();
                            switch (intentShareType) {
                                case INTENT_SHARE_TYPE_TEXT:
                                    activity.startActivity(Intent.createChooser(sharingIntent, Html.fromHtml("<b>" + popupTitle + "</b>")));
                                    break;
                                case INTENT_SHARE_TYPE_IMAGE:
                                case INTENT_SHARE_TYPE_HTML:
                                    activity.startActivity(Intent.createChooser(shareIntent, Html.fromHtml("<b>" + popupTitle + "</b>")));
                                    break;
                            }
                        }
                    }
                });
            }
        };

        shareDialog.setContentView(view);
        // Listeners and the window animation are attached after the content view is set and before
        // the dialog is shown.
        setListeners(shareDialog, view, popupTitle, onClickListener);
        shareDialog.show();
    }

    /**
     * Shows the text in the hidden bar inside linearLayout, using the bar ids resolved during
     * initialization. The previous controller is told to hide first, so only the newest message
     * stays, and it hides after 2500. Plain messages pass an empty button label and no listener.
     */
    private void showMessage(final LinearLayout linearLayout, final String message, final String buttonName, final UserActionBarController.ActionListener actionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActionBarController != null) {
                    mActionBarController.hideMessageBar(true);
                }
                mActionBarController = new UserActionBarController(linearLayout,
                        actionListener, actionBarMessageId, actionBarButtonId, 0);
                mActionBarController.setHideTime(2500);
                mActionBarController.showMessageBar(true, message, null, buttonName);
            }
        });
    }

}
