/*
 * Drives an E2500TaskErrorDialogo by subscribing to the "ADD_ERROR_DIALOG" notification while the
 * dialog shell is alive. Each notification carries an E2500TaskInfo and is handled synchronously
 * on the UI thread. The handler appends an error entry, resizes the scroll area and updates the
 * window title with a running count. The subscription is removed when the shell is disposed.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

public class E2500TaskErrorController extends DialogoController<E2500TaskErrorDialogo> {

	private int numberOfTasks = 0;
	
	public E2500TaskErrorController(E2500TaskErrorDialogo dialogo) {
		super(dialogo);
	}

	@Override
	protected boolean loadData() {
		return true;
	}
	
	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		final NotificationRunnable addTask = new NotificationRunnable() {
			
			@Override
			public void run(final Object notificationObject) {
				// syncExec blocks the notifying thread until the widget work finishes on the UI
				// thread, the only thread allowed to touch these widgets.
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						synchronized (E2500TaskErrorController.this) {
							numberOfTasks++;
							// The cast throws ClassCastException if the payload is not an
							// E2500TaskInfo.
							E2500TaskInfo info = (E2500TaskInfo) notificationObject;
							dialogo.addE2500TaskComposite(info.getImage(), info.getTitle(), info.getShortDescription(), info.getExtraDescription());
							dialogo.sizeToFit();
							// The title shows the running count; after the third notification it
							// reads "(3) Errores en las tareas".
							dialogo.getShell().setText(new StringBuilder("(").append(numberOfTasks).append(") Errores en las tareas").toString());
						}
					}
				});
			}
		};
		NotificationCenter.INSTANCE.suscribe("ADD_ERROR_DIALOG", addTask);		
		dialogo.getShell().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Removing the subscription on dispose stops the notification center from calling
				// into a disposed dialog.
				NotificationCenter.INSTANCE.unsuscribe("ADD_ERROR_DIALOG", addTask);
			}
		});
	}
}
