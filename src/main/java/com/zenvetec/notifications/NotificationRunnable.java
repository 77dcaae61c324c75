/*
 * Callback that NotificationCenter calls with the object passed to notify.
 */
package com.zenvetec.notifications;

public interface NotificationRunnable {
	void run(Object object);
}
