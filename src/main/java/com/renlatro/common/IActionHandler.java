package com.renlatro.common;

/**
 * NotificationManager calls these on the UI thread, before dismissing its dialog.
 */
public interface IActionHandler {

	/**
	 * This method is called on positive or negative button [Ok, Cancel] clicked in notification Show 
	 */
	void handle();
}
