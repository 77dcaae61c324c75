/*
 * Drives the categories dialog, the invoice table's context menu and the filter bar's category
 * drop-down with SWT events, then checks the results in the database through CategoryActions and
 * InvoiceActions. Categories and invoices are created directly with an F7 prefix, so each test
 * finds its own rows by name or folio. Widgets are found by type or text inside the open shells.
 * Colours are picked by clicking the palette swatch at a computed point, and grid rows are clicked
 * through predicates that match their data by identity.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenvetec.e2500.dao.actions.CategoryActions;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.ui.dialogs.configuracion.CategorizarDialogo;
import com.zenvetec.ui.widgets.ColorCombo;
import com.zenvetec.ui.widgets.MultiChoiceOption;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import dominio.Category;
import dominio.Constants;
import dominio.Invoice;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * "Gestión de Categorías" creates, renames, colours and deletes categories; the invoice's
 * context menu gives it a category, which the table and the category filter show.
 */
public class CategoriasTest {

	private static final String RFC = "FSE070707AB3";

	/**
	 * Saves a new category straight through CategoryActions so the dialog, menus and filter have
	 * it to show; the saved object is returned so its id can be compared later.
	 */
	private static Category categoria(String nombre, int color) {
		Category categoria = new Category();
		categoria.setName(nombre);
		categoria.setColor(color);
		CategoryActions.INSTANCE.create(Arrays.asList(categoria));
		return categoria;
	}

	/**
	 * Linear search by exact name. A null result is what the asserts use to prove a rename or a
	 * deletion.
	 */
	private static Category porNombre(Category[] categorias, String nombre) {
		for (Category categoria : categorias)
			if (nombre.equals(categoria.getName()))
				return categoria;
		return null;
	}

	@Test
	public void creaRenombraColoreaYBorraCategorias() throws Throwable {
		categoria("F7 RENOMBRAR", 1);
		categoria("F7 BORRAR", 2);
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Categorias de Facturas", shell -> {
			CategorizarDialogo dialogo = (CategorizarDialogo) shell.getData();
			TreeListView tabla = dialogo.getTableViewer().getTable();
			@SuppressWarnings("unchecked")
			List<Category> lista = (List<Category>) dialogo.getTableViewer().getInput();

			// The name is typed in lower case; the asserts below expect it stored as F7 NUEVA.
			dialogos.cuando("Nueva Categor\u00eda", nueva -> {
				Pantalla.buscar(nueva, Text.class).setText("f7 nueva");
				elegirColor(Pantalla.buscar(nueva, ColorCombo.class), 6);
				Pantalla.pulsar(nueva, "OK");
			});
			Pantalla.pulsar(shell, "Nueva");

			Pantalla.clicFila(tabla, es(porNombre(lista.toArray(new Category[0]), "F7 RENOMBRAR")), 0, false);
			Pantalla.pulsar(shell, "Renombrar");
			Text editor = Pantalla.buscar(tabla, Text.class);
			editor.setText("F7 RENOMBRADA");
			// Enter is sent to the inline editor as a KeyDown to commit the new name before the
			// colour is changed.
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			editor.notifyListeners(SWT.KeyDown, enter);
			elegirColor(Pantalla.buscar(shell, ColorCombo.class), 3);

			Pantalla.clicFila(tabla, es(porNombre(lista.toArray(new Category[0]), "F7 BORRAR")), 0, false);
			Pantalla.pulsar(shell, "Eliminar");
			Pantalla.pulsar(shell, "Guardar");
		});
		dialogos.ejecutar("com.zenvetec.e2500.commands.categorizar");

		Category[] activas = CategoryActions.INSTANCE.getAllActive();
		Category nueva = porNombre(activas, "F7 NUEVA");
		assertNotNull(nueva);
		assertEquals(Integer.valueOf(6), nueva.getColor());
		Category renombrada = porNombre(activas, "F7 RENOMBRADA");
		assertNotNull(renombrada);
		assertEquals(Integer.valueOf(3), renombrada.getColor());
		// Searched in getAll, which includes inactive categories, so no category at all is left
		// under the old name.
		assertNull(porNombre(CategoryActions.INSTANCE.getAll(), "F7 RENOMBRAR"));
		assertNull(porNombre(activas, "F7 BORRAR"));
		// The deleted category is still returned by getAll but is inactive, which is why it is
		// missing from getAllActive above.
		assertFalse(porNombre(CategoryActions.INSTANCE.getAll(), "F7 BORRAR").isActive());
	}

	@Test
	public void laCategoriaDeLaFacturaSeVeEnLaTablaYFiltraLaLista() throws Throwable {
		Category urgente = categoria("F7 URGENTE", 4);
		Invoice conCategoria = Fixture.factura("F7-CAT-7301", Constants.FACTURA_AUTORIZADA, Fixture.fechaEnElFiltro(), RFC, null, false);
		Fixture.factura("F7-CAT-7302", Constants.FACTURA_AUTORIZADA, Fixture.fechaEnElFiltro(), RFC, null, false);
		// what the table's menu Categorias > F7 URGENTE saves
		conCategoria.setCategory(urgente);
		InvoiceActions.INSTANCE.createOrUpdate(conCategoria);

		// the filter bar: Categorias > F7 URGENTE, then Buscar, lists that category only
		TreeListView opciones = opcionesDelFiltro();
		// The finally block clicks F7 URGENTE again and repeats Buscar, so the category filter
		// does not stay on for later tests even when an assert fails.
		try {
			Pantalla.clicFila(opciones, es(opcion(opciones, "F7 URGENTE")), 0, false);
			// The drop-down is hidden by hand before Buscar is pressed.
			opciones.getShell().setVisible(false);
			Pantalla.pulsar(FiltroFacturas.getInstance(), "Buscar");
			TreeListRow fila = fila("F7-CAT-7301");
			assertNotNull(fila);
			// Column 8 of the invoice table shows the category name.
			assertEquals("F7 URGENTE", fila.getCell(8).getText());
			assertNull(fila("F7-CAT-7302"));
		} finally {
			// The drop-down is opened again because the one clicked above was hidden.
			opciones = opcionesDelFiltro();
			Pantalla.clicFila(opciones, es(opcion(opciones, "F7 URGENTE")), 0, false);
			opciones.getShell().setVisible(false);
			Pantalla.pulsar(FiltroFacturas.getInstance(), "Buscar");
		}
	}

	@Test
	public void elMenuDeLaTablaLeDaCategoriaALaFactura() {
		Category revisar = categoria("F7 REVISAR", 5);
		Invoice factura = Fixture.factura("F7-CAT-7303", Constants.FACTURA_AUTORIZADA, Fixture.fechaEnElFiltro(), RFC, null, false);
		Fixture.seleccionar(factura);
		Menu menu = TableView.getCurrentTableFacturas().getViewer().getControl().getMenu();
		// Show is sent before each menu's items are read, Selection picks the category, and Hide
		// closes the submenu first and then the menu.
		menu.notifyListeners(SWT.Show, new Event());
		Menu categorias = item(menu, "Categorias").getMenu();
		categorias.notifyListeners(SWT.Show, new Event());
		item(categorias, "F7 REVISAR").notifyListeners(SWT.Selection, new Event());
		categorias.notifyListeners(SWT.Hide, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		// The invoice is reloaded by folio, so the check is against what was saved and not against
		// the object in memory.
		assertEquals(revisar.getId(), InvoiceActions.INSTANCE.getByFolioERP("F7-CAT-7303").getCategory().getId());
	}

	/**
	 * Compares references, not equals, so only that exact object from the list or grid matches.
	 */
	private static Predicate<Object> es(Object elemento) {
		return dato -> dato == elemento;
	}

	/** Opens the colour combo's palette and clicks the swatch at the index (5 a row of 20 px). */
	private static void elegirColor(ColorCombo combo, int indice) {
		Event e = new Event();
		e.button = 1;
		e.x = 3;
		e.y = 3;
		combo.notifyListeners(SWT.MouseDown, e);
		Canvas paleta = null;
		// The palette is taken from a visible popup shell of the window whose only child is a
		// Canvas; if several match, the last one wins.
		for (Shell popup : combo.getShell().getShells())
			if (popup.isVisible() && popup.getChildren().length == 1 && popup.getChildren()[0] instanceof Canvas)
				paleta = (Canvas) popup.getChildren()[0];
		if (paleta == null)
			throw new AssertionError("sin paleta de colores");
		e = new Event();
		e.button = 1;
		// The swatch index becomes a point: column indice % 5 and row indice / 5, 20 px apart
		// after a 2 px margin, plus 8 px into the swatch; index 6 gives x = 2 + 20 + 8 = 30 and y
		// = 2 + 20 + 8 = 30.
		e.x = 2 + (indice % 5) * 20 + 8;
		e.y = 2 + (indice / 5) * 20 + 8;
		paleta.notifyListeners(SWT.MouseUp, e);
	}

	private static MenuItem item(Menu menu, String texto) {
		for (MenuItem item : menu.getItems())
			if (texto.equals(item.getText()))
				return item;
		throw new AssertionError("sin " + texto + " en el menu");
	}

	/**
	 * Clicks the filter bar's "Categorias" button; the grid of its drop-down (which may already be
	 * hidden again: without a window manager the new popup can lose the focus at once).
	 */
	private static TreeListView opcionesDelFiltro() {
		Shell ventana = TableView.getCurrentTableFacturas().getViewer().getControl().getShell();
		Pantalla.pulsar(FiltroFacturas.getInstance(), "Categorias");
		// Every child shell of the window is searched for a grid that lists F7 URGENTE, since the
		// drop-down has its own popup shell.
		for (Shell popup : ventana.getShells()) {
			TreeListView grid = Pantalla.buscar(popup, TreeListView.class);
			if (grid != null && opcion(grid, "F7 URGENTE") != null)
				return grid;
		}
		throw new AssertionError("sin lista de categorias en el filtro");
	}

	private static Object opcion(TreeListView grid, String texto) {
		// Row data are MultiChoiceOption objects. The option itself is returned, not the row, so
		// es can match it against row data.
		for (TreeListRow fila : grid.getRows())
			if (texto.equals(((MultiChoiceOption<?>) fila.getData()).getText()))
				return fila.getData();
		return null;
	}

	private static TreeListRow fila(String folioErp) {
		// Only the rows the current invoice table shows are searched, so the result depends on the
		// page and filter in force.
		for (TreeListRow fila : TableView.getCurrentTableFacturas().getViewer().getTable().getRows())
			if (folioErp.equals(((Invoice) fila.getData()).getFolioErp()))
				return fila;
		return null;
	}
}
