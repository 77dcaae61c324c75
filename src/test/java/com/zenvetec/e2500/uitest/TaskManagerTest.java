/*
 * Drives E2500TaskManager.INSTANCE.manager from the UI thread with anonymous E2500Task subclasses
 * and watches the results through the status bar's labels and the error dialog. The tasks run on a
 * worker, so the tests coordinate with latches and wait on the event loop with Pantalla.esperar. A
 * task that sets FINISHED is expected to leave the bar at Listo. One that only sets an info, or
 * throws, is expected to open the "Errores en las tareas" dialog, which each test closes in
 * finally.
 */
package com.zenvetec.e2500.uitest;

import static com.zenvetec.e2500.uitest.Pantalla.buscar;
import static com.zenvetec.e2500.uitest.Pantalla.esperar;
import static com.zenvetec.e2500.uitest.Pantalla.procesar;
import static com.zenvetec.e2500.uitest.Pantalla.todos;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.task.E2500Task;
import com.zenvetec.e2500.task.E2500TaskInfo;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.E2500StatusBar;
import com.zenvetec.ui.widgets.Stage1LoadingProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The task manager runs tasks, the status bar follows them, a failed task reaches the error dialog. */
public class TaskManagerTest {

	/**
	 * Unlike Pantalla.textos, this keeps empty labels and returns a list, so each label is
	 * compared whole: contains("1") needs a label reading exactly 1.
	 */
	private List<String> textos(Composite composite) {
		List<String> textos = new ArrayList<String>();
		for (Label label : todos(composite, Label.class))
			textos.add(label.getText());
		return textos;
	}

	@Test
	public void statusBarShowsTheRunningTask() throws Exception {
		final E2500StatusBar barra = buscar(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), E2500StatusBar.class);
		// Keeps the task running until the bar has been checked; the finally releases it even if
		// that check fails.
		final CountDownLatch fin = new CountDownLatch(1);
		E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("M1 tarea de prueba") {
			public void run() {
				try {
					// Waits at most 30 s, so the worker is freed even if the latch is never
					// counted down.
					fin.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// The task sets its own status; after it the bar is expected to show Listo and a
				// count of 0.
				status = E2500TaskStatus.FINISHED;
			}
		});
		try {
			esperar("la barra muestra la tarea", () -> {
				List<String> textos = textos(barra);
				// count, name and the progress bar sliding in
				return textos.contains("M1 tarea de prueba") && textos.contains("1") && buscar(barra, Stage1LoadingProgress.class).getSize().x > 0;
			});
		} finally {
			fin.countDown();
		}
		esperar("la barra queda lista", () -> {
			List<String> textos = textos(barra);
			return textos.contains("Listo") && textos.contains("0");
		});
		procesar(600); // the progress bar's closing animation
	}

	@Test
	public void failedTaskOpensTheErrorDialogWithItsInfo() throws Exception {
		E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("M1 tarea que falla") {
			public void run() {
				E2500TaskInfo info = new E2500TaskInfo();
				info.setTitle("M1 no se pudo");
				info.setShortDescription("Descripción corta M1");
				info.setExtraDescription("Detalle M1");
				// The task sets an info but no FINISHED status, and the test expects that info in
				// the error dialog.
				setInfo(info);
			}
		});
		final Shell[] dialogo = new Shell[1];
		try {
			esperar("el dialogo de errores con la tarea", () -> {
				for (Shell shell : Display.getCurrent().getShells())
					if (!shell.isDisposed() && shell.getText().contains("Errores en las tareas") && textos(shell).contains("M1 no se pudo"))
						dialogo[0] = shell;
				return dialogo[0] != null;
			});
			assertNotNull(dialogo[0]);
			assertTrue(dialogo[0].getText().startsWith("("));
			assertTrue(textos(dialogo[0]).contains("Descripción corta M1"));
		} finally {
			if (dialogo[0] != null)
				dialogo[0].close();
		}
	}

	@Test
	public void unaTareaQueFallaNoDetieneALasSiguientes() throws Exception {
		// Counted down inside the first task's run, so the test knows the worker has reached that
		// task.
		final CountDownLatch fallo = new CountDownLatch(1);
		final boolean[] corrio = new boolean[1];
		E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("M1 tarea con error") {
			public void run() {
				fallo.countDown();
			}
		});
		// the worker is opening the error dialog when the user starts the next tasks
		fallo.await(10, TimeUnit.SECONDS);
		// await gives up after 10 s without failing; the extra 300 ms lets the worker get past
		// run() before the next tasks arrive.
		Thread.sleep(300);
		E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("M1 tarea que lanza") {
			public void run() {
				// This task throws from run(), and the following task must still run after it.
				throw new IllegalStateException("M1 falla de prueba");
			}
		});
		E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("M1 tarea siguiente") {
			public void run() {
				corrio[0] = true;
				status = E2500TaskStatus.FINISHED;
			}
		});
		try {
			esperar("la tarea siguiente corre", () -> corrio[0]);
		} finally {
			// Closes every error dialog these tasks opened, whether the wait passed or failed.
			for (Shell shell : Display.getCurrent().getShells())
				if (!shell.isDisposed() && shell.getText().contains("Errores en las tareas"))
					shell.close();
		}
	}
}
