/*
 * Adds a second issuer with a fixed id, opens the issuer chooser through its controller without
 * blocking, picks the new issuer in the combo and accepts. It then checks that the default issuer
 * key became that id. The finally block closes the shell, restores the previous key and deletes
 * the added issuer.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.controllers.ChooseIssuerController;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.ui.dialogs.ChooseIssuerDialog;

import dominio.Issuer;

import java.util.Arrays;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Con mas de un emisor, ChooseIssuerDialog los lista y el elegido queda como emisor por
 * omision.
 */
public class InicioEmisorTest {

	private static final int ID = 70071;

	@Test
	public void elEmisorElegidoQuedaPorOmision() {
		// The key is saved before the second issuer is added, so it can be restored.
		int anterior = IssuerActions.INSTANCE.getDefaultIssuerKey();
		Issuer segundo = new Issuer();
		segundo.setId(ID);
		segundo.setName("EMPRESA S7 ELEGIDA");
		segundo.setRfc("ESE010101AB7");
		IssuerActions.INSTANCE.createOrUpdate(segundo);
		ChooseIssuerDialog dialogo = new ChooseIssuerDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialogo.setBlockOnOpen(false);
		Shell shell = null;
		try {
			// The chooser needs more than one issuer: the one from Fixture.seed plus the one added
			// here.
			assertTrue(IssuerActions.INSTANCE.getIssuerList().size() > 1);
			new ChooseIssuerController(dialogo).openDialog();
			shell = dialogo.getShell();
			assertEquals("Selección de Emisor", shell.getText());
			Combo emisores = dialogo.getEmisores();
			// Each item is the name followed by the id in parentheses, for example "EMPRESA S7
			// ELEGIDA(70071)".
			int elegido = Arrays.asList(emisores.getItems()).indexOf("EMPRESA S7 ELEGIDA(" + ID + ")");
			// On failure, the assertion message lists all the combo items.
			assertTrue(Arrays.toString(emisores.getItems()), elegido >= 0);
			emisores.select(elegido);
			Pantalla.pulsar(shell, "Aceptar");
			assertTrue(shell.isDisposed());
			assertEquals(ID, IssuerActions.INSTANCE.getDefaultIssuerKey());
		} finally {
			Pantalla.cerrar(shell);
			IssuerActions.INSTANCE.setDefaultIssuerKey(anterior);
			DbManager.getInstance().delete(segundo);
		}
	}
}
