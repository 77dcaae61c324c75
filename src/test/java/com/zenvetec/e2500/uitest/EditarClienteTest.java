/*
 * Tests editing a client through the command and through a double-click on the clients table.
 * abrirClientes saves two clients, switches the view with navegar(0) and filters the table. volver
 * clears the filter and switches back with navegar(1). The tests walk the dialog's validations,
 * the question asked when another client already has the RFC, and opening a client whose optional
 * columns are null. Rows are found by client id, and the saved data is read back from
 * ClientActions and from the table.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.ui.TableClientes;
import com.zenvetec.e2500.ui.filtros.FiltroClientes;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.clientes.TreeListViewClientes;
import com.zenvetec.ui.dialogs.ClientesDialogo;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import dominio.Client;
import dominio.IssuerSingleton;

import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Editar Cliente" (and the double-click in the clients table) edits the selected client:
 * the fields are validated, an RFC that another client has is asked about, and the change is
 * saved and shown in the table.
 */
public class EditarClienteTest {

	private static final String EDITAR = "com.zenvetec.e2500.commands.editarCliente";

	/**
	 * cliente is the one edited, while otro holds the RFC reused in rfcDeOtroClientePregunta.
	 */
	private Client cliente;
	private Client otro;

	@Before
	public void abrirClientes() throws Exception {
		cliente = guardar("K1-C2-1", "K1 CLIENTE EDITABLE", "KCE010101AB1");
		otro = guardar("K1-C2-2", "K1 CLIENTE OTRO", "KCO010101AB1");
		Pantalla.navegar(0);
		// The filter "K1 CLIENTE" matches both seeded clients and the NULOS client added later.
		buscar("K1 CLIENTE");
	}

	@After
	public void volver() throws Exception {
		Text texto = Pantalla.buscar(FiltroClientes.getInstance(), Text.class);
		Pantalla.pulsar(FiltroClientes.getInstance(), "Limpiar");
		// Limpiar changes the text from code, so a KeyUp is sent by hand for listeners that react
		// to typing to see the cleared filter.
		texto.notifyListeners(SWT.KeyUp, new Event());
		Pantalla.pulsar(FiltroClientes.getInstance(), "Buscar");
		Pantalla.navegar(1);
	}

	@Test
	public void editarClienteValidaYGuarda() throws Exception {
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Editar Cliente", shell -> {
			ClientesDialogo dialogo = (ClientesDialogo) shell.getData();
			assertEquals("K1 CLIENTE EDITABLE", dialogo.getPersonaForm().getTxNombre().getText());
			// The dialog shows the digitos seeded as "4".
			assertEquals("4", dialogo.getTxtDigitos().getText());
			dialogo.getPersonaForm().getTxNombre().setText("");
			Pantalla.pulsar(shell, "Guardar");
			// An empty name is refused first.
			assertEquals("Escriba el nombre o razón social del cliente.", dialogo.getErrorMessage());
			dialogo.getPersonaForm().getTxNombre().setText("K1 CLIENTE EDITADO");
			dialogo.getPersonaForm().getTxRfc().setText("KCE0101");
			Pantalla.pulsar(shell, "Guardar");
			// Next, an RFC that is too short is refused.
			assertEquals("El RFC del cliente es invalido.", dialogo.getErrorMessage());
			dialogo.getPersonaForm().getTxRfc().setText(IssuerSingleton.INSTANCE.getIssuer().getRfc());
			Pantalla.pulsar(shell, "Guardar");
			// Then the issuer's own RFC is refused.
			assertEquals("El RFC del cliente no puede ser igual al del emisor.", dialogo.getErrorMessage());
			dialogo.getPersonaForm().getTxRfc().setText("KCE010101AB1");
			dialogo.getPersonaForm().getTxCorreoElectronico().setText("cliente.k1@ejemplo.mx");
			dialogo.getTxtPagare().setText("30");
			Pantalla.pulsar(shell, "Guardar");
			// The dialog's error message is passed as the assertion message, so a failure shows
			// why saving was refused.
			assertTrue(dialogo.getErrorMessage(), shell.isDisposed());
		});
		// A single click in column 2 selects the client, and the command then edits that
		// selection.
		Pantalla.clicFila(tabla(), esCliente(cliente.getId()), 2, false);
		dialogos.ejecutar(EDITAR);

		Client guardado = ClientActions.INSTANCE.getById(cliente.getId());
		assertEquals("K1 CLIENTE EDITADO", guardado.getName());
		assertEquals("cliente.k1@ejemplo.mx", guardado.getEmail());
		assertEquals("30", guardado.getDiasPagare());
		// The table row must show the new name without a fresh search.
		assertEquals("K1 CLIENTE EDITADO", ((Client) renglon(cliente.getId()).getData()).getName());
	}

	@Test
	public void rfcDeOtroClientePregunta() throws Exception {
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Editar Cliente", shell -> {
			ClientesDialogo dialogo = (ClientesDialogo) shell.getData();
			dialogo.getPersonaForm().getTxRfc().setText(otro.getRfc());
			dialogos.responder("RFC asignado a otro cliente", "No");
			Pantalla.pulsar(shell, "Guardar");
			// Answering No keeps the dialog open and stores nothing, so the original RFC is still
			// saved.
			assertEquals("KCE010101AB1", ClientActions.INSTANCE.getById(cliente.getId()).getRfc());
			dialogos.responder("RFC asignado a otro cliente", "Si");
			Pantalla.pulsar(shell, "Guardar");
			assertTrue(shell.isDisposed());
		});
		// The double-click opens the dialog itself, which is why terminar is used here instead of
		// ejecutar.
		Pantalla.clicFila(tabla(), esCliente(cliente.getId()), 2, true);
		dialogos.terminar();

		assertEquals(otro.getRfc(), ClientActions.INSTANCE.getById(cliente.getId()).getRfc());
	}

	@Test
	public void abreUnClienteConLasColumnasOpcionalesNulas() throws Exception {
		Client nulos = new Client();
		nulos.setId("K1-C2-3");
		nulos.setName("K1 CLIENTE NULOS");
		nulos.setRfc("KCN010101AB1");
		// Only id, name and RFC are set, so the other columns stay null and the dialog must show
		// them as empty text.
		ClientActions.INSTANCE.createOrUpdate(nulos);
		// Searching again makes the new client appear in the table before it is clicked.
		buscar("K1 CLIENTE");
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Editar Cliente", shell -> {
			ClientesDialogo dialogo = (ClientesDialogo) shell.getData();
			assertEquals("K1 CLIENTE NULOS", dialogo.getPersonaForm().getTxNombre().getText());
			assertEquals("", dialogo.getPersonaForm().getTxNumInt().getText());
			assertEquals("", dialogo.getTxObservaciones().getText());
		});
		Pantalla.clicFila(tabla(), esCliente(nulos.getId()), 2, false);
		dialogos.ejecutar(EDITAR);
	}

	/**
	 * Fills every column so the dialog opens with all fields set. createOrUpdate lets a rerun with
	 * the same id overwrite the client.
	 */
	private static Client guardar(String id, String nombre, String rfc) {
		Client cliente = new Client();
		cliente.setId(id);
		cliente.setName(nombre);
		cliente.setRfc(rfc);
		cliente.setStreet("AV. REFORMA");
		cliente.setExt_number("10");
		cliente.setInt_number("");
		cliente.setSuburb("CENTRO");
		cliente.setPostal_code("06000");
		cliente.setMunicipality("CUAUHTEMOC");
		cliente.setState("CIUDAD DE MEXICO");
		cliente.setCountry("MÉXICO");
		cliente.setEmail("");
		cliente.setPhone("5555555555");
		cliente.setContacto("");
		cliente.setObservations("");
		cliente.setDiasPagare("0");
		cliente.setDigitos("4");
		ClientActions.INSTANCE.createOrUpdate(cliente);
		return cliente;
	}

	/** Picks "Todos" in the clients tree, types the text into the search and presses "Buscar". */
	private static void buscar(String texto) {
		// The clients tree is found under the active workbench window's shell.
		TreeListViewClientes arbol = Pantalla.buscar(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TreeListViewClientes.class);
		Pantalla.clicFila(arbol, dato -> "Todos".equals(((Item) dato).getTitle()), 0, false);
		Pantalla.escribir(Pantalla.buscar(FiltroClientes.getInstance(), Text.class), texto);
		// After Buscar, the loop below dispatches pending UI events until none remain, so the
		// table is refreshed before any row is clicked.
		Pantalla.pulsar(FiltroClientes.getInstance(), "Buscar");
		while (Display.getCurrent().readAndDispatch());
	}

	private static TreeListView tabla() {
		// Returns the grid of the clients table that is current at call time.
		return TableClientes.getCurrentTableClientes().getViewer().getTable();
	}

	private static Predicate<Object> esCliente(final String id) {
		return dato -> id.equals(((Client) dato).getId());
	}

	/**
	 * Scans the table's rows by client id and fails with the id when none matches.
	 */
	private static TreeListRow renglon(String id) {
		for (TreeListRow row : tabla().getRows())
			if (id.equals(((Client) row.getData()).getId()))
				return row;
		throw new AssertionError("El cliente no está en la tabla: " + id);
	}
}
