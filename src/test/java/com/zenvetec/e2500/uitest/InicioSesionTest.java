/*
 * Checks the two start-up screens on the UI thread: the connection wait under LoadingDialog, and
 * the login dialog driven by LoginController. The loading test opens its dialog modally while a
 * worker thread connects and then, through syncExec, reads the dialog's labels and closes it,
 * which lets open() return. The login tests open the dialog without blocking and drive it with
 * Pantalla, waiting on the event loop for the shake and for disposal. Each test closes its shell
 * in finally, so a failed assertion leaves no dialog over the workbench.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.controllers.LoginController;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.ui.dialogs.LoadingDialog;
import com.zenvetec.ui.dialogs.LoginDialogo;

import dominio.UsuarioSingleton;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * La conexion a la base bajo LoadingDialog y el dialogo de acceso con LoginController, como
 * los abre Application al iniciar.
 */
public class InicioSesionTest {

	/**
	 * The active workbench window's shell, used as the parent of every dialog here; it needs the
	 * workbench running with a window.
	 */
	private Shell ventana() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	@Test
	public void laConexionCorreEnOtroHiloMientrasSeMuestraLoadingDialog() {
		final LoadingDialog cargando = new LoadingDialog(ventana());
		cargando.setMessage("Conectando a la base de datos");
		// Index 0 records whether the message was on screen, index 1 whether a connection came
		// back; an array lets the anonymous thread write them.
		final boolean[] visto = new boolean[2];
		new Thread() {
			public void run() {
				try {
					visto[1] = DbManager.getInstance().getConnection() != null;
				} finally {
					// This runs in finally, so the dialog closes even if getConnection throws;
					// without it open() would block the test for good. The label check must run on
					// the UI thread, hence syncExec.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							visto[0] = Pantalla.textos(cargando.getShell()).contains("Conectando a la base de datos");
							cargando.close();
						}
					});
				}
			}
		}.start();
		// open() blocks in the dialog's own event loop until the worker's close() runs, so both
		// flags are set when it returns.
		cargando.open();
		assertTrue("LoadingDialog no mostraba su mensaje", visto[0]);
		assertTrue(visto[1]);
	}

	@Test
	public void elAccesoPideLosDatosSacudeConLaContrasenaMalaYEntraConLaBuena() {
		LoginDialogo dialogo = new LoginDialogo(ventana());
		// A non-blocking open keeps control in the test so it can reach the dialog's widgets.
		dialogo.setBlockOnOpen(false);
		new LoginController(dialogo).openDialog();
		final Shell shell = dialogo.getShell();
		try {
			assertEquals("Acceso a usuarios", shell.getText());
			// cada intento invalido tambien sacude la ventana; se espera a que vuelva a su lugar
			Pantalla.pulsar(shell, "Entrar");
			assertEquals("Ingrese el usuario para entrar al sistema", dialogo.getErrorMessage());
			Pantalla.procesar(400);
			dialogo.getUsuario().setText("admin");
			Pantalla.pulsar(shell, "Entrar");
			assertEquals("Ingrese la contraseña para entrar al sistema", dialogo.getErrorMessage());
			Pantalla.procesar(400);

			dialogo.getPassword().setText("equivocada");
			// The position before the wrong password is pressed; the wait below needs the window
			// first to leave it and then come back, so it keeps waiting both before the shake
			// starts and while it runs.
			final Point lugar = shell.getLocation();
			Pantalla.pulsar(shell, "Entrar");
			final boolean[] sacudido = new boolean[1];
			Pantalla.esperar("la ventana se sacude", () -> {
				// The |= latches the first moved frame, because once the shake ends the location
				// equals lugar again.
				sacudido[0] |= !shell.getLocation().equals(lugar);
				return sacudido[0] && shell.getLocation().equals(lugar);
			});
			assertEquals("El usuario o la contraseña son incorrectos", dialogo.getErrorMessage());
			assertFalse(shell.isDisposed());

			// Enter en la contraseña entra, como el boton
			dialogo.getPassword().setText("admin");
			// An Enter traverse event is sent straight to the password field's listeners, with no
			// real keyboard.
			Event enter = new Event();
			enter.detail = SWT.TRAVERSE_RETURN;
			dialogo.getPassword().notifyListeners(SWT.Traverse, enter);
			Pantalla.esperar("el dialogo se cierra al entrar", () -> shell.isDisposed());
			// A successful login is expected to set the user held by UsuarioSingleton.
			assertEquals("admin", UsuarioSingleton.INSTANCE.getUsuario().getUsuario());
		} finally {
			Pantalla.cerrar(shell);
		}
	}

	@Test
	public void salirCierraElAccesoSinEntrar() {
		LoginDialogo dialogo = new LoginDialogo(ventana());
		dialogo.setBlockOnOpen(false);
		new LoginController(dialogo).openDialog();
		Shell shell = dialogo.getShell();
		try {
			dialogo.getUsuario().setText("admin");
			// Salir must close the dialog at once and report CANCEL, even with a user name typed
			// in.
			Pantalla.pulsar(shell, "Salir");
			assertTrue(shell.isDisposed());
			assertEquals(Window.CANCEL, dialogo.getReturnCode());
		} finally {
			Pantalla.cerrar(shell);
		}
	}
}
