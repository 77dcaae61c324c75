/*
 * Keeps one application-wide task manager that listens to its own task events and mirrors them on
 * a status bar. Adding a task, starting one and the queue emptying each schedule a status-bar
 * refresh on the UI thread. A task that ends with status ERROR opens an error dialog, or reuses
 * the one already open, and publishes the task's info. At construction it loads the stored signing
 * credentials into CFDICreator and subscribes to CERTIFICATE_UPDATED, so the bar shows the
 * certificate's expiry once setStatusBar has run.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.cfdi.CFDICreator;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.e2500.ui.E2500StatusBar;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.task.Task;
import com.zenvetec.task.TaskFinishedListener;
import com.zenvetec.task.TaskManager;
import com.zenvetec.task.TaskManagerFinishedListener;
import com.zenvetec.task.TaskStartedListener;

import dominio.Certificado;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.eclipse.swt.widgets.Display;

public enum E2500TaskManager {
	INSTANCE;
	
	public final TaskManagerControllerHelper manager = new TaskManagerControllerHelper();

	public class TaskManagerControllerHelper extends TaskManager<E2500Task>
			implements TaskStartedListener<E2500Task>,
			TaskManagerFinishedListener<E2500Task>,
			TaskFinishedListener<E2500Task> {
		
		private E2500StatusBar statusBar;
		/**
		 * Set only in taskStarted, under the monitor, but read later by the UI-thread runnable in
		 * _update, which sees whichever task started most recently.
		 */
		private Task currentTask = null;
		private E2500TaskErrorDialogo currentDialog = null;
		/**
		 * Guards the error dialog separately from the monitor (this) that the status-bar methods
		 * use, so waiting for a dialog to open does not block addTask or taskStarted.
		 */
		private final Object dialogLock = new Object();
		public TaskManagerControllerHelper() {
			super();
			// The manager is its own listener for finished tasks, an emptied queue and started
			// tasks; without these three registrations neither the bar nor the dialog would react.
			addTaskFinishedListener(this);
			addTaskManagerCompletedTasksListener(this);
			addTaskStartedListener(this);
			Certificado certificado = CertificadoActions.INSTANCE.getCertificado();
			// All four parts must be non-null; if any is missing, no credentials are passed to
			// CFDICreator here.
			if (certificado != null && certificado.getPrivateKey() != null && certificado.getCertificado()!= null && certificado.getPassword() != null){
				try {
					CFDICreator.INSTANCE.setPrivateKeyPasswordAndCertificate(certificado.getPrivateKey(), certificado.getPassword().toCharArray(), certificado.getCertificado());
				} catch (com.zenvetec.security.SecurityException e) {
					
				}
			}
			NotificationCenter.INSTANCE.suscribe("CERTIFICATE_UPDATED", new NotificationRunnable() {
				
				@Override
				public void run(Object notificationObject) {
					// Does nothing until setStatusBar has stored a bar; setStatusBar then fires
					// this notification itself, so the expiry appears right away.
					if (statusBar != null){
						X509Certificate cert = CFDICreator.INSTANCE.getCertificate();
						if (cert != null){
							Date vigencia = cert.getNotAfter();
							java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat();
							// Formats the certificate's notAfter time with a 24-hour clock in the
							// default time zone.
							sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
							statusBar.setVigencia(sdf.format(vigencia));
						}
					}
					
				}
			});
		}
		
		@Override
		public void taskFinished(final TaskManager<E2500Task> manager,
				final E2500Task finishedTask) {
			synchronized (dialogLock) {
				if (finishedTask.status == E2500Task.E2500TaskStatus.ERROR) {
					// One dialog serves all errors: a new one is created only when none exists or
					// its shell is gone, so later failures go to the dialog already open.
					if (currentDialog == null || currentDialog.getShell() == null){
						currentDialog = new E2500TaskErrorDialogo(null);
						
						final E2500TaskErrorController controller = new E2500TaskErrorController(currentDialog);
						// syncExec blocks this thread, still holding the dialog lock, until the dialog
						// has been opened on the UI thread.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								controller.openDialog();
							}
						});
					}
					
					// Only tasks that carry info publish it; a failed task with null info can
					// still open the dialog but publishes nothing.
					if (finishedTask.info != null){
						NotificationCenter.INSTANCE.notify("ADD_ERROR_DIALOG", finishedTask.info);
					} 
				}
			}
		}

		@Override
		public void taskManagerFinished(TaskManager<E2500Task> manager) {
			synchronized (this) {
				_update();
			}
		}

		@Override
		public void taskStarted(TaskManager<E2500Task> manager, E2500Task startedTask) {
			synchronized (this) {
				currentTask = startedTask;
				_update();
			}
		}
		
		@Override
		public void addTask(E2500Task task) {
			synchronized (this) {
				super.addTask(task);
				_update();
			}
		}
		
		/**
		 * Every caller holds the monitor, so the bar is updated later on the UI thread (asyncExec):
		 * waiting for it here would deadlock with a UI thread waiting for the monitor in addTask.
		 * The status bar must be set before any task is added or started.
		 */
		private void _update() {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!statusBar.isDisposed()) {
						// The count is read when the runnable runs on the UI thread, not when it
						// was scheduled, so several queued refreshes all show the state at run
						// time.
						if (getNumberOfTasks() > 0) {
							statusBar.setNumeroTareas(getNumberOfTasks());
							statusBar
									.setEstado((currentTask == null) ? ""
											: currentTask.getName());
							statusBar.setLoadingVisible(true);
						} else {
							statusBar.setNumeroTareas(0);
							statusBar.setEstado("Listo");
							statusBar.setLoadingVisible(false);
						}

					}
				}
			});
		}

		public void setStatusBar(E2500StatusBar statusBar) {
			this.statusBar = statusBar;
			NotificationCenter.INSTANCE.notify("CERTIFICATE_UPDATED",null);
		}
	}

}
