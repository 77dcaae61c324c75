/*
 * Checks the invoice window's table as the period tree, the filter panel and the pager drive it.
 * sembrar stores 21 invoices one minute apart from the start of the current month, plus one dated
 * March 15 of last year. Before each test the current month is selected in the tree, and after
 * each test Limpiar and that selection restore the window. Tests type into the quick search, set
 * folio texts or dates, and fire the events the widgets listen to. They then poll with
 * esperarFilas until the table holds the expected number of rows.
 */
package com.zenvetec.e2500.uitest;

import static com.zenvetec.e2500.uitest.Pantalla.buscar;
import static com.zenvetec.e2500.uitest.Pantalla.clic;
import static com.zenvetec.e2500.uitest.Pantalla.escribirYEnter;
import static com.zenvetec.e2500.uitest.Pantalla.esperar;
import static com.zenvetec.e2500.uitest.Pantalla.procesar;
import static com.zenvetec.e2500.uitest.Pantalla.pulsar;
import static com.zenvetec.e2500.uitest.Pantalla.pulsarCinta;
import static com.zenvetec.e2500.uitest.Pantalla.todos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.E2500StatusBar;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.ViewNavigationBar;
import com.zenvetec.e2500.ui.filtros.FechasFiltro;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.FoliosFiltro;
import com.zenvetec.e2500.ui.filtros.SearchField;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFechas;
import com.zenvetec.e2500.ui.pagination.Paginador;
import com.zenvetec.e2500.ui.toolBar.ToolBarFacturas;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.facturas.TreeListViewFacturas;
import com.richclientgui.toolbox.button.CoolButton;
import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import dominio.Constants;
import dominio.Invoice;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The period tree, the filters and the pager load the invoice table from invoices this
 * test puts in the database (client names "M1Factura n", 21 in the current month, one last year).
 */
public class FacturasTest {

	/**
	 * Prefix of every seeded client name; searching for it matches all 21 current-month invoices,
	 * which the table splits into a page of 20 and a page of 1.
	 */
	private static final String CLAVE = "M1Factura";

	@BeforeClass
	public static void sembrar() {
		Calendar inicioMes = inicioDelMes();
		// i runs 0 to 20: folio ERP M1F0 to M1F20, folio 100 to 120, one to 21 minutes after the
		// month starts, so M1F20 is the newest.
		for (int i = 0; i < 21; i++) {
			Calendar fecha = (Calendar) inicioMes.clone();
			fecha.add(Calendar.MINUTE, i + 1);
			// state: 6 error, 1 cancelled; cancel code: 2 X, 3 E, 4 R, 1 C; the rest authorised.
			guardar("M1F" + i, String.valueOf(100 + i), "M1F-UUID-" + i, fecha, i == 6 ? Constants.FACTURA_ERROR
					: i == 1 ? Constants.FACTURA_CANCELADA : Constants.FACTURA_AUTORIZADA, i == 1 ? "C" : i == 2 ? "X" : i == 3 ? "E" : i == 4 ? "R" : null);
		}
		// March 15 of last year lies outside both the current month and the current year ranges
		// the tree sets.
		Calendar antes = new GregorianCalendar(inicioMes.get(Calendar.YEAR) - 1, Calendar.MARCH, 15);
		guardar("M1F-V", "90", "M1F-VIEJA", antes, Constants.FACTURA_AUTORIZADA, null);
	}

	private static void guardar(String folioErp, String folio, String uuid, Calendar fecha, Integer estado, String cancelado) {
		Invoice f = new Invoice();
		f.setFolioErp(folioErp);
		f.setSerie("A");
		f.setFolio(folio);
		f.setUuid(uuid);
		f.setDate(fecha.getTimeInMillis());
		f.setState(estado);
		f.setCancelado(cancelado);
		// Sent only when the folio ends in 2: of 100 to 120, that is 102 and 112, so M1F2 and
		// M1F12 are sent and the rest, M1F13 for example, are not.
		f.setEnviado("2".equals(folio.substring(folio.length() - 1)) ? "S" : "N");
		f.setImporte(new BigDecimal("116.00"));
		f.setMoneda("MXN");
		// The folio ERP after its first three characters names the client: "M1F12" gives
		// "M1Factura 12", so "M1Factura 1" matches 1 and 10 to 19, 11 invoices.
		f.setClientName(CLAVE + " " + folioErp.substring(3));
		// The RFC ends with the folio's length: 3 for "100", 2 for "90".
		f.setClientRfc("MFA010101AA" + folio.length());
		f.setDocumentName("Factura");
		InvoiceActions.INSTANCE.createOrUpdate(f);
	}

	private static Calendar inicioDelMes() {
		Calendar c = new GregorianCalendar();
		// The three-argument constructor leaves the time at midnight, so this is the first
		// millisecond of the month in the default time zone.
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
	}

	private TreeListViewFacturas arbol() {
		return (TreeListViewFacturas) ViewNavigationBar.getCurrentNavigationBar().getFacturasTree();
	}

	private TreeListView tabla() {
		return TableView.getCurrentTableFacturas().getViewer().getTable();
	}

	private Invoice fila(int i) {
		return (Invoice) tabla().getRows().get(i).getData();
	}

	private Text busqueda() {
		return buscar(FiltroFacturas.getInstance(), SearchField.class).getTextControl();
	}

	private Paginador paginador() {
		return buscar(buscar(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), E2500StatusBar.class), Paginador.class);
	}

	private void esperarFilas(final int n) {
		// Polls until the table has exactly n rows; the text names the wait.
		esperar(n + " filas en la tabla", () -> tabla().getRows().size() == n);
	}

	/** The current month row of the period tree, selected as a click does (which loads the table). */
	private Item mesActual() {
		Calendar hoy = new GregorianCalendar();
		// Year rows carry the year as their id and month rows a two-digit month, e.g. "03" for
		// March; Calendar months start at 0, hence the +1.
		for (TreeListRow row : arbol().getRows())
			for (TreeListRow hijo : row.getChildren()) {
				Item mes = (Item) hijo.getData();
				if (mes.getParent().getId().equals("" + hoy.get(Calendar.YEAR)) && mes.getId().equals(String.format("%02d", hoy.get(Calendar.MONTH) + 1)))
					return mes;
			}
		throw new AssertionError("no current month");
	}

	@Before
	public void alMesActual() throws Exception {
		// Selecting through the viewer triggers the same handling as a click, which sets the date
		// range to the month.
		arbol().getViewer().setSelection(new StructuredSelection(mesActual()));
	}

	/** Back to what the window shows at start: no filters, the current month selected. */
	@After
	public void limpiar() throws Exception {
		pulsar(FiltroFacturas.getInstance(), "Limpiar");
		alMesActual();
		procesar(200);
	}

	@Test
	public void periodTreeSetsTheDateRangeAndLoadsTheTable() throws Exception {
		// At start (and every new month) the tree selects the current month and loads its invoices.
		for (TreeListElement seleccionada : arbol().getSelectedElements())
			seleccionada.setSelected(false);
		// The selection is cleared first, so onFirstTimePresented must select the current month by
		// itself.
		arbol().onFirstTimePresented();
		escribirYEnter(busqueda(), CLAVE);
		// 20 of the 21 rows: one page, and getNumberOfPages reports 2.
		esperarFilas(20);
		Item mes = (Item) ((IStructuredSelection) arbol().getViewer().getSelection()).getFirstElement();
		Calendar inicio = inicioDelMes();
		assertEquals(String.format("%02d", inicio.get(Calendar.MONTH) + 1), mes.getId());
		QueryFiltroRangoFechas rango = FiltroFacturas.getInstance().getQuery().getRangoFechas();
		assertEquals(inicio.getTimeInMillis(), rango.inicio.getTimeInMillis());
		Calendar fin = (Calendar) inicio.clone();
		fin.add(Calendar.MONTH, 1);
		// The range ends at the last millisecond before the next month starts.
		assertEquals(fin.getTimeInMillis() - 1, rango.fin.getTimeInMillis());
		assertEquals(Integer.valueOf(2), FiltroFacturas.getInstance().getNumberOfPages());

		// The year row: the whole year, still without last year's invoice.
		Item anio = mes.getParent();
		arbol().getViewer().setSelection(new StructuredSelection(anio));
		escribirYEnter(busqueda(), "M1F-VIEJA");
		// No row even with the whole year selected, because that invoice is dated last year.
		esperarFilas(0);
		rango = FiltroFacturas.getInstance().getQuery().getRangoFechas();
		assertEquals(new GregorianCalendar(inicio.get(Calendar.YEAR), Calendar.JANUARY, 1).getTimeInMillis(), rango.inicio.getTimeInMillis());
		assertEquals(new GregorianCalendar(inicio.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1).getTimeInMillis() - 1, rango.fin.getTimeInMillis());
	}

	@Test
	public void newDateFilterStartsWithTheCurrentMonth() {
		// A shell of its own, disposed in finally.
		Shell shell = new Shell();
		try {
			FechasFiltro fechas = new FechasFiltro(shell, SWT.NONE);
			Calendar inicio = inicioDelMes();
			assertEquals(inicio.getTimeInMillis(), fechas.getFechaInicio().getTimeInMillis());
			inicio.add(Calendar.MONTH, 1);
			assertEquals(inicio.getTimeInMillis() - 1, fechas.getFechaFin().getTimeInMillis());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void filtersChangeWhatTheTableShows() throws Exception {
		escribirYEnter(busqueda(), CLAVE + " 1");
		esperarFilas(11); // 1 and 10 to 19
		for (int i = 0; i < 11; i++)
			assertTrue(fila(i).getClientName().startsWith(CLAVE + " 1"));

		List<Text> folios = todos(buscar(FiltroFacturas.getInstance(), FoliosFiltro.class), Text.class);
		// With the "M1Factura 1" search still on, folios 112 to 114 leave M1F12, M1F13 and M1F14;
		// the newest, folio 114, comes first.
		folios.get(0).setText("112");
		folios.get(1).setText("114");
		// DefaultSelection on the second field applies the filter, as Enter does.
		folios.get(1).notifyListeners(SWT.DefaultSelection, null);
		esperarFilas(3);
		assertEquals("A - 114", TableView.getCurrentTableFacturas().getViewer().getTable().getRows().get(0).getCell(2).getText());

		// A start date before the month: the tree loses its selection and last year's invoice shows.
		escribirYEnter(busqueda(), "M1F-VIEJA");
		esperarFilas(0);
		DateTime desde = buscar(buscar(FiltroFacturas.getInstance(), FechasFiltro.class), CalendarCombo.class).getCombo();
		// The folio bounds are cleared so they cannot exclude folio 90.
		folios.get(0).setText("");
		folios.get(1).setText("");
		// A start date of January 1 last year; the Selection event makes the tree drop its month.
		desde.setDate(inicioDelMes().get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
		desde.notifyListeners(SWT.Selection, null);
		assertTrue(arbol().getSelectedElements().size() == 0);
		// The search is sent again so the table reloads with the new range.
		escribirYEnter(busqueda(), "M1F-VIEJA");
		esperarFilas(1);
		assertEquals("M1F-V", fila(0).getFolioErp());

		// Limpiar puts every filter back.
		pulsar(FiltroFacturas.getInstance(), "Limpiar");
		// Limpiar leaves the quick search and the folio bounds null.
		assertNull(FiltroFacturas.getInstance().getQuery().getQuickSearchValue());
		assertNull(FiltroFacturas.getInstance().getQuery().getRangoFolios().desde);
	}

	@Test
	public void quickSearchIgnoresCase() throws Exception {
		// Lowercase text finds the same 11 rows as "M1Factura 1".
		escribirYEnter(busqueda(), "m1factura 1");
		esperarFilas(11);
	}

	@Test
	public void folioRangeComparesNumbers() throws Exception {
		List<Text> folios = todos(buscar(FiltroFacturas.getInstance(), FoliosFiltro.class), Text.class);
		// Compared as numbers, 99 to 101 gives folios 100 and 101; compared as text, "99" sorts
		// after "101" and nothing would match.
		folios.get(0).setText("99");
		folios.get(1).setText("101");
		escribirYEnter(busqueda(), CLAVE);
		esperarFilas(2); // 100 and 101
		// Newest first, so folio 101 leads.
		assertEquals("A - 101", tabla().getRows().get(0).getCell(2).getText());
	}

	@Test
	public void pagerShowsTheOtherPage() throws Exception {
		escribirYEnter(busqueda(), CLAVE);
		esperarFilas(20);
		List<CoolButton> botones = todos(paginador(), CoolButton.class);
		clic(botones.get(2), 1, 1); // next
		// The second page holds only the oldest invoice.
		esperarFilas(1);
		assertEquals("M1F0", fila(0).getFolioErp()); // newest first: the oldest one is last
		assertEquals("2", buscar(paginador(), Text.class).getText());
		clic(botones.get(0), 1, 1); // first
		esperarFilas(20);
		assertEquals("M1F20", fila(0).getFolioErp());
	}

	@Test
	public void rowsShowStateColoursAndIconsAndSelectionEnablesActions() throws Exception {
		escribirYEnter(busqueda(), CLAVE);
		esperarFilas(20);
		TreeListView tabla = tabla();
		Rectangle area = tabla.getClientArea();
		// The table is painted into an offscreen image so that pixel colours can be read; the
		// image is disposed once its data is copied.
		Image imagen = new Image(tabla.getDisplay(), area.width, area.height);
		GC gc = new GC(imagen);
		tabla.print(gc);
		gc.dispose();
		ImageData datos = imagen.getImageData();
		imagen.dispose();
		// M1F2, M1F3 and M1F4 have cancel codes X, E and R, and each code must give its own row
		// colour.
		assertEquals(new RGB(249, 185, 135), color(datos, "M1F2"));
		assertEquals(new RGB(154, 248, 119), color(datos, "M1F3"));
		assertEquals(new RGB(247, 122, 111), color(datos, "M1F4"));

		// M1F1 is cancelled with code C, and column 1 shows the cancel icon.
		assertSame(Activator.getDefault().getImageRegistry().get("CancelarAction16"), celda("M1F1", 1));
		assertSame(Activator.getDefault().getImageRegistry().get("FacturaPendiente"), celda("M1F3", 1));
		// Column 10 follows enviado: M1F12 is sent and M1F13 is not.
		assertSame(Activator.getDefault().getImageRegistry().get("GreenCircle"), celda("M1F12", 10));
		assertSame(Activator.getDefault().getImageRegistry().get("RedCircle"), celda("M1F13", 10));

		ToolBarFacturas cinta = ToolBarManager.getInstance().getToolbarFacturas();
		// M1F5 is authorised, so all four toolbar actions are on; M1F6 is in the error state, so
		// all four are off.
		TableView.getCurrentTableFacturas().getViewer().setSelection(new StructuredSelection(filaDe("M1F5")));
		assertTrue(cinta.getCorreo().isEnabled() && cinta.getInfo().isEnabled() && cinta.getVistaCFDI().isEnabled() && cinta.getExportar().isEnabled());
		TableView.getCurrentTableFacturas().getViewer().setSelection(new StructuredSelection(filaDe("M1F6")));
		assertFalse(cinta.getCorreo().isEnabled() || cinta.getInfo().isEnabled() || cinta.getVistaCFDI().isEnabled() || cinta.getExportar().isEnabled());
		// Clears the selection so later tests start without it.
		TableView.getCurrentTableFacturas().getViewer().setSelection(new StructuredSelection());
	}

	@Test
	public void actualizarRegistrosReloadsTheTable() throws Exception {
		escribirYEnter(busqueda(), "M1F-NUEVA");
		esperarFilas(0);
		Calendar fecha = inicioDelMes();
		// Two hours into the month, inside the range the current month selects.
		fecha.add(Calendar.HOUR, 2);
		guardar("M1F-N", "500", "M1F-NUEVA", fecha, Constants.FACTURA_AUTORIZADA, null);
		// Stored after the empty search, so the row appears only because this button reloads the
		// table.
		pulsarCinta(ToolBarManager.getInstance().getFacturas(), "Actualizar\n Registros");
		esperarFilas(1);
		assertEquals("M1F-N", fila(0).getFolioErp());
	}

	private Invoice filaDe(String folioErp) {
		for (TreeListRow row : tabla().getRows())
			if (((Invoice) row.getData()).getFolioErp().equals(folioErp))
				return (Invoice) row.getData();
		throw new AssertionError(folioErp);
	}

	private Image celda(String folioErp, int columna) {
		for (TreeListRow row : tabla().getRows())
			if (row.getData() == filaDe(folioErp))
				return row.getCell(columna).getImage();
		// Null when no row matches, which makes assertSame fail.
		return null;
	}

	/** The colour painted in the row's empty "ES" column. */
	private RGB color(ImageData datos, String folioErp) {
		for (TreeListRow row : tabla().getRows())
			if (row.getData() == filaDe(folioErp)) {
				// The pixel is sampled at the vertical middle of the row.
				Rectangle r = row.getBounds();
				return datos.palette.getRGB(datos.getPixel(1 + 30 + 75 + 40, r.y + r.height / 2));
			}
		throw new AssertionError(folioErp);
	}
}
