package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenvetec.e2500.dao.actions.CategoryActions;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFechas;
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * F9: "Gestión de Categorías" creates, renames, colours and deletes categories; the invoice's
 * context menu gives it a category, which the table and the category filter show.
 */
public class CategoriasTest {

	private static Category categoria(String nombre, int color) {
		Category categoria = new Category();
		categoria.setName(nombre);
		categoria.setColor(color);
		CategoryActions.INSTANCE.create(Arrays.asList(categoria));
		return categoria;
	}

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
		ApoyoF7.alAbrir("Categorias de Facturas", new ApoyoF7.Accion() {
			@SuppressWarnings("unchecked")
			public void con(Shell shell) {
				CategorizarDialogo dialogo = (CategorizarDialogo) shell.getData();
				TreeListView tabla = dialogo.getTableViewer().getTable();
				List<Category> lista = (List<Category>) dialogo.getTableViewer().getInput();

				ApoyoF7.alAbrir("Nueva Categor\u00eda", new ApoyoF7.Accion() {
					public void con(Shell nueva) {
						ApoyoF7.buscar(nueva, Text.class, null).setText("f7 nueva");
						ApoyoF7.elegirColor(ApoyoF7.buscar(nueva, ColorCombo.class, null), 6);
						ApoyoF7.presionar(nueva, "OK");
					}
				});
				ApoyoF7.presionar(shell, "Nueva");

				ApoyoF7.clicFila(tabla, porNombre(lista.toArray(new Category[0]), "F7 RENOMBRAR"), 20);
				ApoyoF7.presionar(shell, "Renombrar");
				Text editor = ApoyoF7.buscar(tabla, Text.class, null);
				editor.setText("F7 RENOMBRADA");
				Event enter = new Event();
				enter.keyCode = SWT.CR;
				editor.notifyListeners(SWT.KeyDown, enter);
				ApoyoF7.elegirColor(ApoyoF7.buscar(shell, ColorCombo.class, null), 3);

				ApoyoF7.clicFila(tabla, porNombre(lista.toArray(new Category[0]), "F7 BORRAR"), 20);
				ApoyoF7.presionar(shell, "Eliminar");
				ApoyoF7.clic(shell, "Guardar");
			}
		});
		ApoyoF7.comando("com.zenvetec.e2500.commands.categorizar");
		ApoyoF7.revisar();

		Category[] activas = CategoryActions.INSTANCE.getAllActive();
		Category nueva = porNombre(activas, "F7 NUEVA");
		assertNotNull(nueva);
		assertEquals(Integer.valueOf(6), nueva.getColor());
		Category renombrada = porNombre(activas, "F7 RENOMBRADA");
		assertNotNull(renombrada);
		assertEquals(Integer.valueOf(3), renombrada.getColor());
		assertNull(porNombre(CategoryActions.INSTANCE.getAll(), "F7 RENOMBRAR"));
		assertNull(porNombre(activas, "F7 BORRAR"));
		assertFalse(porNombre(CategoryActions.INSTANCE.getAll(), "F7 BORRAR").isActive());
	}

	/** Invoices of the test, dated inside the date range the filter bar holds now. */
	private static Invoice facturaEnElRango(String folioErp, String folio) {
		QueryFiltroRangoFechas rango = FiltroFacturas.getInstance().getQuery().getRangoFechas();
		Invoice factura = ApoyoF7.factura(folioErp, folio, Constants.FACTURA_AUTORIZADA, "FSE070707AB3", ApoyoF7.xml(folio), null);
		factura.setDate(rango == null ? System.currentTimeMillis() : rango.inicio.getTimeInMillis() + 3600000L);
		InvoiceActions.INSTANCE.update(factura);
		return factura;
	}

	@Test
	public void laCategoriaDeLaFacturaSeVeEnLaTablaYFiltraLaLista() throws Throwable {
		Category urgente = categoria("F7 URGENTE", 4);
		Invoice conCategoria = facturaEnElRango("F7-CAT-1", "7301");
		facturaEnElRango("F7-CAT-2", "7302");
		// what the table's menu Categorias > F7 URGENTE saves
		conCategoria.setCategory(urgente);
		InvoiceActions.INSTANCE.createOrUpdate(conCategoria);

		// the filter bar: Categorias > F7 URGENTE, then Buscar, lists that category only
		TreeListView opciones = opcionesDelFiltro();
		try {
			ApoyoF7.clicFila(opciones, opcion(opciones, "F7 URGENTE"), 10);
			opciones.getShell().setVisible(false);
			ApoyoF7.clic(FiltroFacturas.getInstance(), "Buscar");
			TreeListRow fila = fila("F7-CAT-1");
			assertNotNull(fila);
			assertEquals("F7 URGENTE", fila.getCell(8).getText());
			assertNull(fila("F7-CAT-2"));
		} finally {
			opciones = opcionesDelFiltro();
			ApoyoF7.clicFila(opciones, opcion(opciones, "F7 URGENTE"), 10);
			opciones.getShell().setVisible(false);
			ApoyoF7.clic(FiltroFacturas.getInstance(), "Buscar");
		}
	}

	@Test
	public void elMenuDeLaTablaLeDaCategoriaALaFactura() {
		Category revisar = categoria("F7 REVISAR", 5);
		Invoice factura = facturaEnElRango("F7-CAT-3", "7303");
		ApoyoF7.seleccionar(factura);
		Menu menu = TableView.getCurrentTableFacturas().getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		Menu categorias = item(menu, "Categorias").getMenu();
		categorias.notifyListeners(SWT.Show, new Event());
		item(categorias, "F7 REVISAR").notifyListeners(SWT.Selection, new Event());
		categorias.notifyListeners(SWT.Hide, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		assertEquals(revisar.getId(), InvoiceActions.INSTANCE.getByFolioERP("F7-CAT-3").getCategory().getId());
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
		ApoyoF7.clic(FiltroFacturas.getInstance(), "Categorias");
		for (Shell popup : ventana.getShells()) {
			TreeListView grid = ApoyoF7.buscar(popup, TreeListView.class, null);
			if (grid != null && opcion(grid, "F7 URGENTE") != null)
				return grid;
		}
		throw new AssertionError("sin lista de categorias en el filtro");
	}

	private static Object opcion(TreeListView grid, String texto) {
		for (TreeListRow fila : grid.getRows())
			if (texto.equals(((MultiChoiceOption<?>) fila.getData()).getText()))
				return fila.getData();
		return null;
	}

	private static TreeListRow fila(String folioErp) {
		for (TreeListRow fila : TableView.getCurrentTableFacturas().getViewer().getTable().getRows())
			if (folioErp.equals(((Invoice) fila.getData()).getFolioErp()))
				return fila;
		return null;
	}
}
