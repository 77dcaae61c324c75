package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** M1: the main window opens with the ribbon, the page and the status bar. */
public class MainWindowTest {

	@Test
	public void windowOpensWithItsTitle() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		assertNotNull(shell);
		assertTrue(shell.getText(), shell.getText().contains("admin") || shell.getText().contains("Usuario"));
	}
}
