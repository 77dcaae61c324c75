/*
 * Shows an application-modal window with an indeterminate progress widget above a centred text
 * line, then runs its own event loop until the window is disposed. The message must be set before
 * open, because the label text is read only once while the window is built. The dialog ends when
 * close runs from an event handler or other code dispatched inside that loop.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.widgets.Stage1LoadingProgress;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialogo que muestra un progreso indeterminado con mensaje
 */
public class LoadingDialog {

	private Label lblMessage;
	private Stage1LoadingProgress loading;
	private Shell shell;
	private String message;
	private Shell parent;
	
	public LoadingDialog(Shell parentShell){
		this.parent = parentShell;
	}
	public Shell getShell(){
		return this.shell;
	}
	/**
	 * Establece el mensaje del progress bar
	 * @param message
	 */
	public void setMessage(String message){
		this.message = message;
	}
	public void open() {
		
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE); 
		shell.setSize(495, 115);
		shell.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {

			}
			public void keyPressed(KeyEvent e) {
				int keyCode = e.keyCode;
			}
		});
		
		//Centrado de la pantalla
		Rectangle displaySize = Display.getDefault().getBounds();
		Point size = shell.getSize();
		// Centres the 495x115 window on the default display; on a 1920x1080 display the origin is
		// 960-247=713 across and 540-57=483 down.
		shell.setLocation(displaySize.width / 2 -  size.x/2, displaySize.height / 2 - size.y/2);
		
		shell.setLayout(new FormLayout());
		
		loading = new Stage1LoadingProgress(shell);
		FormData fd_composite = new FormData();
		// Percent attachments keep the progress widget between 10% and 90% of the shell width and
		// start it a quarter of the way down.
		fd_composite.left = new FormAttachment(10);
		fd_composite.right = new FormAttachment(90);
		fd_composite.top = new FormAttachment(25);
		fd_composite.height = 30;
		loading.setLayoutData(fd_composite);
		loading.setLoading(true);
		
		
		lblMessage = new Label(shell, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		// The label sits 6 pixels below the progress widget and shares its left and right edges,
		// so it is exactly as wide as the bar.
		fd_lblNewLabel.top = new FormAttachment(loading, 6);
		fd_lblNewLabel.right = new FormAttachment(loading, 0, SWT.RIGHT);
		fd_lblNewLabel.left = new FormAttachment(loading, 0, SWT.LEFT);
		lblMessage.setLayoutData(fd_lblNewLabel);
		lblMessage.setAlignment(SWT.CENTER);

		lblMessage.setText(message);
		
		
		//Coloreo
		Color color = Activator.getDefault().getColorRegistry().get("background");
		shell.setBackground(color);
		lblMessage.setBackground(color);
		loading.setBackground(color);
		
		//Setear fuentes
		lblMessage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));

		shell.open();

		Display display = shell.getDisplay();
		
		// The caller of open stays blocked here, dispatching events, until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public void close(){
		// Needs open to have built the shell first; a second call does nothing once the shell is
		// disposed.
		if(!shell.isDisposed())
			shell.dispose();
	}
	

}
