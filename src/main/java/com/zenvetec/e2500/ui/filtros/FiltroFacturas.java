/*
 * Builds a two-row invoice filter bar, kept as one shared instance, and turns the selections of
 * its filter widgets into a QueryFiltro. The constructor creates both rows, puts the quick search
 * box at the left of row one and the Buscar and Limpiar buttons at the right edge. The add methods
 * then place each filter widget after the last widget on its row, which a stack per row tracks.
 * Buscar and Enter in the search box post "INVOICE_NEEDS_UPDATE" on the NotificationCenter bus,
 * and getQuery reads whichever filters were added, leaving absent ones null.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFechas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFolios;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.pfgrid.render.ButtonExRendererOffice;
import com.pfcomponents.common.widgets.ButtonClickListener;

import dominio.Category;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.Stack;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FiltroFacturas extends Composite {

	/**
	 * Set by createFiltroFacturas and replaced only once disposed; while it lives, later parents are ignored.
	 */
	private static FiltroFacturas INSTANCE = null;
	
	private IFiltroChange changeListener;
	
	/**
	 * Widgets placed on each row, in the order they were added; the top of a stack is the anchor
	 * for the left edge of the next widget on that row.
	 */
	private Stack<Composite> stack_one;
	private Stack<Composite> stack_two;
	
	private SearchField searchComposite;
	
	private FechasFiltro fechasFiltro;
	private SeriesFiltro seriesFiltro;
	private TipoDocumentoFiltro tipoDocumentoFiltro;
	private FoliosFiltro foliosFiltro;
	private CategoriasFiltro categoriasFiltro;
	private EstadoFiltro estadoFiltros;
	private EnviadoFiltro enviadoFiltro;
	
	/**
	 * Rows of the bar, built by createLinesComposites; each holds its filter widgets in its own
	 * FormLayout.
	 */
	private Composite line_one;
	private Composite line_two;


	
	Pattern rfcPattern;
	Pattern uuidPattern;
	Pattern razonSocialPattern;
	
	SafeButtonEx btnBuscar;
	SafeButtonEx btnLimpiar;
	
	/**
	 * Page index passed into every QueryFiltro that getQuery builds; setPage only stores it.
	 */
	Integer page = 0;
	Integer numberOfPages = 0;
	
	/**
	 * Stores the count and posts "load_tableview" with no payload, so listeners on the bus hear
	 * about the new count.
	 */
	public void setNumberOfPages(Integer num_pages){
		numberOfPages = num_pages;
		NotificationCenter.INSTANCE.notify("load_tableview", null);
	}
	
	public Integer getNumberOfPages(){
		return numberOfPages;
	}
	
	public void setPage(Integer p){
		page = p;
	}
	
	/**
	 * Worked cases: row 1 with an empty stack attaches after the search box with a 5px gap; row 2
	 * with an empty stack starts 5px from the left edge; otherwise the new widget follows the last
	 * widget pushed on that row. Each add method calls this before pushing its own widget, so the
	 * widget never attaches to itself.
	 */
	private FormData createLayoutData( int line ){
		
		Stack<Composite> stack ;
		
		// Any value other than 1 selects row two, here and in relayoutLine and getCompositeLine.
		if ( line == 1 ) stack = stack_one; else stack = stack_two;
		
		FormData layout_data =  new FormData();
		layout_data.top = new FormAttachment( 0, 5 );
		layout_data.bottom = new FormAttachment( 100 );
		if ( stack.isEmpty() ){
			if ( line == 1 ){
				layout_data.left = new FormAttachment( searchComposite, 5 );	
			}else{
				layout_data.left = new FormAttachment( 0, 5 );
			}			
		}else{
			Composite last = stack.lastElement();
			layout_data.left = new FormAttachment( last, 5 );	
		}
		
		return layout_data;
		
	}
	
	/**
	 * layout(true) discards cached sizes so a freshly created child gets positioned by its
	 * FormData.
	 */
	private void relayoutLine( int l ){
		if ( l == 1){
			line_one.layout( true );
		}else{
			line_two.layout( true );
		}
		
	}
	private Composite getCompositeLine( int l ){
		if ( l == 1){
			return line_one;
		}else{
			return line_two;
		}
	}
	public void addToStack( Composite c, int line ){
		if (line == 1){
			stack_one.push( c );
		}else{
			stack_two.push( c );
		}
	}

	
	/**
	 * Each add method follows the same order: compute layout data from the current top of the row
	 * stack, create the widget on that row, relayout, then push it as the anchor for the next one.
	 * Calling an add method twice replaces the field with the new widget.
	 */
	public void addSeriesFiltro( int line ){		
		
		FormData layout_data = createLayoutData( line );
			
		seriesFiltro = new SeriesFiltro( getCompositeLine( line ), SWT.NONE);
		seriesFiltro.setLayoutData( layout_data );
		
		relayoutLine( line );
		
		addToStack( seriesFiltro, line );
	}
		
	public void addEnviadoFiltro( int line ){
		
		FormData layout_data = createLayoutData( line );
		
		enviadoFiltro = new EnviadoFiltro(  getCompositeLine( line ), SWT.NONE);
		enviadoFiltro.setLayoutData( layout_data );
				
		relayoutLine( line );
		
		addToStack( enviadoFiltro, line );		
	}
	
	
	public void addFolioFiltro( int line ) {
		
		FormData layout_data = createLayoutData( line );
		
		foliosFiltro = new FoliosFiltro(  getCompositeLine( line ), SWT.NONE );
		foliosFiltro.setLayoutData( layout_data );
		
		relayoutLine( line );
		
		addToStack( foliosFiltro, line );
	}
	public void addTipoDocumentoFiltro( int line ) {
		
		FormData layout_data = createLayoutData( line );
		
		tipoDocumentoFiltro = new TipoDocumentoFiltro( getCompositeLine( line ), SWT.NONE );
		tipoDocumentoFiltro.setLayoutData( layout_data );
		
		relayoutLine( line );
		
		addToStack( tipoDocumentoFiltro, line );
	}
	public void addFechasFiltro( int line ) {
		
		FormData layout_data = createLayoutData( line );	
			
		
		fechasFiltro = new FechasFiltro(  getCompositeLine( line ), SWT.NONE );		
		fechasFiltro.setLayoutData( layout_data );
		
		
		relayoutLine( line );
		
		addToStack( fechasFiltro, line );
	}
	
	/**
	 * Pushing before the relayout does no harm here, because the layout data was already computed
	 * from the previous top of the stack.
	 */
	public void addCategoriasFiltro( int line ){
		
		FormData layout_data = createLayoutData( line );
		
		categoriasFiltro = new CategoriasFiltro(  getCompositeLine( line ), SWT.NONE );
		categoriasFiltro.setLayoutData(layout_data );
		
		addToStack( categoriasFiltro, line );
		
		relayoutLine( line );
		
	}
	
	public void addEstadoFiltro( int line ){
		
		FormData layout_data = createLayoutData( line );
		
		estadoFiltros = new EstadoFiltro(  getCompositeLine( line ), SWT.NONE );
		estadoFiltros.setLayoutData(layout_data );
		
		addToStack( estadoFiltros, line );
		
		relayoutLine( line );
	}
	
	
	/**
	 * Creates the instance on the first call, or again once it was disposed. Parent and style of
	 * other calls have no effect.
	 */
	public static synchronized FiltroFacturas createFiltroFacturas( Composite parent, int style ){

		if ( INSTANCE == null || INSTANCE.isDisposed() ){
			INSTANCE = new FiltroFacturas( parent, style );
		}
		return INSTANCE;
	}
	
	/**
	 * Throws only if no instance was ever created; an instance that has since been disposed is
	 * still returned.
	 */
	public static FiltroFacturas getInstance(){
		if ( INSTANCE == null ){
			throw new RuntimeException("Se debe llamar antes al metodo createFiltrFacturas para crear la vista");
		}
		return INSTANCE;
		
	}	
	
	
	
	/**
	 * Both rows are 40px tall, with row two attached under row one. Each row stops 120px short of
	 * the right edge, which leaves the strip for the two buttons.
	 */
	private void createLinesComposites(){
		
		int right_offset = -120;
		
		line_one = new Composite( this, SWT.NONE );
		FormData line_one_fdata = new FormData();
		line_one_fdata.top = new FormAttachment( 0);
		line_one_fdata.left = new FormAttachment( 0 );
		
		line_one_fdata.right = new FormAttachment( 100 , right_offset);
		
		line_one_fdata.height = 40;		
		line_one.setLayoutData( line_one_fdata );
		line_one.setLayout( new FormLayout() );
		
		
		Color bgColor = Activator.getDefault().getColorRegistry().get( "background" );
		line_one.setBackground( bgColor );
		
		
		
		line_two = new Composite( this, SWT.NONE );
		
		FormData line_two_fdata = new FormData();
		line_two_fdata.top = new FormAttachment( line_one, 0);
		line_two_fdata.left = new FormAttachment( 0 );
		line_two_fdata.right = new FormAttachment( 100 , right_offset);
		line_two_fdata.height = 40;
		line_two.setLayoutData( line_two_fdata );
		
		line_two.setBackground( bgColor );
		line_two.setLayout( new FormLayout() );
		
		
		
		
		
	}
	
	/**
	 * Row one gets dates, categories and state after the search box; row two gets folios, document
	 * type, sent state and series, in that order from left to right.
	 */
	public void addAllFilters(){
		addFechasFiltro( 1);
		addCategoriasFiltro( 1 );
		addEstadoFiltro( 1 );	
		
		addFolioFiltro( 2 );
		addTipoDocumentoFiltro( 2 );
		addEnviadoFiltro( 2 );
		addSeriesFiltro( 2 );
		
	}
	
	
	
	
	/**
	 * The stacks must exist, and the rows must be built, before the search box is created, because
	 * the search box lives in line_one. The search box must exist before any filter is added to
	 * row one, since createLayoutData attaches the first widget on that row to it.
	 */
	private FiltroFacturas(Composite parent, int style) {
		super(parent, style);
		
		stack_one = new Stack<Composite> ();
		stack_two = new Stack<Composite> ();
		
		this.createLinesComposites();
		
	
		
		
		btnBuscar = new SafeButtonEx( this, SWT.NONE );
		btnBuscar.setRenderer( new ButtonExRendererOffice() );
		btnBuscar.setText( "Buscar" );
		
		btnLimpiar = new SafeButtonEx(this, SWT.NONE );
		btnLimpiar.setRenderer( new ButtonExRendererOffice() );
		btnLimpiar.setText( "Limpiar" );
		btnLimpiar.addButtonClickListener( new ButtonClickListener() {
			
			@Override
			public void onClick(EventObject paramEventObject) {
				
				// Limpiar resets every filter and the search box; these calls expect each filter
				// to have been added, as addAllFilters does.
				categoriasFiltro.clean();
				enviadoFiltro.clean();
				estadoFiltros.clean();
				fechasFiltro.clean();
				foliosFiltro.clean();
				searchComposite.clean();
				seriesFiltro.clean();
				tipoDocumentoFiltro.clean();
				
			}
		});
		
		
		// Buscar fills the band from 10% to 50% of the bar's height and Limpiar fills the band
		// from 50% plus 10px down to 10px above the bottom, both 10px from the right edge.
		FormData fd_btnBuscar = new FormData();
		fd_btnBuscar.top = new FormAttachment( 10 );
		fd_btnBuscar.bottom = new FormAttachment( 50 );
		fd_btnBuscar.right = new FormAttachment( 100 , -10);
		btnBuscar.setLayoutData( fd_btnBuscar );
		
		FormData fd_btnLimpiar = new FormData();
		fd_btnLimpiar.top = new FormAttachment( 50, 10 );
		fd_btnLimpiar.bottom = new FormAttachment( 100, -10 );
		fd_btnLimpiar.right = new FormAttachment( 100 , -10 );
		btnLimpiar.setLayoutData( fd_btnLimpiar );
		
		
		setBackground( Activator.getDefault().getColorRegistry().get("background") );
		setLayout( new FormLayout() );
		
		searchComposite = new SearchField( line_one );
		FormData fd_searchComposite = new FormData();
		fd_searchComposite.top = new FormAttachment( 0, 5 );
		fd_searchComposite.left = new FormAttachment( 0 , 5 );
		fd_searchComposite.right = new FormAttachment( 0, 230 );
		fd_searchComposite.height = 22;
		searchComposite.setLayoutData(fd_searchComposite );
		
	
		// Enter in the search box asks for the same refresh as the Buscar button.
		searchComposite.getTextControl().addListener( SWT.DefaultSelection, new Listener(){

			@Override
			public void handleEvent(Event e) {
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null );
			}
			
		});
		btnBuscar.addButtonClickListener( new ButtonClickListener() {
			
			@Override
			public void onClick(EventObject paramEventObject) {
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null );
			}
		});
		
		btnBuscar.setFont( Activator.getDefault().getFontRegistry().get("defaultFont") );		
		
		changeListener = new IFiltroChange() {			
			@Override
			public void change() {
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null );				
			}
		};
		
		// A date picked in the date tree reloads the range of the date filter. The checks
		// cover a bar without that filter or one already disposed.
		NotificationCenter.INSTANCE.suscribe( "SELECTED_DATE_TREE", new NotificationRunnable() {
			
			@Override
			public void run(Object arg) {
				if ( fechasFiltro != null && !fechasFiltro.isDisposed() ){
					fechasFiltro.initFechas();
				}
				
			}
		});
	}
	
	/**
	 * Returns the last piece of the content once the pattern splits it. For example, ":" on "RFC:
	 * ABC" yields " ABC". An empty content yields "". Content made only of matches, such as ":",
	 * splits into nothing, so the content is returned unchanged.
	 */
	public String getValue( Pattern pattern, String content ){
		 
		String [] realContent = pattern.split( content );
		if ( realContent.length > 0 ){
			return realContent[realContent.length -1 ];
		}
		return content;
		
	}
	
	public QueryFiltro getQuery(){
		
		
		String contents = searchComposite.getTextControl().getText();
		String quickSearchValue = null;
		
		Integer estatusEnvio = null;
		
		// While the placeholder is shown, its text is not used as a search value and
		// quickSearchValue stays null.
		if ( searchComposite.validContent() ){
			quickSearchValue = contents;
		}
		
		QueryFiltroRangoFechas fechasFiltroQ = null;
		
		if ( fechasFiltro != null ){
			
			fechasFiltroQ = new QueryFiltroRangoFechas();
			// Calendar clones keep the query independent of later changes made in the date widget.
			fechasFiltroQ.inicio = (Calendar)fechasFiltro.getFechaInicio().clone() ;
			fechasFiltroQ.fin = (Calendar)fechasFiltro.getFechaFin().clone() ;
			
			// The range is printed to standard output as it stands; the query does not depend on
			// this.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			System.out.println( f.format( fechasFiltroQ.inicio.getTime() ) );
			System.out.println( f.format( fechasFiltroQ.fin.getTime() ) );
			
		}
		
		
		ArrayList<Integer> estadosSeleccionados = null;
		ArrayList<Category> etiquetasSeleccionadas = null;
		ArrayList<String> tipoDocumentosSeleccionados = null;
		ArrayList<String> seriesSeleccionadas = null;
		
		
		if ( categoriasFiltro != null ){
			etiquetasSeleccionadas = categoriasFiltro.getSelectedCategorias();
		}
		if ( estadoFiltros != null){
			estadosSeleccionados = estadoFiltros.getSelectedStatus();
		}
		
		QueryFiltroRangoFolios foliosFiltroQ = null;		
		
		if ( foliosFiltro != null ){
			foliosFiltroQ =  new QueryFiltroRangoFolios();
			foliosFiltroQ.desde = foliosFiltro.getDesde();
			foliosFiltroQ.hasta = foliosFiltro.getHasta() ;
		}
		
		if ( tipoDocumentoFiltro != null ){
			tipoDocumentosSeleccionados = tipoDocumentoFiltro.getSelectedTipoDocumentos();
		}
		
		if (seriesFiltro != null ){
			seriesSeleccionadas = seriesFiltro.getSeriesSeleccionadas();
		}
		
		// Sent state becomes a single value only when exactly one option is selected, for example
		// [1] gives 1. Both options selected, none selected, a null list or any other count leaves
		// it null.
		if ( enviadoFiltro != null ){
			ArrayList<Integer> envios = enviadoFiltro.getSelectedEnviados();
			estatusEnvio = null;
			if ( envios != null){
				if ( envios.size() == 2 || envios.size() == 0 ){
					estatusEnvio = null;
				}else if ( envios.size() == 1 ){
					estatusEnvio = envios.get( 0 );
				}
				
			}
		}
			
		return new QueryFiltro(
				etiquetasSeleccionadas,
				estadosSeleccionados,
				tipoDocumentosSeleccionados,
				seriesSeleccionadas,
				fechasFiltroQ,
				foliosFiltroQ,
				estatusEnvio,
				quickSearchValue,
				page);
	}
	

}
