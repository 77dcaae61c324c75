/*
 * Client search bar made of a SearchField plus Limpiar and Buscar buttons in a FormLayout, kept as
 * one shared instance that is built by createFiltroClientes and fetched by getInstance. Pressing
 * Enter in the text box or clicking Buscar only posts "CLIENT_UPDATE" through NotificationCenter,
 * and getTextoFiltro reads the query back. It also holds paging state, and setting the page count
 * posts "load_tableview_clients".
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.pfgrid.render.ButtonExRendererOffice;
import com.pfcomponents.common.widgets.ButtonClickListener;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FiltroClientes extends Composite {
	private SearchField field;
	SafeButtonEx btnBuscar;
	SafeButtonEx btnLimpiar;	
	/**
	 * Paging state held for other views; both values start at 0, and neither setter checks its
	 * value against the other.
	 */
	Integer page = 0;
	Integer numberOfPages = 0;
	
	/**
	 * Stores the count before notifying, so listeners of "load_tableview_clients" already see the
	 * new value through getNumberOfPages.
	 */
	public void setNumberOfPages(Integer num_pages) {
		this.numberOfPages = num_pages;
		NotificationCenter.INSTANCE.notify("load_tableview_clients", null);
	}
	
	public Integer getNumberOfPages() {		
		return numberOfPages;
	}
	
	public void setPage(Integer p) {
		this.page = p;
	}
	
	public Integer getPage() {		
		return page;
	}
	
	public FiltroClientes(Composite parent, int style) {
		super(parent, style);
		setBackground(Activator.getDefault().getColorRegistry().get("background"));
		setLayout(new FormLayout());
		
		field = new SearchField(this);
		field.setTextHolder("Buscar por RFC, Razón Social..");
		FormData fd_searchComposite = new FormData();
		fd_searchComposite.top = new FormAttachment(0,5);
		fd_searchComposite.left = new FormAttachment(0, 5);
		// The search box sits 5 px from the top-left corner, ends 400 px from the left edge and is
		// 22 px tall.
		fd_searchComposite.right = new FormAttachment(0,400);
		fd_searchComposite.height = 22;
		field.setLayoutData(fd_searchComposite);
		
		btnBuscar = new SafeButtonEx(this, SWT.NONE);
		btnBuscar.setRenderer(new ButtonExRendererOffice());
		btnBuscar.setText("Buscar");
		FormData fd_btnBuscar = new FormData();
		// Buttons span from 10% of the height down to 10 px above the bottom; Buscar is attached
		// to the right edge and Limpiar sits 10 px to its left.
		fd_btnBuscar.top = new FormAttachment(10);
		fd_btnBuscar.bottom = new FormAttachment(100, -10);
		fd_btnBuscar.right = new FormAttachment(100, -10);
		btnBuscar.setLayoutData(fd_btnBuscar);
		
		btnLimpiar = new SafeButtonEx(this, SWT.NONE);
		btnLimpiar.setRenderer(new ButtonExRendererOffice());
		btnLimpiar.setText("Limpiar");
		FormData fd_btnLimpiar = new FormData();
		fd_btnLimpiar.top = new FormAttachment(10);
		fd_btnLimpiar.bottom = new FormAttachment(100, -10);
		fd_btnLimpiar.right = new FormAttachment(btnBuscar, -10);
		btnLimpiar.setLayoutData(fd_btnLimpiar);
		
		
		// DefaultSelection fires when Enter is pressed in the text control, so Enter acts like
		// Buscar.
		field.getTextControl().addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				NotificationCenter.INSTANCE.notify("CLIENT_UPDATE", null);
			}
		});
		
		btnBuscar.addButtonClickListener(new ButtonClickListener(){ 
			public void onClick(EventObject event) {
				NotificationCenter.INSTANCE.notify("CLIENT_UPDATE", null);
			}
		});
		
		btnLimpiar.addButtonClickListener(new ButtonClickListener(){

			public void onClick(EventObject event) {
				// Clears the field only; no "CLIENT_UPDATE" is posted, so shown results stay until
				// the next search.
				field.clean();

			}
			
		});

	}
	
	/**
	 * Returns the typed text only when the SearchField reports valid content, and null otherwise,
	 * so callers must handle null.
	 */
	public String getTextoFiltro(){
		if (field.validContent())
			return field.getTextControl().getText();
		else
			return null;
	}
	
	/**
	 * Shared across the application and assigned only inside the synchronized
	 * createFiltroClientes.
	 */
	private static FiltroClientes INSTANCE = null;
	/**
	 * Only the first call, or the first call after the widget was disposed, builds the widget.
	 * Later calls return that same instance and ignore their parent and style.
	 */
	public static synchronized FiltroClientes createFiltroClientes(Composite parent, int style) {
		if ( INSTANCE == null || INSTANCE.isDisposed()) INSTANCE =new FiltroClientes(parent, style);
		return INSTANCE;
	}
	
	/**
	 * Throws RuntimeException if createFiltroClientes has never run.
	 */
	public static FiltroClientes getInstance() {
		if ( INSTANCE == null) throw new RuntimeException("Se debe llamar antes al metodo createFiltrFacturas para crear la vista");
		return INSTANCE;
	}

}
