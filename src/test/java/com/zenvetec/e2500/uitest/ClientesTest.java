/*
 * Seeds 23 clients named M1Cli 01 to M1Cli 23 once for the class, then tests the clients view: the
 * tree's first selection, search with Enter, the status bar pager, the initials tree after an
 * edit, and reloading from the ribbon. Before each test navegar(0) opens the view and the test
 * waits until the tree has input. After each test Limpiar clears the search filter and navegar(1)
 * leaves the view, so a search from one test does not carry over to the next.
 */
package com.zenvetec.e2500.uitest;

import static com.zenvetec.e2500.uitest.Pantalla.buscar;
import static com.zenvetec.e2500.uitest.Pantalla.clic;
import static com.zenvetec.e2500.uitest.Pantalla.escribirYEnter;
import static com.zenvetec.e2500.uitest.Pantalla.esperar;
import static com.zenvetec.e2500.uitest.Pantalla.navegar;
import static com.zenvetec.e2500.uitest.Pantalla.pulsar;
import static com.zenvetec.e2500.uitest.Pantalla.pulsarCinta;
import static com.zenvetec.e2500.uitest.Pantalla.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.ui.E2500StatusBar;
import com.zenvetec.e2500.ui.TableClientes;
import com.zenvetec.e2500.ui.filtros.FiltroClientes;
import com.zenvetec.e2500.ui.filtros.SearchField;
import com.zenvetec.e2500.ui.pagination.Paginador;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.e2500.ui.treelistview.GroupItem;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.clientes.TreeListViewClientes;
import com.zenvetec.notifications.NotificationCenter;
import com.richclientgui.toolbox.button.CoolButton;
import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import dominio.Client;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The clients perspective's tree, search, pager and table on 23 clients "M1Cli nn" this test adds. */
public class ClientesTest {

	@BeforeClass
	public static void sembrar() {
		for (int i = 1; i <= 23; i++)
			guardar(String.format("%02d", i), "M1Cli " + String.format("%02d", i));
	}

	private static Client guardar(String n, String nombre) {
		Client c = new Client();
		c.setId("M1C" + n);
		c.setName(nombre);
		c.setRfc("MCLI0101" + n + "A");
		c.setCountry("México");
		ClientActions.INSTANCE.createOrUpdate(c);
		return c;
	}

	private TreeListViewClientes arbol;

	@Before
	public void abrirClientes() throws Exception {
		navegar(0);
		arbol = buscar(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TreeListViewClientes.class);
		// shown and presented for the first time
		esperar("el arbol de clientes cargado", () -> arbol.getViewer().getInput() != null);
	}

	@After
	public void volver() throws Exception {
		pulsar(FiltroClientes.getInstance(), "Limpiar");
		navegar(1);
	}

	private TreeListView tabla() {
		return TableClientes.getCurrentTableClientes().getViewer().getTable();
	}

	private Text busqueda() {
		return buscar(FiltroClientes.getInstance(), SearchField.class).getTextControl();
	}

	private void esperarFilas(final int n) {
		// Polls through esperar instead of asserting at once, because the rows may appear after
		// escribirYEnter returns.
		esperar(n + " filas en la tabla", () -> tabla().getRows().size() == n);
	}

	private String nombre(int fila) {
		return ((Client) tabla().getRows().get(fila).getData()).getName();
	}

	@Test
	public void todosIsSelectedAtStartAndSearchAndPagerLoadTheTable() throws Exception {
		// The tree starts with "Todos" selected (and loaded), so a search works without clicking it first.
		for (TreeListElement seleccionada : arbol.getSelectedElements())
			seleccionada.setSelected(false);
		arbol.onFirstTimePresented();
		assertEquals("Todos", ((Item) ((IStructuredSelection) arbol.getViewer().getSelection()).getFirstElement()).getTitle());
		escribirYEnter(busqueda(), "M1Cli");
		// The 23 matches fill a first page of 20 and a second of 3, which the next-page button
		// then shows starting at M1Cli 21.
		esperarFilas(20);
		assertEquals("M1Cli 01", nombre(0));
		assertEquals(Integer.valueOf(2), FiltroClientes.getInstance().getNumberOfPages());

		// The pager used is the second Paginador found in the status bar; the third CoolButton
		// inside it is the next-page button.
		Paginador paginador = todos(buscar(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), E2500StatusBar.class), Paginador.class).get(1);
		assertTrue(paginador.isVisible());
		clic(todos(paginador, CoolButton.class).get(2), 1, 1); // next
		esperarFilas(3);
		assertEquals("M1Cli 21", nombre(0));

		// A new search starts again at its first page.
		escribirYEnter(busqueda(), "M1Cli 1");
		// M1Cli 1 matches only M1Cli 10 to M1Cli 19, so there are 10 rows on one page and the
		// pager's page box reads 1.
		esperarFilas(10);
		assertEquals("1", buscar(paginador, Text.class).getText());
	}

	@Test
	public void searchIgnoresCase() throws Exception {
		escribirYEnter(busqueda(), "m1cli 0");
		// m1cli 0 can match M1Cli 01 to M1Cli 09, nine rows, only if case is ignored.
		esperarFilas(9);
	}

	@Test
	public void initialShowsItsClientsAndActualizarRegistrosReloads() throws Exception {
		// After an edit the tree lists the initials of the clients there are.
		NotificationCenter.INSTANCE.notify("CLIENT_EDITED", ClientActions.INSTANCE.getById("M1C01"));
		// The initial must be both among the tree's data and found by the viewer before it can be
		// selected.
		esperar("la inicial M en el arbol", () -> inicial("M") != null && arbol.getViewer().testFindItem(inicial("M")) != null);
		arbol.getViewer().setSelection(new StructuredSelection(inicial("M")));
		escribirYEnter(busqueda(), "M1Cli 2");
		esperarFilas(4); // 20 to 23
		// Each row must start with M, the initial selected in the tree.
		for (int i = 0; i < 4; i++)
			assertTrue(nombre(i).startsWith("M"));

		escribirYEnter(busqueda(), "M1Nuevo");
		esperarFilas(0);
		// The new client is saved straight to the database; the ribbon's Actualizar Registros then
		// brings it into the table under the same search.
		guardar("N", "M1Nuevo");
		pulsarCinta(ToolBarManager.getInstance().getClientes(), "Actualizar\n Registros");
		esperarFilas(1);
		assertEquals("M1Nuevo", nombre(0));
	}

	private Item inicial(String letra) {
		// Looks through the items of each GroupItem row for one titled with the letter; null until
		// the tree has it.
		for (TreeListRow row : arbol.getRows())
			if (row.getData() instanceof GroupItem)
				for (Item item : ((GroupItem) row.getData()).getItems())
					if (item.getTitle().equals(letra))
						return item;
		return null;
	}
}
