/*
 * Blocks edits to a Text whose result would fail BigInteger parsing, while still letting the field
 * be emptied.
 */
package com.zenvetec.events;

import java.math.BigInteger;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public enum IntegerVerifyListener implements VerifyListener {
	
	INSTANCE;
	
	@Override
	public void verifyText(VerifyEvent e) {
		Text text = (Text) e.getSource();
		String oldS = text.getText();
		// Builds the text as it would be after the edit: "12" with "." typed at position 2 gives
		// "12.", which BigInteger rejects.
		String newS = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
		if (newS.equals("")) {
			return;
		}
		try {
			new BigInteger(newS);
		}
		catch (NumberFormatException ex) {
			e.doit = false;
		}
	}
}
