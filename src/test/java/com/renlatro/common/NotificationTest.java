/*
 * Round-trips a fully filled Notification, including its inner ExtraData, through toJson and
 * Utils.deSerialize, checks that each field reads back, comparing the nested data by its string
 * form, and checks that toString gives the same text as toJson.
 */
package com.renlatro.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotificationTest {

	@Test
	public void toJsonReadsBackAsTheSameNotification() {
		Notification notification = new Notification();
		notification.Id = 7;
		notification.Title = "New levels";
		notification.Text = "Ten new traps are waiting.";
		// ExtraData is an inner class, so it has to be created through an existing Notification
		// instance.
		notification.Data = notification.new ExtraData();
		notification.Data.Operation = 3;
		notification.Data.ButtonText = "Open";
		notification.Data.URL = "https://example.com/levels";

		Notification read = Utils.deSerialize(notification.toJson(), Notification.class);

		assertEquals(7, read.Id);
		assertEquals("New levels", read.Title);
		assertEquals("Ten new traps are waiting.", read.Text);
		assertEquals(notification.Data.toString(), read.Data.toString());
		assertEquals(notification.toJson(), notification.toString());
	}
}
