/*
 * Shows in-app dialogs and status-bar notifications for the activity and Unity game object last
 * passed to getInstance. getInstance points the shared instance at them and resolves layout, view,
 * string and drawable ids by name; the other methods read these ids. The public showNotification
 * parses a serialised Notification and maps its ExtraData operation to the OK action.
 * showAlertDialog reports button presses back to Unity as PositiveAction or NegativeAction
 * messages. Both build their dialog through the private showNotification on the UI thread, and
 * showAboutScreen and scheduleLocalNotification also post their work with runOnUiThread.
 */
package com.renlatro.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification.Builder;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class NotificationManager {

	/**
	 * Created lazily under the class lock in getInstance and shared by every caller.
	 */
	private static NotificationManager instance = null;

	private Activity activity;
	/**
	 * Name of the Unity object that receives the messages sent by showAlertDialog's buttons.
	 */
	private String gameObject;
	int aboutDialogId;
	int notificationDialogId;
	int btnOKId;
	int btnCancelId;
	int closeId;
	int fbId;
	int tvTitleId;
	int tvTextId;
	int webviewId;
	int gpsId;
	int dataId;
	int pw_notification;
	
	Resources resources;
	String packageName;

	/**
	 * Every call overwrites the fields. Runnables posted earlier read the fields only when they
	 * run, so they also see the newest activity and game object.
	 */
	public static synchronized NotificationManager getInstance(Activity activity, String gameObject) {
		if (NotificationManager.instance == null) {
			NotificationManager.instance = new NotificationManager();
		}
		NotificationManager.instance.activity = activity;
		NotificationManager.instance.resources = activity.getResources();
		NotificationManager.instance.packageName = activity.getPackageName(); 
		NotificationManager.instance.gameObject = gameObject;
		NotificationManager.instance.initializeResources();
		return NotificationManager.instance;
	}

	/**
	 * Posts at once; nothing here delays it. A second call with the same id replaces the earlier
	 * notification instead of adding one.
	 */
	public void scheduleLocalNotification(final int id, final String title, final String content) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.NotificationManager notificationManager = (android.app.NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);

				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				// Tapping the notification starts this activity's class through the PendingIntent.
				Intent launchIntent = new Intent(activity.getApplicationContext(), activity.getClass());
				PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, launchIntent, 0);

				Builder builder = new Builder(activity.getApplicationContext())
					.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(pw_notification)
					.setContentIntent(pendingIntent)
					.setSound(alarmSound, AudioManager.STREAM_NOTIFICATION)
					.setWhen(System.currentTimeMillis()); 
				
				// Notification.Builder.build only exists from Jelly Bean on, so older versions use
				// getNotification.
				android.app.Notification notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification() : builder.build();
				// FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps
				// it.
				notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(id, notification);
			}
		});
	}

	/**
	 * Any lookup returns 0 when the name is missing from this package, and findViewById with such
	 * an id returns null for the dialogs below.
	 */
	private void initializeResources() {
		fbId = resources.getIdentifier("fb", "id", packageName);
		closeId = resources.getIdentifier("imageView_close", "id", packageName);
		webviewId = resources.getIdentifier("webview", "id", packageName);
		gpsId = resources.getIdentifier("gps", "id", packageName);
		
		btnOKId 		= resources.getIdentifier("btnOK", 	 "id", packageName);
		tvTextId 		= resources.getIdentifier("tvText", 	 "id", packageName);
		tvTitleId 		= resources.getIdentifier("tvTitle", 	 "id", packageName);
		btnCancelId 	= resources.getIdentifier("btnCancel", 	 "id", packageName);
		
		notificationDialogId	= resources.getIdentifier("notificationdialog", "layout", packageName);
		aboutDialogId			= resources.getIdentifier("about", "layout", packageName);
		// This string resource holds the HTML that showAboutScreen loads into its WebView.
		dataId					= resources.getIdentifier("about", "string", packageName);
		pw_notification			= resources.getIdentifier("pw_notification", "drawable", packageName);
	}

    public void showNotification(String notificationString){
        try {
            // Anything thrown while parsing or reading the result lands in the catch at the end,
            // and no dialog is shown.
            final Notification currentNotification = Utils.deSerialize(notificationString, Notification.class);

            String positiveButtonName = "";

            // Without ExtraData the name stays empty, so the OK button keeps its label from the
            // layout. The last argument also hides Cancel in that case.
            if (currentNotification.Data!=null) positiveButtonName = currentNotification.Data.ButtonText;

            showNotification(positiveButtonName, "Cancel", currentNotification.Title, currentNotification.Text,
                    new IActionHandler() {
                        @Override
                        public void handle() {


                            // handle is called from a click handler already on the UI thread, so
                            // runOnUiThread runs this at once, before the dialog is dismissed.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (currentNotification.Data!=null) {
                                        // Rate and Share run AppsRater, Custom opens Data.URL; any
                                        // other operation only closes the dialog.
                                        switch (currentNotification.Data.Operation) {

                                            case Constants.ActionType.Rate:
                                                AppsRater.getInstance(activity).rateApplication();
                                                break;
                                            case Constants.ActionType.Share:
                                                AppsRater.getInstance(activity).shareApplication();
                                                break;
                                            case Constants.ActionType.Custom:
                                                try {
                                                    // A null URL, or no app able to view it, throws
                                                    // here; the error is printed and the dialog still
                                                    // closes.
                                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentNotification.Data.URL)));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }

                                }
                            });
                        }

                    },

                    new IActionHandler() {
                        // Cancel only closes the dialog.
                        @Override
                        public void handle() {

                        }
                    },

                    currentNotification.Data!=null
                    );
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Each button sends its message to the Unity object with an empty argument, then the dialog
	 * closes.
	 */
	public void showAlertDialog(
			String positiveButtonName,
			String negativeButtonName, 
			String title,
			String message,
			boolean showNegativeButton) {
		
		showNotification(
				positiveButtonName, 
				negativeButtonName, 
				title, 
				message,
				new IActionHandler() {
			@Override
			public void handle() {
				UnityPlayer.UnitySendMessage(NotificationManager.this.gameObject, "PositiveAction", "");
			}
		}, 

		new IActionHandler() {
			@Override
			public void handle() {
				UnityPlayer.UnitySendMessage(NotificationManager.this.gameObject, "NegativeAction", "");
			}
		},
		showNegativeButton);
	}

	/**
	 * Builds a new Dialog on every call and keeps no reference to earlier ones, so several can be
	 * open at once.
	 */
	private void showNotification(final String positiveButtonName,
			final String negativeButtonName, final String title,
			final String message, final IActionHandler positiveAction,
			final IActionHandler negativeAction, final boolean showNegativeButton) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog notification = new Dialog(activity);
				// Outside taps cannot close the dialog. The back key still can, since
				// setCancelable is left at its default, and that path runs neither action.
				notification.setCanceledOnTouchOutside(false);
				notification.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = LayoutInflater.from(activity);
				View notificationView = inflater.inflate(notificationDialogId, null);

				Button btnOK 		= (Button) notificationView.findViewById(btnOKId);
				Button btnCancel 	= (Button) notificationView.findViewById(btnCancelId);
				TextView tvTitle 		= (TextView) notificationView.findViewById(tvTitleId);
				TextView tvText 		= (TextView) notificationView.findViewById(tvTextId);
				
				tvTitle.setText(title);
				tvText.setText(message);

				// A null or empty name keeps the label set in the layout.
				if(!TextUtils.isEmpty(positiveButtonName)) {
					btnOK.setText(positiveButtonName);
				}
				btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(positiveAction != null) {
									positiveAction.handle();
								}
								// The action runs before dismiss, so if the action throws, the
								// dialog stays open.
								notification.dismiss();
							}
						});
					}
				});

				btnCancel.setText(negativeButtonName);
				// GONE also removes the button's space from the layout. The text is still set
				// while it is hidden.
				btnCancel.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(negativeAction != null) {
									negativeAction.handle();
								}

								notification.dismiss();
							}
						});
					}
				});

				notification.setContentView(notificationView);
				notification.show();
			}
		});
	}

	/**
	 * Shows the about dialog. Two image views each open a link with ACTION_VIEW and then close the
	 * dialog, and a WebView shows the about string.
	 */
	public void showAboutScreen() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog about = new Dialog(activity);
				about.requestWindowFeature(Window.FEATURE_NO_TITLE);
				about.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				LayoutInflater inflater = LayoutInflater.from(activity);
				final View notificationView = inflater.inflate(aboutDialogId, null);

				ImageView fb = (ImageView) notificationView.findViewById(fbId);
				fb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/samplestudio")));
									// dismiss comes after startActivity, so when no app handles
									// the link, the exception skips it and the dialog stays open.
									about.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});

				ImageView gps = (ImageView) notificationView.findViewById(gpsId);
				gps.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
									about.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});

				WebView wvAbout = (WebView) notificationView.findViewById(webviewId);
				// Returning true consumes the long press. With the two calls below this stops the
				// WebView from reacting to it, and no vibration is given.
				wvAbout.setOnLongClickListener(new OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						// Disabling long click
						return true;
					}
				});
				wvAbout.setLongClickable(false);
				wvAbout.setHapticFeedbackEnabled(false);
				// The about string resource is shown as UTF-8 HTML, read as it is rather than as a URL.
				wvAbout.loadDataWithBaseURL(null, activity.getString(dataId), "text/html", "UTF-8", null);

				about.setContentView(notificationView);
				about.show();
			}
		});
	}

}
