/*
 * Tests the series dialog against seeded series and an invoice. sembrar first removes every name
 * listed in SERIES, then creates KXUSADA without an address and KXDIR with one, and stores an
 * invoice under KXUSADA. limpiar deletes the invoice and the series again. The tests add series,
 * edit KXDIR's street, and try to delete both series, expecting KXUSADA to remain and KXDIR to go.
 * Rows are picked by predicates on their Serie data.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarSeriesDialog;
import com.zenvetec.ui.dialogs.configuracion.NewSerieDialog;
import com.pfcomponents.grid.TreeListView;

import dominio.Invoice;
import dominio.Serie;

import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Configurar Series" lists the issuer's series, adds one with or without issuing address,
 * edits one and deletes one; a repeated name is refused and a serie that invoices use is kept.
 */
public class ConfigurarSeriesTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configurarSeries";
	/**
	 * Every name a test may create is listed here, so borrarSeries can remove all of them before
	 * and after each test.
	 */
	private static final String[] SERIES = { "KXUSADA", "KXDIR", "KXNUEVA", "KXCONDIR" };

	/**
	 * This invoice uses KXUSADA, which is what noEliminaUnaSerieUsada expects to keep that serie
	 * from being deleted.
	 */
	private Invoice factura;

	@Before
	public void sembrar() {
		// Clearing first keeps leftovers from a failed earlier run from clashing with the create
		// below.
		borrarSeries();
		Serie usada = new Serie();
		usada.setSerie("KXUSADA");
		usada.setTipocfd(1);
		usada.setPais("");
		Serie conDireccion = new Serie();
		conDireccion.setSerie("KXDIR");
		conDireccion.setTipocfd(1);
		conDireccion.setCalle("AV. JUAREZ");
		conDireccion.setNumExterior("100");
		conDireccion.setNumInterior("");
		conDireccion.setColonia("CENTRO");
		conDireccion.setReferencia("");
		conDireccion.setLocalidad("");
		conDireccion.setMunicipio("GUADALAJARA");
		conDireccion.setEstado("JALISCO");
		conDireccion.setPais("MÉXICO");
		conDireccion.setCp("44100");
		SeriesActions.INSTANCE.create(Arrays.asList(usada, conDireccion));
		factura = new Invoice();
		factura.setFolioErp("K1-K4-FACTURA");
		factura.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		factura.setSerie("KXUSADA");
		factura.setFolio("1");
		factura.setState(3);
		factura.setDate(System.currentTimeMillis());
		DbManager.getInstance().createOrUpdate(factura);
	}

	@After
	public void limpiar() {
		// The invoice is removed before the series, including the KXUSADA it names.
		DbManager.getInstance().delete(factura);
		borrarSeries();
	}

	/**
	 * Looks up each name and deletes only the ones that exist, so it also runs when none are
	 * present.
	 */
	private static void borrarSeries() {
		for (String nombre : SERIES) {
			Serie serie = SeriesActions.INSTANCE.getBySerie(nombre);
			if (serie != null)
				SeriesActions.INSTANCE.delete(Arrays.asList(serie));
		}
	}

	@Test
	public void anadeSeriesSinYConDireccion() throws Exception {
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarSeriesDialog.class, shell -> {
			TreeListView tabla = Pantalla.buscar(shell, TreeListView.class);
			// A single click in column 1 selects the row. The last argument true is used in
			// EditarClienteTest where a double-click opens the editor.
			Pantalla.clicFila(tabla, serie("KXUSADA"), 1, false);
			dialogos.cuando(NewSerieDialog.class, nueva -> {
				NewSerieDialog dialogo = (NewSerieDialog) nueva.getData();
				dialogo.getText_serie().setText("KXUSADA");
				Pantalla.pulsar(nueva, "Aceptar");
				// Typing an existing name must keep the dialog open.
				assertFalse("serie repetida aceptada", nueva.isDisposed());
				dialogo.getText_serie().setText("KXNUEVA");
				Pantalla.pulsar(nueva, "Nota de Crédito");
				Pantalla.pulsar(nueva, "Aceptar");
				assertTrue(nueva.isDisposed());
			});
			Pantalla.pulsar(shell, "Añadir Serie");
			Pantalla.clicFila(tabla, serie("KXNUEVA"), 1, false);
			dialogos.cuando(NewSerieDialog.class, nueva -> {
				NewSerieDialog dialogo = (NewSerieDialog) nueva.getData();
				dialogo.getText_serie().setText("KXCONDIR");
				// The address button is pressed by its own caption, so the test follows any change
				// to that label.
				Pantalla.pulsar(nueva, dialogo.getBtnDirEmision().getText());
				Pantalla.pulsar(nueva, "Aceptar");
				// With the address turned on and every field empty, the street message comes
				// first.
				assertEquals("Ingrese la calle para la dirección de emisión.", dialogo.getErrorMessage());
				dialogo.getTextCalle().setText("CALLE 5");
				dialogo.getTextMunicipio().setText("ZAPOPAN");
				dialogo.getTextEstado().setText("JALISCO");
				dialogo.getTextPais().setText("MÉXICO");
				dialogo.getTextCp().setText("45010");
				Pantalla.pulsar(nueva, "Aceptar");
				assertTrue(nueva.isDisposed());
			});
			Pantalla.pulsar(shell, "Añadir Serie");
			// Clicking KXCONDIR checks that the new serie appears in the table.
			Pantalla.clicFila(tabla, serie("KXCONDIR"), 1, false);
			Pantalla.pulsar(shell, "Cerrar");
		});
		dialogos.ejecutar(COMANDO);

		Serie nueva = SeriesActions.INSTANCE.getBySerie("KXNUEVA");
		assertEquals(Integer.valueOf(2), nueva.getTipocfd());
		// Without an address, pais is stored as an empty string.
		assertEquals("", nueva.getPais());
		Serie conDireccion = SeriesActions.INSTANCE.getBySerie("KXCONDIR");
		assertEquals("CALLE 5", conDireccion.getCalle());
		assertEquals("45010", conDireccion.getCp());
		// A serie created without choosing a type is stored with tipocfd 1.
		assertEquals(Integer.valueOf(1), conDireccion.getTipocfd());
	}

	@Test
	public void editaLaDireccionDeUnaSerie() throws Exception {
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarSeriesDialog.class, shell -> {
			TreeListView tabla = Pantalla.buscar(shell, TreeListView.class);
			Pantalla.clicFila(tabla, serie("KXDIR"), 1, false);
			dialogos.cuando(NewSerieDialog.class, edicion -> {
				NewSerieDialog dialogo = (NewSerieDialog) edicion.getData();
				assertEquals("KXDIR", dialogo.getText_serie().getText());
				// In edit mode the serie name cannot be changed.
				assertFalse(dialogo.getText_serie().isEnabled());
				assertTrue(dialogo.getBtnDirEmision().getSelection());
				assertEquals("AV. JUAREZ", dialogo.getTextCalle().getText());
				dialogo.getTextCalle().setText("");
				Pantalla.pulsar(edicion, "Aceptar");
				assertFalse("calle vacía aceptada", edicion.isDisposed());
				dialogo.getTextCalle().setText("AV. VALLARTA");
				Pantalla.pulsar(edicion, "Aceptar");
				assertTrue(edicion.isDisposed());
			});
			Pantalla.pulsar(shell, "Editar Serie");
			Pantalla.pulsar(shell, "Cerrar");
		});
		dialogos.ejecutar(COMANDO);

		assertEquals("AV. VALLARTA", SeriesActions.INSTANCE.getBySerie("KXDIR").getCalle());
	}

	@Test
	public void noEliminaUnaSerieUsada() throws Exception {
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarSeriesDialog.class, shell -> {
			TreeListView tabla = Pantalla.buscar(shell, TreeListView.class);
			Pantalla.clicFila(tabla, serie("KXUSADA"), 1, false);
			// The refusal for a used serie is answered with Aceptar, while the real confirmation
			// for KXDIR is answered with Si. Each answer is armed before its Eliminar click.
			dialogos.responder("Eliminar serie", "Aceptar");
			Pantalla.pulsar(shell, "Eliminar");
			// Clicking KXUSADA again checks that it is still listed after the refused delete.
			Pantalla.clicFila(tabla, serie("KXUSADA"), 1, false);
			Pantalla.clicFila(tabla, serie("KXDIR"), 1, false);
			dialogos.responder("Eliminar serie", "Si");
			Pantalla.pulsar(shell, "Eliminar");
			Pantalla.pulsar(shell, "Cerrar");
		});
		dialogos.ejecutar(COMANDO);

		assertNotNull(SeriesActions.INSTANCE.getBySerie("KXUSADA"));
		assertNull(SeriesActions.INSTANCE.getBySerie("KXDIR"));
	}

	/**
	 * Matches a table row by its Serie data; the row data must be a Serie.
	 */
	private static Predicate<Object> serie(final String nombre) {
		return dato -> nombre.equals(((Serie) dato).getSerie());
	}
}
