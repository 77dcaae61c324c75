/*
 * Message dialog that fills in a fixed title and a message asking to restart the connector each
 * time it opens.
 */
package com.zenvetec.ui.dialogs;

import org.eclipse.swt.widgets.Shell;

public class MessageReiniciarConector extends MessageDialog{

	public MessageReiniciarConector(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public int open() {
		setTitle("Cambios en la configuración");
		setMessage("Es necesario reiniciar el conector para aplicar los cambios");
		return super.open();
	}
}
