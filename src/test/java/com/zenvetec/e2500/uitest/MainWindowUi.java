package com.zenvetec.e2500.uitest;

import static org.junit.Assert.fail;

import com.zenvetec.e2500.ui.ViewNavigationBar;
import com.zenvetec.ui.ribbon.AbstractRibbonGroupItem;
import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.navigationbar.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/** What the main-window tests do as a user would: clicks, typing and waiting for the UI thread. */
class MainWindowUi {

	/** Runs the UI event loop until the condition holds (fails after 20 s). */
	static void esperar(Callable<Boolean> condicion) throws Exception {
		Display display = Display.getCurrent();
		long fin = System.currentTimeMillis() + 20000;
		while (!condicion.call()) {
			if (System.currentTimeMillis() > fin)
				fail("the UI did not get there in time");
			if (!display.readAndDispatch())
				Thread.sleep(10);
		}
	}

	/** Runs the UI event loop for the given time. */
	static void procesar(long millis) throws Exception {
		Display display = Display.getCurrent();
		long fin = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < fin)
			if (!display.readAndDispatch())
				Thread.sleep(10);
	}

	/** A left click at x, y of the control: button down, then up. */
	static void clic(Control control, int x, int y) {
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.button = 1;
			e.x = x;
			e.y = y;
			control.notifyListeners(type, e);
		}
	}

	static void clic(ButtonEx button) {
		clic(button, 2, 2);
	}

	/** Types text into the field (key up after it, as the search fields expect) and presses Enter. */
	static void escribirYEnter(Text text, String contenido) {
		text.setFocus();
		text.setText(contenido);
		text.notifyListeners(SWT.KeyUp, new Event());
		text.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Clicks the navigation bar's item with the given position (0 Clientes, 1 Comprobantes). */
	static void clicNavegacion(int item) throws Exception {
		NavigationBar bar = (NavigationBar) ViewNavigationBar.getCurrentNavigationBar().getFacturasTree().getParent().getParent();
		// The stand-in bar lays its item bars out at the bottom, 32 px each, over a 10 px footer.
		Rectangle area = bar.getClientArea();
		clic(bar, area.width / 2, area.y + area.height - 10 - (2 - item) * 32 + 16);
		procesar(300);
	}

	/** Clicks the ribbon button with the given text on the folder's selected tab. */
	static void clicCinta(RibbonTabFolder folder, String texto) throws Exception {
		for (RibbonGroup group : folder.getSelectedTab().getGroups())
			for (AbstractRibbonGroupItem item : group.getItems())
				if (item instanceof RibbonButton && ((RibbonButton) item).getText().equals(texto)) {
					Rectangle r = item.getBounds();
					clic(folder, r.x + r.width / 2, r.y + r.height / 2);
					procesar(300);
					return;
				}
		fail("no ribbon button " + texto);
	}

	static String perspectivaActiva() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
	}

	/** Every control of the given class under parent, in creation order. */
	static <T> List<T> buscar(Composite parent, Class<T> clase) {
		List<T> encontrados = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (clase.isInstance(c))
				encontrados.add(clase.cast(c));
			if (c instanceof Composite)
				encontrados.addAll(buscar((Composite) c, clase));
		}
		return encontrados;
	}

	static ButtonEx boton(Composite parent, String texto) {
		for (ButtonEx b : buscar(parent, ButtonEx.class))
			if (texto.equals(b.getText()))
				return b;
		fail("no button " + texto);
		return null;
	}

	static int filas(TreeListView table) {
		return table.getRows().size();
	}
}
