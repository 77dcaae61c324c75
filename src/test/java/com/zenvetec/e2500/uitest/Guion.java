package com.zenvetec.e2500.uitest;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Drives the modal dialogs a command opens, as a user would: the steps run one after the other from
 * display timers (which also fire inside the dialogs' own event loops), each retried until it
 * returns true. Presses go through asyncExec, so a dialog that a press opens does not stop the
 * script. On a failure or after the time limit every shell the script saw opening is closed, so
 * the command returns, and terminar() throws.
 */
class Guion {

	interface Paso {
		boolean ejecutar() throws Exception;
	}

	private final Display display = Display.getCurrent();
	private final List<Shell> previas = new ArrayList<Shell>(Arrays.asList(display.getShells()));
	private final List<Paso> pasos = new ArrayList<Paso>();
	private int actual;
	private Throwable error;
	private long limite;

	Guion paso(Paso paso) {
		pasos.add(paso);
		return this;
	}

	/** Starts the steps and runs the command as a ribbon button does; returns when it has ended. */
	Guion ejecutar(String comando) throws Exception {
		limite = System.currentTimeMillis() + 60000;
		display.timerExec(100, new Runnable() {
			public void run() {
				if (terminado())
					return;
				try {
					if (System.currentTimeMillis() > limite)
						throw new AssertionError("paso " + actual + " sin cumplirse; ventanas: " + textos());
					if (pasos.get(actual).ejecutar())
						actual++;
				} catch (Throwable t) {
					error = t;
					cerrarNuevas();
				}
				if (!terminado())
					display.timerExec(100, this);
			}
		});
		ICommandService commands = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		IEvaluationService evaluation = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
		Command command = commands.getCommand(comando);
		command.executeWithChecks(new ExecutionEvent(command, new HashMap<Object, Object>(), null, evaluation.getCurrentState()));
		return this;
	}

	/** Waits for the remaining steps, closes what is left open and throws the first failure. */
	void terminar() throws Exception {
		while (!terminado()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		cerrarNuevas();
		while (display.readAndDispatch());
		if (error instanceof Exception)
			throw (Exception) error;
		if (error != null)
			throw (Error) error;
	}

	private boolean terminado() {
		return error != null || actual >= pasos.size();
	}

	private void cerrarNuevas() {
		Shell[] shells = display.getShells();
		for (int i = shells.length - 1; i >= 0; i--)
			if (!previas.contains(shells[i]) && !shells[i].isDisposed())
				shells[i].dispose();
	}

	private String textos() {
		List<String> textos = new ArrayList<String>();
		for (Shell shell : display.getShells())
			textos.add(shell.getText());
		return textos.toString();
	}

	/** The open dialog of that class, or null. */
	static <T extends Window> T dialogo(Class<T> clase) {
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.isVisible() && clase.isInstance(shell.getData()))
				return clase.cast(shell.getData());
		return null;
	}

	/** The visible shell with that title, or null. */
	static Shell ventana(String titulo) {
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.isVisible() && titulo.equals(shell.getText()))
				return shell;
		return null;
	}

	/** The texts of the labels in the shell, joined by newlines. */
	static String textoDe(Composite composite) {
		StringBuilder texto = new StringBuilder();
		for (Control control : composite.getChildren()) {
			if (control instanceof Label)
				texto.append(((Label) control).getText()).append('\n');
			if (control instanceof Composite)
				texto.append(textoDe((Composite) control));
		}
		return texto.toString();
	}

	/** The first control of that class in the composite, depth first. */
	static <T extends Control> T buscar(Composite composite, Class<T> clase) {
		for (Control control : composite.getChildren()) {
			if (clase.isInstance(control))
				return clase.cast(control);
			if (control instanceof Composite) {
				T encontrado = buscar((Composite) control, clase);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	static ButtonEx boton(Composite composite, String texto) {
		for (Control control : composite.getChildren()) {
			if (control instanceof ButtonEx && texto.equals(((ButtonEx) control).getText()))
				return (ButtonEx) control;
			if (control instanceof Composite) {
				ButtonEx boton = boton((Composite) control, texto);
				if (boton != null)
					return boton;
			}
		}
		return null;
	}

	/** A mouse click (button 1) on a control that paints its own button, after the current step. */
	static void clic(final Control control) {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				for (int tipo : new int[] { SWT.MouseDown, SWT.MouseUp }) {
					Event event = new Event();
					event.button = 1;
					event.x = 1;
					event.y = 1;
					control.notifyListeners(tipo, event);
				}
			}
		});
	}

	/** Selects an SWT push button (or toggles a check box), after the current step. */
	static void seleccionar(final Button button) {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if ((button.getStyle() & SWT.CHECK) != 0)
					button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** The values of the issuer's parameters, to put back with restaurar. */
	static Map<Integer, String> guardar(Integer... ids) {
		Map<Integer, String> valores = new LinkedHashMap<Integer, String>();
		for (Integer id : ids)
			valores.put(id, ParametrosActions.INSTANCE.getParamOrEmpty(id));
		return valores;
	}

	static void restaurar(Map<Integer, String> valores) {
		for (Map.Entry<Integer, String> valor : valores.entrySet())
			ParametrosActions.INSTANCE.createOrUpdateParam(valor.getKey(), valor.getValue(), "");
	}

	/** A step that answers the message dialog titled titulo, whose text holds parte, with the button respuesta. */
	static Paso responder(final String titulo, final String parte, final String respuesta) {
		return new Paso() {
			public boolean ejecutar() {
				Shell shell = ventana(titulo);
				if (shell == null)
					return false;
				if (!textoDe(shell).contains(parte))
					throw new AssertionError(titulo + ": " + textoDe(shell));
				clic(boton(shell, respuesta));
				return true;
			}
		};
	}
}
