/*
 * Lists the stored series in a single-selection table and lets the user add, edit or delete them.
 * The constructor loads the array from SeriesActions, and createDialogArea binds it to the viewer
 * through configureTable. Listeners then pass add and edit to the inherited controller, cast to
 * SeriesController, and pass delete to SeriesActions. After each change, refreshTable reloads the
 * list from storage. Editar and Eliminar are enabled only while exactly one row is selected, and
 * both are disabled again after every add or edit.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.series.SeriesController;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListElementCollection;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Serie;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ConfigurarSeriesDialog extends Dialogo {
	private Button btnEditarSerie;
	private Button btnAadirSerie;
	private Button btnEliminarSerie;
	private FormData formData_btneditarserie;
	private FormData formdata_btnanadirserie;
	private FormData formData_listaserie;
	private FormData formData_habseries;
	private TreeListTableViewer viewer;
	/**
	 * Latest snapshot from SeriesActions.INSTANCE.getAll(). refreshTable replaces it and hands it
	 * to the viewer as input.
	 */
	private Serie[] series;
	private static int CONFIG__SERIES_ENABLED_ID = 1;

	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public ConfigurarSeriesDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
		// Must be loaded here, before createDialogArea runs, because configureTable passes this
		// field to viewer.setInput.
		series = getSeries();
	}

	/**
	 * Create contents of the dialog
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Configuración de Series");
		setMessage("Habilite y administre sus series.");
				
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.FILL_BOTH));
		setTitleImage(Activator.getDefault().getImageRegistry().get("ConfigurarSerieHeader"));
		FormLayout containerLayout = new FormLayout();
		containerLayout.marginTop = 20;
		containerLayout.marginRight = 10;
		containerLayout.marginLeft = 10;
		container.setLayout(containerLayout);

		btnEditarSerie = new Button(container, SWT.NONE);
		btnEditarSerie.setText("Editar Serie");
		formData_btneditarserie = new FormData();
		formData_btneditarserie.top = new FormAttachment(0, 5);
		btnEditarSerie.setLayoutData(formData_btneditarserie);

		btnAadirSerie = new Button(container, SWT.NONE);
		// Editar's right edge sits 5 px left of Añadir, which is pinned 5 px from the container's
		// right edge, so the buttons run right to left: Añadir, Editar, then Eliminar 10 px
		// further left, top-aligned with Editar.
		formData_btneditarserie.right = new FormAttachment(btnAadirSerie, -5);
		btnAadirSerie.setText("Añadir Serie");
		formdata_btnanadirserie = new FormData();
		formdata_btnanadirserie.top = new FormAttachment(0, 5);
		formdata_btnanadirserie.right = new FormAttachment(100, -5);
		btnAadirSerie.setLayoutData(formdata_btnanadirserie);

		btnEliminarSerie = new Button(container, SWT.NONE);
		btnEliminarSerie.setText("Eliminar");
		// Starts disabled; enableSeries sets its final state from the current selection.
		btnEliminarSerie.setEnabled(false);
		FormData data = new FormData();
		data.top = new FormAttachment(btnEditarSerie, 0, SWT.TOP);
		data.right = new FormAttachment(btnEditarSerie, -10);
		btnEliminarSerie.setLayoutData(data);

		// Start populating the list with possible series.
		viewer = new TreeListTableViewer(container, SWT.BORDER | SWT.SINGLE);
		Control control = viewer.getControl();
		control.setLayoutData(new FormData());
		viewer.getTable().addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Escape closes the dialog
				if (e.keyCode == SWT.ESC && canHandleShellCloseEvent()) {
					handleShellCloseEvent();

				}
			}
		});
		// The table spans the full width, from 10 px below the Añadir button down to 95% of the
		// container's height.
		formData_listaserie = new FormData();
		formData_listaserie.top = new FormAttachment(btnAadirSerie, 10);
		formData_listaserie.right = new FormAttachment(100);
		formData_listaserie.left = new FormAttachment(0);
		formData_listaserie.bottom = new FormAttachment(95);
		viewer.getTable().setLayoutData(formData_listaserie);

		// configureTable sets the input first, so enableSeries sees the populated table; with
		// nothing selected, Editar and Eliminar end up disabled.
		configureTable();
		addListeners();
		enableSeries();
		Color color = Activator.getDefault().getColorRegistry().get("background");
		
		btnAadirSerie.setBackground(color);
		btnEditarSerie.setBackground(color);
		btnEliminarSerie.setBackground(color);
		container.setBackground(color);
		
		btnAadirSerie.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnEditarSerie.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnEliminarSerie.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		viewer.getTable().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		return area;
	}

	/**
	 * Create contents of the button bar
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");	
		// The only button-bar button is OK_ID, labelled Cerrar, so the dialog has no separate
		// cancel path.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Cerrar",
				true);
		button.setBackground(color);
		parent.setBackground(color);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TrayDialog#createHelpControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createHelpControl(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");	
		Control helpControl = super.createHelpControl(parent);
		// The help control is still created by the superclass but kept invisible; only its
		// parent's background is changed.
		helpControl.setVisible(false);
		parent.setBackground(color);
		return helpControl;
	}

	private void addListeners() {
		btnAadirSerie.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Throws ClassCastException if the inherited controller is not a SeriesController.
				// After the add, the list is reloaded and both selection-dependent buttons are
				// disabled.
				SeriesController c = (SeriesController) controller;
				c.addNewSerie();
				refreshTable();
				viewer.getTable().layout();
				btnEditarSerie.setEnabled(false);
				btnEliminarSerie.setEnabled(false);
			}
		});

		btnEditarSerie.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editTableElement();
				btnEditarSerie.setEnabled(false);
				btnEliminarSerie.setEnabled(false);
			}

		});
		
		btnEliminarSerie.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no row selected, nothing is deleted and both buttons are simply disabled.
				if(viewer.getTable().getSelectedElements().size() >=1){
					
					Serie serie = (Serie)viewer.getTable().getSelectedElements().get(0).getData();
					
					// A series still referenced by issued documents, as reported by InvoiceActions
					// for its code, is never deleted; the user only sees an explanatory message.
					if(InvoiceActions.INSTANCE.existWithSerie(serie.getSerie())){					
						MessageDialog dialog = new MessageDialog(getShell());
						dialog.setTitle("Eliminar serie");
						dialog.setMessage("No puede eliminar porque existen documentos emitidos con esta serie: ("+serie.getSerie()+")" );
						dialog.open();
						
					}else{
					MessageDialog dialog = new MessageDialog(getShell(),MessageDialog.MessageDialogType.YES_NO);
					dialog.setTitle("Eliminar serie");
					dialog.setMessage("¿Esta seguro que desea eliminar la serie seleccionada("+serie.getSerie()+")?" );
					// Deletion and reload happen only when open() returns 2; any other result
					// leaves the series untouched.
					if(2== dialog.open() ){
						SeriesActions.INSTANCE.delete(Arrays.asList(serie));
						refreshTable();
						}
					} 
				}else{
					
					btnEditarSerie.setEnabled(false);
					btnEliminarSerie.setEnabled(false);
				}
			
			}

		});
		viewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The viewer uses SWT.SINGLE, so in practice the count is 0 or 1, and the buttons
				// follow it.
				if (viewer.getTable().getSelectedElements().size() == 1) {
					btnEditarSerie.setEnabled(true);
					btnEliminarSerie.setEnabled(true);
				} else {
					btnEditarSerie.setEnabled(false);
					btnEliminarSerie.setEnabled(false);
				}
			}

		});
		viewer.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click runs the same edit path as the Editar button, but it leaves the
				// button states as they are.
				editTableElement();
			}
		});
	}

	/**
	 * Does nothing unless exactly one element is selected. It casts the element's data to Serie,
	 * as supplied by SerieContentProvider, lets the controller edit it, then reloads the table
	 * from storage.
	 */
	private void editTableElement() {
		TreeListElementCollection elements = viewer.getTable().getSelectedElements();
		if (elements.size() == 1) {
			TreeListElement element = elements.get(0);
			SeriesController c = (SeriesController) controller;

			Serie serie = (Serie) element.getData();
			c.editSerie(serie);
			refreshTable();
			viewer.getTable().layout();

		}
	}

	private void enableSeries() {

		btnAadirSerie.setEnabled(true);
		viewer.getTable().setEnabled(true);
		if (viewer.getTable().getSelectedElements().size() == 1) {
			btnEditarSerie.setEnabled(true);
			btnEliminarSerie.setEnabled(true);
		} else {
			btnEditarSerie.setEnabled(false);
			btnEliminarSerie.setEnabled(false);
		}

	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(566, 399);
	}

	/**
	 * Two columns are defined, Serie at 150 px and Tipo de documento at 120 px. SerieLabelProvider
	 * fills the cells, and SerieContentProvider turns the series array into rows.
	 */
	private void configureTable() {
		TreeListView seriesList = viewer.getTable();
		seriesList.setShowGroupbox(false);
		seriesList.setShowCellSelectionBorder(true);
		seriesList.setSelectionType(SelectionType.Row);
		seriesList.setRenderer(new LeakFreeTreeListRenderer());
		
		TreeListColumn colSerie = new TreeListColumn(seriesList);
		colSerie.setText("Serie");
		colSerie.setWidth(150);

		TreeListColumn colFolioIni = new TreeListColumn(seriesList);
		colFolioIni.setText("Tipo de documento");
		colFolioIni.setWidth(120);

		viewer.setLabelProvider(new SerieLabelProvider());
		viewer.setContentProvider(new SerieContentProvider());
		viewer.setInput(series);
	}

	/**
	 * Queries SeriesActions on every call, so each caller gets a fresh array.
	 */
	public Serie[] getSeries() {

		Serie[] serie = SeriesActions.INSTANCE.getAll();
		return serie;
	}

	/**
	 * Replaces both the field and the viewer input, so the table shows what is stored rather than
	 * any in-memory state.
	 */
	public void refreshTable() {
		series = getSeries();
		viewer.setInput(series);
		viewer.refresh();
	}

	public Button getBtnEditarSerie() {
		return btnEditarSerie;
	}

	/**
	 * The listeners read this field each time they run, so swapping the button changes which
	 * widget they enable or disable.
	 */
	public void setBtnEditarSerie(Button btnEditarSerie) {
		this.btnEditarSerie = btnEditarSerie;
	}

	public Button getBtnAadirSerie() {
		return btnAadirSerie;
	}

	public void setBtnAadirSerie(Button btnAadirSerie) {
		this.btnAadirSerie = btnAadirSerie;
	}

	public FormData getFormData_habseries() {
		return formData_habseries;
	}

	public void setFormData_habseries(FormData formData_habseries) {
		this.formData_habseries = formData_habseries;
	}

}
