/*
 * Provides a one-row pager with first, previous, page-number field, "de N" label, next and last
 * controls in a six-column grid. It keeps a zero-based current page and a page count. Button
 * releases and typed numbers move the page and then call the PaginadorRunner given to the
 * constructor, which can read the new value through getPage. setPage compares against the count,
 * so refreshPageNumbers should run before it.
 */
package com.zenvetec.e2500.ui.pagination;

import com.zenvetec.e2500.ui.Activator;
import com.richclientgui.toolbox.button.CoolButton;
import com.richclientgui.toolbox.button.CoolButtonSelectionEvent;
import com.richclientgui.toolbox.button.CoolButtonSelectionListener;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class Paginador extends Composite  {
	
	/**
	 * Notifica al runner que la pagina cambio.
	 */
	
	public void changePage() {
		runner.changePage();
	}
	
	/**
	 * Devuelve el numero de pagina.
	 * @return El numero pagina.
	 */
	public Integer getPage() {
		return page;
	}
	
	/**
	 * Indica el numero de paginas en total de la vista.
	 * @param page
	 */
	
	public void refreshPageNumbers(Integer page) {
		// The argument is the total page count, not a page index; pack and layout resize the label
		// and re-lay the row so a longer "de N" text fits.
		this.num_pages = page;
		lblNumPage.setText("de " + page);
		lblNumPage.pack(true);
		layout(true);
	}
	
	public void setPage(Integer p) {
		page = p;
		// With zero pages the field shows "0"; otherwise it shows the one-based number, so page 2
		// appears as 3.
		if (num_pages == 0) {
			txNumPage.setText("0");
		} else {
			txNumPage.setText((page + 1) +"");
		}
	}
	

	private CoolButton btnFirst;
	private CoolButton btnAnterior;
	private CoolButton btnSiguiente;
	private CoolButton btnUltima;
	private Text txNumPage;
	private Label lblNumPage;
	
	/**
	 * Must be non-null, since changePage calls it directly.
	 */
	private PaginadorRunner runner;
	/** Pagina en la que el usuario esta
	 *  por defecto se coloca 0
	 */
	
	private Integer page = 0;
	/**
	 * Total page count, zero until refreshPageNumbers is called.
	 */
	private Integer num_pages = 0;
	
	public Paginador(Composite parent, int style, PaginadorRunner run) {
		super(parent, style);
		this.runner = run;
		// Colours, images and fonts are looked up by key in Activator's registries.
		Color backgroundColor =  Activator.getDefault().getColorRegistry().get("background");
		this.setBackground(backgroundColor);
		
		final ImageRegistry reg = Activator.getDefault().getImageRegistry();
		
		final Image primeraPagina   = reg.get("primeraPagina");
		final Image ultimaPagina    = reg.get("ultimaPagina");
		final Image siguientePagina = reg.get("siguientePagina");
		final Image anteriorPagina  = reg.get("anteriorPagina");
		
		final Image primeraPaginaHover   = reg.get("primeraPaginaHover");
		final Image ultimaPaginaHover    = reg.get("ultimaPaginaHover");
		final Image siguientePaginaHover = reg.get("siguientePaginaHover");
		final Image anteriorPaginaHover  = reg.get("anteriorPaginaHover");
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		this.setLayout(gridLayout);
		
		btnFirst = new CoolButton(this, primeraPagina, primeraPaginaHover, primeraPagina); 
		btnFirst.setBackground(backgroundColor);
		
		btnAnterior = new CoolButton(this, anteriorPagina, anteriorPaginaHover, anteriorPagina); 
		btnAnterior.setBackground(backgroundColor);
		
		txNumPage = new Text(this, SWT.BORDER);
		
		// Width hint of 20 pixels; -1 (SWT.DEFAULT) leaves the height to the field's preferred
		// size.
		GridData gd_txNumPage = new GridData(20,-1);
		txNumPage.setLayoutData(gd_txNumPage);
		
		lblNumPage = new Label(this, SWT.NONE);
		lblNumPage.setBackground(backgroundColor);
		
		btnSiguiente= new CoolButton(this, siguientePagina, siguientePaginaHover, siguientePagina);
		btnSiguiente.setBackground(backgroundColor);
		
		btnUltima = new CoolButton(this, ultimaPagina, ultimaPaginaHover, ultimaPagina); 
		btnUltima.setBackground(backgroundColor);
		
		lblNumPage.setText("de 0");
		lblNumPage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		txNumPage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		btnFirst.addSelectionListener(new CoolButtonSelectionListener() {
			public void selectionOnPress(CoolButtonSelectionEvent arg0) {
				return;
			}
			
			public void selectionOnRelease(CoolButtonSelectionEvent arg0) {
				// Always jumps to page 0 and notifies, even when already on it.
				page = 0;
				changePage();
			}
		});
		
		btnAnterior.addSelectionListener(new CoolButtonSelectionListener(){
			public void selectionOnPress(CoolButtonSelectionEvent arg0) {
				return;
			}
			public void selectionOnRelease(CoolButtonSelectionEvent arg0) {
				// Stops at page 0 without notifying.
				if (page - 1 < 0) {
					return;
				}
				page = page - 1;
				changePage();
			}
		});
		
		btnSiguiente.addSelectionListener(new CoolButtonSelectionListener() {
			public void selectionOnPress(CoolButtonSelectionEvent arg0) {
				return;
			}
			public void selectionOnRelease(CoolButtonSelectionEvent arg0) {
				// Stops on the last index: with 5 pages, page 4 stays put and no notification is
				// sent.
				if(page + 1 >= num_pages) {
					return;
				}
				page = page + 1;
				changePage();
			}
		});

		btnUltima.addSelectionListener(new CoolButtonSelectionListener() {
			public void selectionOnPress(CoolButtonSelectionEvent arg0) {
				return;
			}
			public void selectionOnRelease(CoolButtonSelectionEvent arg0) {
				// The last index is the count minus one, e.g. 4 for 5 pages; the runner is
				// notified even if the page did not change.
				page = num_pages - 1;
				changePage();
			}
		});
		
		txNumPage.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
				try {
					int pageNumber = Integer.parseInt(txNumPage.getText());
					// Numbers above the count or below 1 fall back to the last page: with 5 pages,
					// typing 9 or 0 shows 5 and sets page 4.
					if(pageNumber > num_pages || pageNumber <= 0) {
						txNumPage.setText(num_pages + "");
						page = num_pages -1; 
					} else {
						page = pageNumber - 1;
					}
					// Any parsed number triggers a notification, including the current page.
					changePage();
				} catch (NumberFormatException nfe) {
					// Non-numeric input restores the displayed one-based page and sends no
					// notification.
					txNumPage.setText((page + 1) + "");
				}
			}
			
			public void focusGained(FocusEvent e) {
				return;
			}
		});
		
		txNumPage.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				return;
				
			}
			
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == 13) {
					// For key code 13, moving focus to the shell and back makes the field lose
					// focus, which runs focusLost so the typed page is applied without leaving the
					// field.
					txNumPage.getShell().setFocus();
					txNumPage.setFocus();
				}
				return;
			}
		});
	}

}
