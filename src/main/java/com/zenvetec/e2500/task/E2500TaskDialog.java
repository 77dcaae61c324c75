/*
 * Shows queued text messages one at a time in a fading dialog with a large centred grey label.
 * addText appends to the message list under the dialog's monitor. open shows the shell once and
 * then starts a background thread. Holding the same monitor, that thread pops a message, posts it
 * to the UI thread and waits up to millisecondsOpen. Once it finds the list empty it posts a
 * close. Because wait releases the monitor, addText calls can get in between rounds, and each call
 * to open starts another such thread.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.widgets.RoundRectFadeInDialog;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class E2500TaskDialog extends RoundRectFadeInDialog {

	Label lblText;
	/**
	 * Guards super.open so repeated open calls show the shell only the first time.
	 */
	boolean willOpen = false;
	boolean willClose = false;
	/**
	 * Time in milliseconds the worker waits between messages, so each text stays on screen about
	 * two seconds.
	 */
	private int millisecondsOpen = 2000;
	ArrayList<E2500TaskDialogMessage> messages = new ArrayList<E2500TaskDialog.E2500TaskDialogMessage>();
	
	public E2500TaskDialog() {
		super(null);
		
		putInDisplay();
		FormLayout layout = new FormLayout();
		layout.marginBottom = 5;
		layout.marginHeight = 5;
		layout.marginLeft = 2;
		layout.marginRight = 2;
		getShell().setLayout(layout);
		
		Display display = getShell().getDisplay();
		Color color = display.getSystemColor(SWT.COLOR_GRAY);
		// Created here rather than taken from a registry, so the shell's dispose listener below
		// must free it.
		final Font font = new Font(display, "Helvetica", 21, SWT.BOLD);

		FormData formData = new FormData();
		formData.bottom = new FormAttachment(100, -20);
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		
		lblText = new Label(getShell(), SWT.NONE);
		lblText.setForeground(color);
		lblText.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		lblText.setFont(font);
		lblText.setAlignment(SWT.CENTER);
		lblText.setLayoutData(formData);
		
		getShell().addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});

	}

	public class E2500TaskDialogMessage {
		public String text;
		public Image image;
	}
	
	/**
	 * Returns false once the shell is disposed, telling the caller the message will never be
	 * shown.
	 */
	synchronized boolean addText(String text, Image image) {
		if (!getShell().isDisposed()) {
			E2500TaskDialogMessage message = new E2500TaskDialogMessage();
			message.text = text;
			message.image = image;
			messages.add(message);
			return true;
		}
		return false;
	}

	@Override
	public synchronized void open() {
		if (!willOpen) {
			willOpen = true;
			super.open();
		}
		
		new Thread() {
			@Override
			public void run() {
				synchronized (E2500TaskDialog.this) {
					
					while (!getShell().isDisposed()) {
						// An empty queue posts close to the UI thread; the loop ends when a later
						// check finds the shell disposed.
						if (messages.isEmpty()) {
							getShell().getDisplay().asyncExec(new Runnable() {
								
								@Override
								public void run() {
									willClose = true;
									close();
								}
							});
						} else {
							final E2500TaskDialogMessage nextMessage = messages.remove(0);
							// asyncExec queues the label update without waiting on the UI thread
							// while the dialog lock is held.
							getShell().getDisplay().asyncExec(new Runnable() {
								
								@Override
								public void run() {
									lblText.setText(nextMessage.text);
								}
							});
						}
						try {
							// wait releases the dialog monitor, which is what lets addText enqueue
							// messages while this thread is parked.
							E2500TaskDialog.this.wait(millisecondsOpen);
						} catch (InterruptedException e) {
							
						}
					}
				}
			}
		}.start();
	}
	
}
