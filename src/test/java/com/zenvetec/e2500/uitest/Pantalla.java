/*
 * Helpers the UI tests share, all for the UI thread, since Display.getCurrent() is used throughout
 * and is null anywhere else. esperar is the core: it spins the event loop until a condition holds
 * or time runs out, and procesar, esperarTareas, clicFila and erroresDeTareas build on it. Lookups
 * walk the widget tree depth first, and presses send the same SWT events a mouse would, straight
 * to the listeners. The exception is responderSelectorDeArchivos, which drives the native chooser
 * with an AWT Robot on a daemon thread. Dialogos schedules its steps on display timers so they run
 * inside whichever modal loop is open when their shell appears.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.ui.ribbon.AbstractRibbonGroupItem;
import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.navigationbar.NavigationBar;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

/**
 * What the UI tests do on screen, on the UI thread, as a user would: wait while the event loop
 * runs, find shells and controls, press buttons (SWT, ButtonEx, ribbon), click rows, run commands
 * as the ribbon runs them, answer the native file chooser, and (Dialogos) answer the modal dialogs
 * a flow opens.
 */
class Pantalla {

	/** How long a test waits for something that should happen on screen. */
	static final long ESPERA = 20000;

	/** Runs the event loop until the condition holds or ms have passed; says whether it holds. */
	static boolean esperar(BooleanSupplier condicion, long ms) {
		// This is null off the UI thread, and the loop below would then throw a
		// NullPointerException.
		Display display = Display.getCurrent();
		long limite = System.currentTimeMillis() + ms;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
			// When no event is waiting, a 20 ms no-op timer is armed before sleep, so sleep wakes
			// at least every 20 ms and the condition and deadline are checked again even if
			// nothing else happens.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		// The condition is checked once more because the deadline may pass just as it comes true;
		// the events still queued are then drained, so whatever it set off has run before the
		// caller goes on.
		boolean cumplida = condicion.getAsBoolean();
		while (display.readAndDispatch());
		return cumplida;
	}

	/** Runs the event loop until the condition holds; fails after 20 s. */
	static void esperar(String que, BooleanSupplier condicion) {
		// The failure message names what did not happen, as "no ocurrio: " followed by que.
		if (!esperar(condicion, ESPERA))
			fail("no ocurrio: " + que);
	}

	/** Runs the event loop for ms milliseconds. */
	static void procesar(long ms) {
		// A condition that never holds makes esperar run the loop for the full ms and then drain
		// it.
		esperar(() -> false, ms);
	}

	/**
	 * Waits for the task queue to empty, then for the status bar's loading bar to fold away (a
	 * 500 ms animation that must not outlive the workbench).
	 */
	static void esperarTareas() {
		// Waits up to 30 s for the queue, then 1 s more, twice the 500 ms animation.
		esperar(() -> E2500TaskManager.INSTANCE.manager.getNumberOfTasks() == 0, 30000);
		procesar(1000);
	}

	/** Runs the command the way the ribbon buttons do. */
	static void comando(String id) throws Exception {
		ICommandService commands = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		IEvaluationService evaluation = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
		Command command = commands.getCommand(id);
		// executeWithChecks throws if the command is not defined, enabled or handled; the current
		// evaluation state is passed as the application context a handler reads.
		command.executeWithChecks(new ExecutionEvent(command, new HashMap<Object, Object>(), null, evaluation.getCurrentState()));
	}

	/** The visible shell whose title contains the text, or null. */
	static Shell shell(String titulo) {
		// The first match in getShells order wins; hidden and disposed shells are skipped.
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(titulo))
				return shell;
		return null;
	}

	/** The open dialog of that class, or null. */
	static <T extends Window> T dialogo(Class<T> clase) {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && clase.isInstance(shell.getData()))
				return clase.cast(shell.getData());
		return null;
	}

	/** Closes the shell if it is still open. */
	static void cerrar(Shell shell) {
		// Null is accepted so finally blocks can call it whether or not the shell was obtained.
		if (shell != null && !shell.isDisposed())
			shell.close();
	}

	/** The first control of the type under raiz, depth first, or null. */
	static <T> T buscar(Composite raiz, Class<T> tipo) {
		// All matches are collected and the first is kept; raiz itself is never tested.
		List<T> encontrados = todos(raiz, tipo);
		return encontrados.isEmpty() ? null : encontrados.get(0);
	}

	/** Every control of the type under raiz, depth first (in creation order). */
	static <T> List<T> todos(Composite raiz, Class<T> tipo) {
		List<T> encontrados = new ArrayList<T>();
		// A child is added before its descendants, so a matching composite comes before matches
		// inside it.
		for (Control hijo : raiz.getChildren()) {
			if (tipo.isInstance(hijo))
				encontrados.add(tipo.cast(hijo));
			if (hijo instanceof Composite)
				encontrados.addAll(todos((Composite) hijo, tipo));
		}
		return encontrados;
	}

	/** The texts of the labels under raiz that have one, joined by new lines. */
	static String textos(Composite raiz) {
		List<String> textos = new ArrayList<String>();
		for (Label label : todos(raiz, Label.class))
			if (!label.getText().isEmpty())
				textos.add(label.getText());
		return String.join("\n", textos);
	}

	/** The button (SWT or ButtonEx) whose text is texto, or null. */
	static Control boton(Composite raiz, String texto) {
		// The search stops at the first match depth first, so of two buttons with the same text
		// the earlier one wins; the text must match exactly.
		for (Control control : raiz.getChildren()) {
			if ((control instanceof Button && texto.equals(((Button) control).getText()))
					|| (control instanceof ButtonEx && texto.equals(((ButtonEx) control).getText())))
				return control;
			if (control instanceof Composite) {
				Control encontrado = boton((Composite) control, texto);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	/** Presses the button (SWT or ButtonEx) whose text is texto. */
	static void pulsar(Composite raiz, String texto) {
		Control control = boton(raiz, texto);
		// An AssertionError fails the test naming both the missing text and the root searched.
		if (control == null)
			throw new AssertionError("No hay botón " + texto + " en " + raiz);
		pulsar(control);
	}

	/**
	 * Presses the button as the mouse does: an SWT button is selected (a check box or radio button
	 * changes its state first), a control that paints its own button (ButtonEx) is clicked.
	 */
	static void pulsar(Control control) {
		// A disabled control fails the test instead of being pressed, since a user could not click
		// it.
		if (!control.isEnabled())
			throw new AssertionError("Botón deshabilitado: " + control);
		if (control instanceof Button) {
			Button button = (Button) control;
			// A check or toggle button flips before the listeners run, so a listener reading
			// getSelection sees the new state.
			if ((button.getStyle() & (SWT.CHECK | SWT.TOGGLE)) != 0)
				button.setSelection(!button.getSelection());
			if ((button.getStyle() & SWT.RADIO) != 0) {
				// Every radio among the siblings is cleared first because setSelection alone does
				// not unselect the others the way a real click does.
				for (Control hermano : button.getParent().getChildren())
					if (hermano instanceof Button && (hermano.getStyle() & SWT.RADIO) != 0)
						((Button) hermano).setSelection(false);
				button.setSelection(true);
			}
			button.notifyListeners(SWT.Selection, new Event());
		} else {
			// Any other control, ButtonEx included, gets a mouse down and up at (2, 2), just
			// inside its top-left corner.
			clic(control, 2, 2);
		}
	}

	/** A click on the ribbon button with the text, on the selected tab of a visible ribbon under raiz. */
	static void pulsarCinta(Composite raiz, String texto) {
		if (!pulsadoEnCinta(raiz, texto))
			throw new AssertionError("sin boton " + texto);
	}

	/**
	 * Searches depth first for a visible ribbon with a selected tab; a ribbon that is hidden or
	 * lacks the button returns false and the search goes on in its siblings, while the children of
	 * a ribbon are never entered.
	 */
	private static boolean pulsadoEnCinta(Composite raiz, String texto) {
		if (raiz instanceof RibbonTabFolder) {
			RibbonTabFolder cinta = (RibbonTabFolder) raiz;
			if (cinta.isVisible() && cinta.getSelectedTab() != null)
				for (RibbonGroup grupo : cinta.getSelectedTab().getGroups())
					for (AbstractRibbonGroupItem item : grupo.getItems())
						if (item instanceof RibbonButton && texto.equals(((RibbonButton) item).getText())) {
							Rectangle r = item.getBounds();
							// The click is sent to the ribbon control itself, at the centre of the
							// item's bounds.
							clic(cinta, r.x + r.width / 2, r.y + r.height / 2);
							return true;
						}
			return false;
		}
		for (Control hijo : raiz.getChildren())
			if (hijo instanceof Composite && pulsadoEnCinta((Composite) hijo, texto))
				return true;
		return false;
	}

	/** A press and release of the left button at (x, y) of the control. */
	static void clic(Control control, int x, int y) {
		raton(control, x, y, SWT.MouseDown, SWT.MouseUp);
	}

	/**
	 * Each type gets a new Event for button 1 at (x, y); they go straight to the control's
	 * listeners, not through the OS, so the pointer does not move and the control needs no focus.
	 */
	private static void raton(Control control, int x, int y, int... tipos) {
		for (int tipo : tipos) {
			Event e = new Event();
			e.button = 1;
			e.x = x;
			e.y = y;
			control.notifyListeners(tipo, e);
		}
	}

	/**
	 * Clicks (or double-clicks) the first row of the grid whose data passes dato, in the given
	 * column. A grid not painted (a hidden drop-down) has its rows one row height apart.
	 */
	static void clicFila(TreeListView grid, Predicate<Object> dato, int columna, boolean doble) {
		// Position among all rows, used for y only when the matching row has no bounds yet.
		int indice = 0;
		for (TreeListRow fila : grid.getRows()) {
			if (dato.test(fila.getData())) {
				if (grid.isVisible()) {
					grid.showRow(fila);
					grid.redraw();
					// the bounds are known once the grid has painted the row
					esperar(() -> fila.getBounds().height > 0, 5000);
				}
				Rectangle r = fila.getBounds();
				// Example: row height 20 and the matching row at indice 2 give y = 2 * 20 + 10 =
				// 50, the middle of the third row counted from the grid's top.
				int y = r.height > 0 ? r.y + r.height / 2 : indice * grid.getRowHeight() + grid.getRowHeight() / 2;
				// x starts at 1 and adds the widths of the columns left of columna. Example:
				// columns 80 and 120 wide with columna 2 give x = 201, and the click lands at 204.
				int x = 1;
				for (int i = 0; i < columna; i++)
					x += grid.getColumns().get(i).getWidth();
				if (doble)
					raton(grid, x + 3, y, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick);
				else
					raton(grid, x + 3, y, SWT.MouseDown, SWT.MouseUp);
				return;
			}
			indice++;
		}
		// Reached only when no row's data passes dato.
		throw new AssertionError("No está en la tabla");
	}

	/** Types the text into the field (key up after it, as the search fields expect). */
	static void escribir(Text text, String contenido) {
		text.setText(contenido);
		// setText raises Modify but not KeyUp, which is why the extra event is sent.
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	/** Types the text into the field and presses Enter. */
	static void escribirYEnter(Text text, String contenido) {
		// Focus goes first so listeners that look at the focused field see this one.
		text.setFocus();
		escribir(text, contenido);
		// DefaultSelection is the event SWT raises for Enter in a single-line Text.
		text.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Clicks the navigation bar's item ("Clientes" 0, "Comprobantes" 1, stacked at its foot). */
	static void navegar(int item) {
		NavigationBar barra = buscar(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), NavigationBar.class);
		// The stand-in bar lays its item bars out at the bottom, 32 px each, over a 10 px footer.
		Rectangle area = barra.getClientArea();
		// Example with a client area at y 0 and 200 high: item 0 gives 200 - 10 - 64 + 16 = 142
		// and item 1 gives 200 - 10 - 32 + 16 = 174, each the middle of its 32 px bar.
		clic(barra, area.width / 2, area.y + area.height - 10 - (2 - item) * 32 + 16);
		// 300 ms of event loop lets the perspective switch settle before the caller checks it.
		procesar(300);
	}

	/**
	 * Answers the next GTK file chooser (DirectoryDialog or FileDialog) with the path, as a user
	 * does once it shows: home folder (Alt+Home), location bar (Ctrl+L), the path pasted (typing
	 * races the chooser's completion), Enter; Escape if it is still open 10 s later, so a test
	 * never hangs on it. SWT announces the chooser's own event loop with PreExternalEventDispatch
	 * and its end with PostExternalEventDispatch. Call it on the UI thread right before the flow
	 * opens the chooser (the keyboard robot is made now: without one the test stops here).
	 */
	static void responderSelectorDeArchivos(final String ruta) throws AWTException {
		final Robot robot = new Robot();
		final Display display = Display.getCurrent();
		// The state is 0 until the chooser's loop starts, 1 while it runs and 2 once it ends;
		// compareAndSet keeps a later Pre event from moving 2 back to 1.
		final AtomicInteger estado = new AtomicInteger();
		final Clipboard portapapeles = new Clipboard(display);
		// The path goes on the clipboard here, on the UI thread, ready for the Ctrl+V sent later.
		portapapeles.setContents(new Object[] { ruta }, new Transfer[] { TextTransfer.getInstance() });
		final Listener abierto = e -> estado.compareAndSet(0, 1);
		display.addListener(SWT.PreExternalEventDispatch, abierto);
		display.addListener(SWT.PostExternalEventDispatch, new Listener() {
			public void handleEvent(Event e) {
				estado.set(2);
				// Once the chooser's loop ends, the clipboard is disposed on the UI thread and
				// both listeners come off, so a later chooser is not answered by this call.
				portapapeles.dispose();
				display.removeListener(SWT.PreExternalEventDispatch, abierto);
				display.removeListener(SWT.PostExternalEventDispatch, this);
			}
		});
		Thread hilo = new Thread("Pantalla teclado") {
			public void run() {
				try {
					// Waits up to 30 s (300 × 100 ms) for the chooser to open; if it never opens,
					// or has already closed, the thread stops without pressing anything.
					for (int i = 0; i < 300 && estado.get() == 0; i++)
						robot.delay(100);
					if (estado.get() != 1)
						return;
					// One second lets the chooser show and take the keyboard before the keys are
					// sent.
					robot.delay(1000);
					robot.mouseMove(400, 300);
					teclas(robot, KeyEvent.VK_ALT, KeyEvent.VK_HOME);
					robot.delay(500);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_L);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_V);
					robot.delay(500);
					teclas(robot, KeyEvent.VK_ENTER);
					// Waits up to 10 s for the chooser to close after Enter, and sends Escape only
					// if it is still open.
					for (int i = 0; i < 100 && estado.get() == 1; i++)
						robot.delay(100);
					if (estado.get() == 1)
						teclas(robot, KeyEvent.VK_ESCAPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon, a thread still waiting does not keep the JVM alive after the tests end.
		hilo.setDaemon(true);
		hilo.start();
	}

	/** Once the next file chooser closes, a folder takes the file's name: the file cannot be written. */
	static void ocuparAlElegir(final File archivo) {
		final Display display = Display.getCurrent();
		display.addListener(SWT.PostExternalEventDispatch, new Listener() {
			public void handleEvent(Event event) {
				// mkdir runs as the chooser's loop ends, so the chosen path is already a directory
				// when the flow goes on to use it.
				archivo.mkdir();
				display.removeListener(SWT.PostExternalEventDispatch, this);
			}
		});
	}

	/** The task error dialog, once it lists the path. */
	static Shell erroresDeTareas(File archivo) {
		// Waits up to 20 s for the dialog, then up to 3 s more for its labels to show the path;
		// the second wait does not fail, so the shell is returned either way.
		esperar(() -> shell("Errores en las tareas") != null, 20000);
		Shell errores = shell("Errores en las tareas");
		assertNotNull(errores);
		esperar(() -> textos(errores).contains(archivo.getPath()), 3000);
		return errores;
	}

	private static void teclas(Robot robot, int... codigos) {
		// Keys are pressed in order and released in reverse: Ctrl+L is Ctrl down, L down, L up,
		// Ctrl up.
		for (int codigo : codigos)
			robot.keyPress(codigo);
		for (int i = codigos.length - 1; i >= 0; i--)
			robot.keyRelease(codigos[i]);
		robot.delay(30);
	}

	/** What a test does with a dialog once it shows; it runs inside that dialog's event loop. */
	interface Paso {
		void run(Shell shell) throws Exception;
	}

	/**
	 * Answers the modal dialogs a flow opens. Each step waits (20 s at most) on the UI thread for
	 * its shell, one opened after this object was made, and runs inside whatever event loop runs
	 * then; a step that opens another modal dialog schedules that dialog's step first. A shell the
	 * step leaves open is closed after it. The first failure closes every new shell, so the flow
	 * returns, and is thrown by terminar().
	 */
	static class Dialogos {

		/**
		 * Captured at construction: the display of the creating thread, and the shells already
		 * open, which buscarNueva never picks.
		 */
		private final Display display = Display.getCurrent();
		private final List<Shell> previas = new ArrayList<Shell>(Arrays.asList(display.getShells()));
		/**
		 * Only the first failure is kept; later ones are dropped.
		 */
		private Throwable fallo;
		/**
		 * Number of steps scheduled and not yet run or given up; terminar runs the loop until it
		 * reaches 0.
		 */
		private int pendientes;

		/** Runs paso once a new visible shell whose title contains titulo is open. */
		void cuando(String titulo, Paso paso) {
			programar(titulo, null, paso);
		}

		/** Runs paso once the new visible shell of a JFace window of this type is open. */
		void cuando(Class<? extends Window> tipo, Paso paso) {
			programar(null, tipo, paso);
		}

		/** Answers the message dialog titled titulo with the button boton; [0] gets its text. */
		String[] responder(String titulo, String boton) {
			return responder(titulo, "", boton);
		}

		/** Answers the message dialog titled titulo, whose text holds parte, with the button boton. */
		String[] responder(final String titulo, final String parte, final String boton) {
			final String[] mensaje = new String[1];
			// The returned array is filled only when the step runs, so it must be read after
			// terminar.
			cuando(titulo, shell -> {
				mensaje[0] = textos(shell);
				if (!mensaje[0].contains(parte))
					throw new AssertionError(titulo + ": " + mensaje[0]);
				pulsar(shell, boton);
			});
			return mensaje;
		}

		private void programar(final String titulo, final Class<?> tipo, final Paso paso) {
			pendientes++;
			// The deadline is fixed now, so the 20 s count from scheduling, not from when the flow
			// starts.
			final long limite = System.currentTimeMillis() + ESPERA;
			// Polls every 50 ms through timerExec, which also fires inside a modal dialog's nested
			// loop; that is how a step runs while the flow is blocked in open().
			display.timerExec(50, new Runnable() {
				public void run() {
					Shell shell = buscarNueva(titulo, tipo);
					// Polling goes on only while no shell is found, nothing has failed and time is
					// left.
					if (shell == null && fallo == null && System.currentTimeMillis() < limite) {
						display.timerExec(50, this);
						return;
					}
					pendientes--;
					// After a failure, the remaining steps are counted off without running.
					if (fallo != null)
						return;
					try {
						if (shell == null)
							throw new AssertionError("No se abrió " + (titulo != null ? titulo : tipo.getSimpleName()));
						paso.run(shell);
						// Closing a shell the step left open lets that dialog's open() return to
						// the flow.
						cerrar(shell);
					} catch (Throwable t) {
						fallar(t);
					}
				}
			});
		}

		private Shell buscarNueva(String titulo, Class<?> tipo) {
			for (Shell shell : display.getShells()) {
				// Shells open at construction are skipped, so a dialog already showing is never
				// taken for the awaited one; with titulo the title is matched, otherwise the
				// Window type in the shell's data.
				if (shell.isDisposed() || !shell.isVisible() || previas.contains(shell))
					continue;
				if (titulo != null ? shell.getText().contains(titulo) : tipo.isInstance(shell.getData()))
					return shell;
			}
			return null;
		}

		private void fallar(Throwable t) {
			if (fallo == null)
				fallo = t;
			// Disposing every new shell ends their modal loops, so the flow unwinds and terminar
			// can report the failure.
			for (Shell shell : display.getShells())
				if (!shell.isDisposed() && !previas.contains(shell))
					shell.dispose();
		}

		/** Runs the command as the ribbon buttons do, then waits for the steps (terminar). */
		void ejecutar(String id) throws Exception {
			try {
				// A failing command is recorded like a failed step, so terminar still waits out
				// the scheduled steps and throws the first failure.
				comando(id);
			} catch (Throwable t) {
				fallar(t);
			}
			terminar();
		}

		/** Waits until every step ran and throws the first failure. */
		void terminar() throws Exception {
			// Every step either runs or gives up after ESPERA, and its timer wakes sleep, so this
			// loop ends.
			while (pendientes > 0)
				if (!display.readAndDispatch())
					display.sleep();
			while (display.readAndDispatch());
			// The first failure is rethrown with its own type, so an AssertionError from a step
			// fails the test as an assertion.
			if (fallo instanceof Exception)
				throw (Exception) fallo;
			if (fallo instanceof Error)
				throw (Error) fallo;
		}
	}
}
