package com.zenvetec.notifications;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Publish/subscribe notification center.
 * Notifications are not stored; they only reach the current subscribers.
 */
public enum NotificationCenter {
	INSTANCE;
	
	/**
	 * Keyed by notification name. A list is created on the first subscription and is kept even
	 * after it becomes empty.
	 */
	private HashMap<String, ArrayList<NotificationRunnable>> listeners = 
		new HashMap<String, ArrayList<NotificationRunnable>>();
	
	public void suscribe(String notification, NotificationRunnable execute) {
		ArrayList<NotificationRunnable> executes = listeners.get(notification);
		if (executes == null) {
			executes = new ArrayList<NotificationRunnable>();
			listeners.put(notification, executes);
		}
		// Adding the same runnable twice makes it run twice per notify. Unsubscribing removes one
		// occurrence.
		executes.add(execute);
	}

	public void unsuscribe(String notification, NotificationRunnable executable) {
		ArrayList<NotificationRunnable> executes = listeners.get(notification);
		if (executes != null) {
			executes.remove(executable);
		}
	}

	public void notify(String notification, Object object) {
		ArrayList<NotificationRunnable> executes = listeners.get(notification);
		if (executes != null) {
			// A copy: a subscriber may unsubscribe (e.g. a dialog closing on the UI thread) while a
			// task thread notifies, which made the loop throw ConcurrentModificationException.
			for (NotificationRunnable run : new ArrayList<NotificationRunnable>(executes)) {
				// Runs synchronously on the caller's thread, in subscription order.
				run.run(object);
			}
		}
	}
}
