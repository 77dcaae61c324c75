package com.zenvetec.e2500.uitest;

import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Drives the modal dialogs a job opens. Each step waits on the UI thread for its shell and runs
 * inside that dialog's event loop; a step that opens another modal dialog schedules the next
 * step first. The first failure closes every dialog and is thrown by terminar().
 */
class DialogDriver {

	interface Paso {
		void run(Shell shell) throws Exception;
	}

	private static final long ESPERA_MS = 20000;

	private final Display display = Display.getCurrent();
	private final List<Shell> previas = new ArrayList<Shell>();
	private Throwable fallo;
	private int pendientes;

	DialogDriver() {
		for (Shell shell : display.getShells())
			previas.add(shell);
	}

	/** Runs paso once a visible shell titled titulo is open. */
	void cuando(final String titulo, Paso paso) {
		esperar(titulo, null, paso);
	}

	/** Runs paso once the visible shell of a JFace window of this type is open. */
	void cuando(Class<?> tipo, Paso paso) {
		esperar(null, tipo, paso);
	}

	/** Answers the message dialog titled titulo with the button boton. */
	void responder(String titulo, final String boton) {
		cuando(titulo, shell -> pulsar(shell, boton));
	}

	private void esperar(final String titulo, final Class<?> tipo, final Paso paso) {
		pendientes++;
		final long limite = System.currentTimeMillis() + ESPERA_MS;
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell shell = buscar(titulo, tipo);
				if (shell == null && fallo == null && System.currentTimeMillis() < limite) {
					display.timerExec(50, this);
					return;
				}
				pendientes--;
				if (fallo != null)
					return;
				try {
					if (shell == null)
						throw new AssertionError("No se abrió " + (titulo != null ? titulo : tipo.getSimpleName()));
					paso.run(shell);
				} catch (Throwable t) {
					fallar(t);
				}
			}
		});
	}

	private Shell buscar(String titulo, Class<?> tipo) {
		for (Shell shell : display.getShells()) {
			if (shell.isDisposed() || !shell.isVisible() || previas.contains(shell))
				continue;
			if (titulo != null ? titulo.equals(shell.getText()) : tipo.isInstance(shell.getData()))
				return shell;
		}
		return null;
	}

	private void fallar(Throwable t) {
		if (fallo == null)
			fallo = t;
		cerrarDialogos();
	}

	private void cerrarDialogos() {
		for (Shell shell : display.getShells())
			if (!shell.isDisposed() && !previas.contains(shell))
				shell.dispose();
	}

	/** Runs the command as the ribbon buttons do, then waits for the steps (terminar). */
	void ejecutar(String commandId) throws Exception {
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		IEvaluationService evaluationService = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
		Command command = commandService.getCommand(commandId);
		try {
			command.executeWithChecks(new ExecutionEvent(command, new HashMap<Object, Object>(), this, evaluationService.getCurrentState()));
		} catch (Throwable t) {
			fallar(t);
		}
		terminar();
	}

	/** Waits until every step ran, closes what is left open and throws the first failure. */
	void terminar() throws Exception {
		while (pendientes > 0)
			if (!display.readAndDispatch())
				display.sleep();
		while (display.readAndDispatch());
		cerrarDialogos();
		if (fallo instanceof Exception)
			throw (Exception) fallo;
		if (fallo instanceof Error)
			throw (Error) fallo;
	}

	/** Presses the button (SWT or ButtonEx) whose text is texto. */
	static void pulsar(Composite raiz, String texto) {
		Control control = boton(raiz, texto);
		if (control == null)
			throw new AssertionError("No hay botón " + texto + " en " + raiz);
		if (!control.isEnabled())
			throw new AssertionError("Botón deshabilitado: " + texto);
		if (control instanceof Button) {
			Button button = (Button) control;
			if ((button.getStyle() & (SWT.CHECK | SWT.TOGGLE)) != 0)
				button.setSelection(!button.getSelection());
			if ((button.getStyle() & SWT.RADIO) != 0) {
				for (Control hermano : button.getParent().getChildren())
					if (hermano instanceof Button && (hermano.getStyle() & SWT.RADIO) != 0)
						((Button) hermano).setSelection(false);
				button.setSelection(true);
			}
			button.notifyListeners(SWT.Selection, new Event());
		} else {
			clic(control, 2, 2, false);
		}
	}

	/** The button (SWT or ButtonEx) whose text is texto, or null. */
	static Control boton(Composite raiz, String texto) {
		for (Control control : raiz.getChildren()) {
			if (control instanceof Button && texto.equals(((Button) control).getText()))
				return control;
			if (control instanceof ButtonEx && texto.equals(((ButtonEx) control).getText()))
				return control;
			if (control instanceof Composite) {
				Control encontrado = boton((Composite) control, texto);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	/** The first control of this type under raiz, depth first. */
	static <T> T buscarControl(Composite raiz, Class<T> tipo) {
		for (Control control : raiz.getChildren()) {
			if (tipo.isInstance(control))
				return tipo.cast(control);
			if (control instanceof Composite) {
				T encontrado = buscarControl((Composite) control, tipo);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	/** Clicks (or double-clicks) the first row of the grid whose data passes dato, in the given column. */
	static void clicRenglon(TreeListView grid, Predicate<Object> dato, int columna, boolean doble) {
		for (TreeListRow row : grid.getRows()) {
			if (dato.test(row.getData())) {
				grid.showRow(row);
				grid.redraw();
				// the bounds are known once the grid has painted the row
				long limite = System.currentTimeMillis() + 5000;
				while (row.getBounds().height == 0 && System.currentTimeMillis() < limite)
					grid.getDisplay().readAndDispatch();
				Rectangle r = row.getBounds();
				int x = 1;
				for (int i = 0; i < columna; i++)
					x += grid.getColumns().get(i).getWidth();
				clic(grid, x + 3, r.y + r.height / 2, doble);
				return;
			}
		}
		throw new AssertionError("No está en la tabla");
	}

	private static void clic(Control control, int x, int y, boolean doble) {
		for (int tipo : doble ? new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick } : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.button = 1;
			e.x = x;
			e.y = y;
			control.notifyListeners(tipo, e);
		}
	}
}
