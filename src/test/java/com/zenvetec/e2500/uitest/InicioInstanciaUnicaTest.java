/*
 * Acquires a JUnique lock under a name used only here and checks that a second acquire throws
 * AlreadyLockedException. It then pings the lock holder. Next it minimizes the workbench window,
 * sends "bringToFront" and waits until the window is no longer minimized.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenvetec.e2500.ui.Application;
import com.zenvetec.messager.E2500MessageHandler;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Quien tiene el candado de JUnique contesta con E2500MessageHandler; un segundo inicio no
 * obtiene el candado y con "bringToFront" trae al frente la ventana del que corre. El candado es
 * propio de esta prueba, para no chocar con un E3000 que corra en la misma maquina.
 */
public class InicioInstanciaUnicaTest {

	/**
	 * The suffix keeps this lock apart from the one under APPLICATION_LOCK_ID itself.
	 */
	private static final String CANDADO = Application.APPLICATION_LOCK_ID + ".prueba-s7";

	@Test
	public void unSegundoInicioNoObtieneElCandadoYTraeAlFrenteAlPrimero() throws Exception {
		JUnique.acquireLock(CANDADO, new E2500MessageHandler());
		try {
			JUnique.acquireLock(CANDADO, new E2500MessageHandler());
			fail("el candado se obtuvo dos veces");
		} catch (AlreadyLockedException e) {
			// el segundo inicio termina aqui y avisa al primero
		}
		// The message handler answers "ping" with "pong".
		assertEquals("pong", JUnique.sendMessage(CANDADO, "ping"));

		// The test assumes the first shell is the workbench window, and the next line checks that.
		final Shell ventana = Display.getCurrent().getShells()[0];
		assertEquals(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ventana);
		ventana.setMinimized(true);
		// The event loop runs for 300 ms so the minimize takes effect before the message is sent.
		Pantalla.procesar(300);
		// The reply "Done" can come before the window is restored, so esperar polls for it.
		assertEquals("Done", JUnique.sendMessage(CANDADO, "bringToFront"));
		Pantalla.esperar("la ventana vuelve al frente", () -> !ventana.getMinimized());
	}
}
