/*
 * Upper-cases each inserted or pasted piece of text before the widget accepts it, keeping no
 * state.
 */
package com.zenvetec.events;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public enum UpperCaseVerifyListener implements VerifyListener  {
	INSTANCE;

	@Override
	public void verifyText(VerifyEvent e) {
		e.text = e.text.toUpperCase();
	}

}
