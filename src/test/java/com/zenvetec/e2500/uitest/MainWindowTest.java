/*
 * Checks the workbench window as the logged-in user sees it, reading the live singletons
 * (UsuarioSingleton, IssuerSingleton, ToolBarManager, TableView) and the widget tree through
 * Pantalla. The title must carry the user's name, profile and issuer, and the ribbon, the page and
 * the status bar must stack top to bottom in shell coordinates. The profile test logs in as a
 * query-only user and builds a second ToolBarManager through its private constructor to see that
 * user's tabs, then logs the original user back in. The navigation test clicks the navigation bar
 * and checks that ribbon, table and paginators follow the perspective, switching back in finally
 * so later tests start on the invoices perspective.
 */
package com.zenvetec.e2500.uitest;

import static com.zenvetec.e2500.uitest.Pantalla.buscar;
import static com.zenvetec.e2500.uitest.Pantalla.navegar;
import static com.zenvetec.e2500.uitest.Pantalla.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.e2500.ui.E2500StatusBar;
import com.zenvetec.e2500.ui.TableClientes;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.pagination.Paginador;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

import dominio.IssuerSingleton;
import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The main window with its ribbon, page and status bar; the navigation bar switches perspective. */
public class MainWindowTest {

	/**
	 * Perspective ids, compared with the id of the active page's perspective.
	 */
	private static final String FACTURAS = "com.zenvetec.e2500.perspective";
	private static final String CLIENTES = "com.zenvetec.e2500.perspectiveClientes";

	@Test
	public void windowOpensWithTitleRibbonPageAndStatusBar() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Usuario usuario = UsuarioSingleton.INSTANCE.getUsuario();
		String titulo = shell.getText();
		// The title itself is the failure message, so a mismatch shows what the window actually
		// says.
		assertTrue(titulo, titulo.startsWith("E3000") && titulo.contains(usuario.getNombre()) && titulo.contains("(" + usuario.getPerfil() + ")")
				&& titulo.contains(IssuerSingleton.INSTANCE.getIssuer().getName()) && titulo.contains(IssuerSingleton.INSTANCE.getIssuer().getRfc()));

		assertEquals(FACTURAS, perspectivaActiva());
		RibbonTabFolder cinta = ToolBarManager.getInstance().getFacturas();
		assertTrue(cinta.isVisible());
		assertEquals(Arrays.asList("Comprobantes", "Configuración"), nombres(cinta));
		Control tabla = TableView.getCurrentTableFacturas().getViewer().getControl();
		// map turns the table's bounds, relative to its parent, into the shell's coordinates for
		// the comparisons below.
		Rectangle pagina = shell.getDisplay().map(tabla.getParent(), shell, tabla.getBounds());
		E2500StatusBar barra = buscar(shell, E2500StatusBar.class);
		// The bottom edge of the ribbon must be at or above the top of the page.
		assertTrue("ribbon above the page", cinta.getBounds().y + cinta.getBounds().height <= pagina.y);
		assertTrue("status bar below the page", barra.getBounds().y >= pagina.y + pagina.height);
		assertTrue(barra.isVisible() && barra.getBounds().height > 0);
	}

	@Test
	public void configurationTabOnlyForAdministrador() throws Exception {
		Usuario actual = UsuarioSingleton.INSTANCE.getUsuario();
		// The query user is created only if it is missing, so later runs reuse it.
		Usuario consulta = UsuarioActions.INSTANCE.getByUsuario("m1consulta");
		if (consulta == null) {
			consulta = new Usuario();
			consulta.setNombre("Consulta M1");
			consulta.setUsuario("m1consulta");
			consulta.setPassword("m1");
			consulta.setPerfil("Consulta");
			consulta.setSeries("A");
			UsuarioActions.INSTANCE.createOrUpdate(consulta);
		}
		Shell shell = new Shell();
		try {
			// performLogin changes the global user the ribbon reads when it is built; the finally
			// below restores the original user even if an assertion fails.
			assertTrue(UsuarioSingleton.INSTANCE.performLogin("m1consulta", "m1"));
			// The ribbon the window builds for this user (ToolBarManager keeps the first one as its instance).
			Constructor<ToolBarManager> constructor = ToolBarManager.class.getDeclaredConstructor(Shell.class);
			constructor.setAccessible(true);
			ToolBarManager cintas = constructor.newInstance(shell);
			assertEquals(Arrays.asList("Comprobantes"), nombres(cintas.getFacturas()));
			assertEquals(Arrays.asList("Clientes"), nombres(cintas.getClientes()));
		} finally {
			// Logs back in with the password held by the saved user object; the assertion after it
			// checks the administrator is current again.
			UsuarioSingleton.INSTANCE.performLogin(actual.getUsuario(), actual.getPassword());
			shell.dispose();
		}
		assertEquals("Administrador", UsuarioSingleton.INSTANCE.getUsuario().getPerfil());
		// The administrator's clients ribbon carries Configuración, which the query user lacked.
		assertEquals(Arrays.asList("Clientes", "Configuración"), nombres(ToolBarManager.getInstance().getClientes()));
	}

	@Test
	public void navigationBarSwitchesPerspectiveWithTheRibbon() throws Exception {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The status bar holds two paginators in creation order; by the assertions, index 0 goes
		// with the invoices page and index 1 with the clients page.
		List<Paginador> paginadores = todos(buscar(shell, E2500StatusBar.class), Paginador.class);
		try {
			// Item 0 is Clientes in Pantalla.navegar.
			navegar(0);
			assertEquals(CLIENTES, perspectivaActiva());
			assertTrue(ToolBarManager.getInstance().getClientes().isVisible());
			assertFalse(ToolBarManager.getInstance().getFacturas().isVisible());
			assertTrue(TableClientes.getCurrentTableClientes().getViewer().getControl().isVisible());
			assertFalse(paginadores.get(0).isVisible());
			assertTrue(paginadores.get(1).isVisible());
		} finally {
			navegar(1);
		}
		assertEquals(FACTURAS, perspectivaActiva());
		assertTrue(ToolBarManager.getInstance().getFacturas().isVisible());
		assertFalse(ToolBarManager.getInstance().getClientes().isVisible());
		assertTrue(paginadores.get(0).isVisible());
		assertFalse(paginadores.get(1).isVisible());
	}

	private static String perspectivaActiva() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
	}

	private static List<String> nombres(RibbonTabFolder folder) {
		List<String> nombres = new ArrayList<String>();
		for (RibbonTab tab : folder.getTabs())
			nombres.add(tab.getName());
		return nombres;
	}
}
