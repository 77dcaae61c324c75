package com.zenvetec.e2500.uitest;

import static org.junit.Assert.fail;

import com.pfcomponents.common.widgets.ButtonEx;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lo que las pruebas del inicio (S1-S8) hacen en pantalla, en el hilo de la interfaz: esperar
 * procesando eventos, buscar ventanas y botones por su texto, pulsarlos y contestar los dialogos
 * que se abren bloqueando.
 */
class InicioUi {

	private static final long ESPERA = 20000;

	interface Condicion {
		boolean cumplida();
	}

	static Display display() {
		return Display.getCurrent();
	}

	/** Procesa eventos hasta que se cumpla la condicion; falla tras 20 s. */
	static void esperar(String que, Condicion condicion) {
		long fin = System.currentTimeMillis() + ESPERA;
		while (!condicion.cumplida()) {
			if (System.currentTimeMillis() > fin)
				fail("no ocurrio: " + que);
			if (!display().readAndDispatch())
				sleep(10);
		}
	}

	/** Procesa eventos durante ms milisegundos. */
	static void procesar(long ms) {
		long fin = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fin) {
			if (!display().readAndDispatch())
				sleep(10);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** La ventana visible con ese titulo, o null. */
	static Shell ventana(String titulo) {
		for (Shell shell : display().getShells())
			if (!shell.isDisposed() && shell.isVisible() && titulo.equals(shell.getText()))
				return shell;
		return null;
	}

	/** El boton (Button o ButtonEx) con ese texto dentro de padre, o null. */
	static Control boton(Composite padre, String texto) {
		for (Control hijo : padre.getChildren()) {
			if ((hijo instanceof Button && texto.equals(((Button) hijo).getText()))
					|| (hijo instanceof ButtonEx && texto.equals(((ButtonEx) hijo).getText())))
				return hijo;
			if (hijo instanceof Composite) {
				Control encontrado = boton((Composite) hijo, texto);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	/** Pulsa el boton con ese texto como lo hace el raton. */
	static void pulsar(Composite padre, String texto) {
		Control boton = boton(padre, texto);
		if (boton == null)
			fail("no hay boton " + texto);
		if (boton instanceof Button) {
			boton.notifyListeners(SWT.Selection, new Event());
		} else {
			Event evento = new Event();
			evento.button = 1;
			evento.x = 2;
			evento.y = 2;
			boton.notifyListeners(SWT.MouseDown, evento);
			boton.notifyListeners(SWT.MouseUp, evento);
		}
	}

	/** Los textos de las etiquetas de una ventana, unidos por saltos de linea. */
	static String textos(Composite padre) {
		List<String> textos = new ArrayList<String>();
		juntar(padre, textos);
		return String.join("\n", textos);
	}

	private static void juntar(Composite padre, List<String> textos) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Label && !((Label) hijo).getText().isEmpty())
				textos.add(((Label) hijo).getText());
			if (hijo instanceof Composite)
				juntar((Composite) hijo, textos);
		}
	}

	/**
	 * Contesta con el boton dado el proximo dialogo con ese titulo (que se abrira bloqueando el hilo
	 * de la prueba). En la posicion 0 deja el texto que mostraba, o null si no aparecio en 20 s.
	 */
	static String[] contestar(final String titulo, final String boton) {
		final String[] mensaje = new String[1];
		final long fin = System.currentTimeMillis() + ESPERA;
		display().timerExec(100, new Runnable() {
			public void run() {
				Shell dialogo = ventana(titulo);
				if (dialogo != null && boton(dialogo, boton) != null) {
					mensaje[0] = textos(dialogo);
					pulsar(dialogo, boton);
				} else if (System.currentTimeMillis() < fin) {
					display().timerExec(100, this);
				}
			}
		});
		return mensaje;
	}

	/**
	 * Contesta un dialogo nativo de archivos con la ruta: la deja en el portapapeles y, tras una
	 * pausa, con el raton y el teclado (XTest) hace clic en el dialogo, lo pega con Ctrl+V (que abre
	 * su campo de ruta) y pulsa Enter. Si a los 20 s respuesta[0] sigue en null, pulsa Escape para no
	 * quedar bloqueado.
	 */
	static void pegarRuta(String ruta, final String[] respuesta) {
		final Clipboard portapapeles = new Clipboard(display());
		portapapeles.setContents(new Object[] { ruta }, new Transfer[] { TextTransfer.getInstance() });
		display().timerExec(3000, new Runnable() {
			int paso = 0;

			public void run() {
				switch (paso++) {
				case 0:
					raton(SWT.MouseMove);
					raton(SWT.MouseDown);
					raton(SWT.MouseUp);
					break;
				case 1:
					tecla(SWT.KeyDown, SWT.CTRL, '\0');
					tecla(SWT.KeyDown, 0, 'v');
					tecla(SWT.KeyUp, 0, 'v');
					tecla(SWT.KeyUp, SWT.CTRL, '\0');
					break;
				default:
					tecla(SWT.KeyDown, SWT.CR, SWT.CR);
					tecla(SWT.KeyUp, SWT.CR, SWT.CR);
					return;
				}
				display().timerExec(1000, this);
			}
		});
		display().timerExec(20000, new Runnable() {
			int veces = 0;

			public void run() {
				if (respuesta[0] == null && veces++ < 3) {
					tecla(SWT.KeyDown, SWT.ESC, SWT.ESC);
					tecla(SWT.KeyUp, SWT.ESC, SWT.ESC);
					display().timerExec(500, this);
				} else {
					portapapeles.dispose();
				}
			}
		});
	}

	/** En el centro de la pantalla. */
	private static void raton(int tipo) {
		Event evento = new Event();
		evento.type = tipo;
		evento.button = 1;
		evento.x = display().getBounds().width / 2;
		evento.y = display().getBounds().height / 2;
		display().post(evento);
	}

	private static void tecla(int tipo, int codigo, char c) {
		Event evento = new Event();
		evento.type = tipo;
		evento.keyCode = codigo;
		evento.character = c;
		display().post(evento);
	}

	/** Cierra la ventana si sigue abierta. */
	static void cerrar(Shell shell) {
		if (shell != null && !shell.isDisposed())
			shell.close();
	}
}
