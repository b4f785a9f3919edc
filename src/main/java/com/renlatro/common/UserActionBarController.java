package com.renlatro.common;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a message bar with an optional button inside the given layout, and hides it again after
 * the hide time. The button hides the bar and hands the token to the listener.
 */
public class UserActionBarController {

	public interface ActionListener {
		void onAction(Parcelable token);
	}

	private LinearLayout barView;
	private TextView messageView;
	private Button button;
	private Parcelable actionToken;
	private long hideTime;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideMessageBar(true);
		}
	};

	/**
	 * buttonIconId is the drawable shown left of the button's text; 0 shows none.
	 */
	public UserActionBarController(LinearLayout barView, final ActionListener actionListener,
			int messageViewId, int buttonViewId, int buttonIconId) {
		this.barView = barView;
		messageView = (TextView) barView.findViewById(messageViewId);
		button = (Button) barView.findViewById(buttonViewId);
		button.setCompoundDrawablesWithIntrinsicBounds(buttonIconId, 0, 0, 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMessageBar(true);
				if (actionListener != null) {
					actionListener.onAction(actionToken);
				}
			}
		});
	}

	public void setHideTime(long hideTime) {
		this.hideTime = hideTime;
	}

	public void showMessageBar(boolean immediate, CharSequence message, Parcelable actionToken,
			String buttonText) {
		this.actionToken = actionToken;
		messageView.setText(message);
		button.setText(buttonText);
		button.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
		barView.setVisibility(View.VISIBLE);
		barView.removeCallbacks(hideRunnable);
		barView.postDelayed(hideRunnable, hideTime);
	}

	public void hideMessageBar(boolean immediate) {
		barView.removeCallbacks(hideRunnable);
		barView.setVisibility(View.GONE);
	}
}
