/*
 * Answers JUnique messages sent to the running application instance. It splits the text into a
 * command word and parameters, sends them to a handler for that command, and returns the handler's
 * reply string to the sender. Unrecognised commands return null.
 */
package com.zenvetec.messager;

import it.sauronsoftware.junique.MessageHandler;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class E2500MessageHandler implements MessageHandler {

	@Override
	public String handle(String message) {
		// Splits on single spaces, so "setLogo a.png" gives command "setLogo" and params
		// ["a.png"]; an empty message gives one empty token and ends in null.
		String[] splitMessage = message.split(" ");
		if (splitMessage.length > 0) {
			String command = splitMessage[0];
			String[] params = new String[splitMessage.length - 1];
			for (int i = 1; i < splitMessage.length; i++) {
				params[i-1] = splitMessage[i]; 
			}
			if (command.equals("ping")) {
				return "pong";
			}
			
			if (command.equals("bringToFront")) {
				return _handleBringToFront(params);
			}
			else if (command.equals("setAdditionalInfo")) {
				return _handleSetAdditionalInfo(params);
			}
			else if (command.equals("setLogo")) {
				return _handleSetLogo(params);
			}
			else if (command.equals("setLogoB64")) {
				return _handleSetLogoB64(params);
			}
			else if (command.equals("setPlantilla")) {
				return _handleSetPlantilla(params);
			}
		}
		return null;
	}
	
	private String _handleBringToFront(String[] params) {
		Display display = Display.getDefault();
		// asyncExec queues the shell work on the UI thread and returns at once, so "Done" is sent
		// before the window is actually raised.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				Shell shells[] = display.getShells();
				if (shells.length > 0) {
					// Only the first top-level shell is restored and activated.
					Shell shell = shells[0];
					if (!shell.isDisposed()) {
						if (shell.getMinimized())  {
							shell.setMinimized(false);
						}
						shell.forceActive();
					}
				}
			}
		});
		return "Done";
	}
	
	private String _handleSetAdditionalInfo(String[] params) {
		if (params.length != 1) {
			return "PARAM_ERRROR";
		}
		return "PARAM_ERRROR";
	}

	private String _handleSetLogo(String[] params) {
		if (params.length != 1) {
			return "PARAM_ERRROR";
		}
		return "PARAM_ERRROR";
	}
	
	private String _handleSetLogoB64(String[] params) {
		return "PARAM_ERROR";
	}
	
	private String _handleSetPlantilla(String[] params) {
		return "PARAM_ERROR";
	}

}
