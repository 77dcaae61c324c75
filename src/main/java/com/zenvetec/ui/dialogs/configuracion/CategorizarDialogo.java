/*
 * Builds a dialog for managing invoice categories. On the left is an editable single-column grid
 * of Category objects. On the right is a panel with new, rename and delete buttons and a color
 * combo. Every user action is forwarded to the inherited controller field, cast to
 * CategorizarController, so that field must hold one before any listener fires. Selecting a row
 * enables the row-level controls, tells the controller which category is current and syncs the
 * combo to its color. In-cell edits rename the category through the controller, and callers push
 * model changes back with getTableViewer and the refreshTable overloads.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.configuracion.CategorizarController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.widgets.ColorCombo;
import com.zenvetec.ui.widgets.ColorComboItemsArray;
import com.zenvetec.ui.widgets.ColorItem;
import com.zenvetec.ui.widgets.ColorSelectionAdapter;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.events.AfterEditEvent;
import com.pfcomponents.grid.events.BeforeEditEvent;
import com.pfcomponents.grid.events.EditEvent;
import com.pfcomponents.grid.events.TreeListEditorListener;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Category;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CategorizarDialogo extends Dialogo {
	
	private TreeListTableViewer viewer;
	private Button btnNuevo;
	
	
	/**
	 * Left package-visible and non-final so the anonymous listeners below can reach it through the
	 * outer instance; it is assigned only inside createDialogArea.
	 */
	ColorCombo combito;

	public CategorizarDialogo(Shell parentShell) {
		super(parentShell);
		// Help is switched on so the base dialog creates a help control, but createHelpControl
		// below hides that control and only keeps its background color.
		this.setHelpAvailable(true);
		
	}


	
	

	@Override
	protected Control createDialogArea(Composite parent) {
		
		this.setMessage("Gestione sus categorias, clasifique sus facturas");
		parent.getParent().setTabList(new Control[]{parent}); //La tabulacion tiene en cuenta solo este panel
		
		setTitle("Categorizar");
		setTitleImage(Activator.getDefault().getImageRegistry().get("categoriaHeader"));
		
		getShell().setText("Categorias de Facturas");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("CategorizarAction"));
		
		// The title, message and images are set first; the area returned by the base class then
		// receives a FormLayout container that fills it via GridData.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		FormLayout fl_container = new FormLayout();
		container.setLayout(fl_container);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite tbComposite = new Composite(container, SWT.BORDER);
		FormData fd_tbComposite = new FormData();
		// The grid box sits at fixed pixel offsets: left 10, top 10, bottom 228. Its right edge is
		// tied to the button panel just below, which starts at x=393.
		fd_tbComposite.bottom = new FormAttachment(0, 228);
		fd_tbComposite.top = new FormAttachment(0, 10);
		fd_tbComposite.left = new FormAttachment(0, 10);
		tbComposite.setLayoutData(fd_tbComposite);
		
		Composite btnComposite = new Composite(container, SWT.NONE);
		// Attaching the right edge to btnComposite makes the grid end where the panel begins, so
		// the two never overlap.
		fd_tbComposite.right = new FormAttachment(btnComposite);
		btnComposite.setLayout(new FormLayout());
		FormData fd_btnComposite = new FormData();
		fd_btnComposite.top = new FormAttachment(0, 10);
		fd_btnComposite.bottom = new FormAttachment(100, -10);
		fd_btnComposite.right = new FormAttachment(100);
		// The panel's left edge is fixed at 393 and its right edge follows the dialog's width, so
		// extra width goes to the panel rather than to the grid.
		fd_btnComposite.left = new FormAttachment(0, 393);
		btnComposite.setLayoutData(fd_btnComposite);
		
		btnNuevo = new Button(btnComposite, SWT.NONE);
		FormData fd_btnNuevo = new FormData();
		// Nuevo spans x 10 to 83 inside the panel. Renombrar and Eliminar reuse its right edge and
		// stack below it at tops 39 and 68, a 29-pixel step.
		fd_btnNuevo.right = new FormAttachment(0, 83);
		fd_btnNuevo.top = new FormAttachment(0, 10);
		fd_btnNuevo.left = new FormAttachment(0, 10);
		btnNuevo.setLayoutData(fd_btnNuevo);
		btnNuevo.setText("Nueva");
		btnNuevo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
					// The cast is repeated at click time rather than cached, so it reads whatever
					// controller is assigned when the button is pressed.
					CategorizarController controller = (CategorizarController) CategorizarDialogo.this.controller;
					controller.actionNuevo();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		final Button btnRenombrar = new Button(btnComposite, SWT.NONE);
		FormData fd_btnRenombrar = new FormData();
		fd_btnRenombrar.right = new FormAttachment(btnNuevo, 0, SWT.RIGHT);
		fd_btnRenombrar.top = new FormAttachment(0, 39);
		fd_btnRenombrar.left = new FormAttachment(0, 10);
		btnRenombrar.setLayoutData(fd_btnRenombrar);
		btnRenombrar.setText("Renombrar");
		
		final Button btnEliminar = new Button(btnComposite, SWT.NONE);
		FormData fd_btnEliminar = new FormData();
		fd_btnEliminar.right = new FormAttachment(btnNuevo, 0, SWT.RIGHT);
		fd_btnEliminar.top = new FormAttachment(0, 68);
		fd_btnEliminar.left = new FormAttachment(0, 10);
		btnEliminar.setLayoutData(fd_btnEliminar);
		btnEliminar.setText("Eliminar");
		
		Label lblColor = new Label(btnComposite, SWT.NONE);
		FormData fd_lblColor = new FormData();
		fd_lblColor.right = new FormAttachment(0, 59);
		fd_lblColor.top = new FormAttachment(0, 97);
		fd_lblColor.left = new FormAttachment(0, 10);
		lblColor.setLayoutData(fd_lblColor);
		lblColor.setText("Color:");
		tbComposite.setLayout(new FillLayout(SWT.HORIZONTAL | SWT.VERTICAL));
		
		// SWT.SINGLE limits the grid to one selected row, which is why the selection listener only
		// reads getFirstElement.
		viewer = new TreeListTableViewer(tbComposite, SWT.SINGLE);
		
		TreeListView table = viewer.getTable();
		table.setAllowEdit(true);
		table.setAllowColumnResize(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.Row);
		table.setRenderer(new LeakFreeTreeListRenderer());
		
		TreeListColumn colName = new TreeListColumn(table);
		colName.setAllowEdit(true);
		colName.setText("Nombre de la Categoria");
		// At 378 pixels the column roughly fills the grid box, which spans x 10 to 393; column
		// resizing is disabled above.
		colName.setWidth(378);
		
		
		 combito = new ColorCombo(btnComposite, SWT.NONE);
		FormData fd_combito = new FormData();
		fd_combito.top = new FormAttachment(lblColor, 6);
		fd_combito.left = new FormAttachment(btnNuevo, 0, SWT.LEFT);
		fd_combito.right = new FormAttachment(100, -10);
		// The combo hangs 6 pixels under the Color label and stops 78 pixels above the panel's
		// bottom, stretching with the dialog height.
		fd_combito.bottom = new FormAttachment(100, -78);
		combito.setLayoutData(fd_combito);
		combito.addColorSelectionAdapter(new ColorSelectionAdapter() {
			@Override
			public void colorSelected(ColorItem e) {
				CategorizarController cont = (CategorizarController) CategorizarDialogo.this.controller;
				// A null item means no color is chosen; it is replaced by the default color from
				// ColorComboItemsArray, so the controller always receives a color value.
				if (e != null)
					cont.cambiarColorAction(e.image);
				else	
					cont.cambiarColorAction(ColorComboItemsArray.getInstance().getDefaultColor());

			}
		});
		
		
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				StructuredSelection structuredSelection = (StructuredSelection) selection;
				
				
				
				Category tag = (Category) structuredSelection.getFirstElement();
				// An empty selection does nothing here: controls enabled by an earlier selection
				// keep their state.
				if (tag != null){
					btnEliminar.setEnabled(true);
					btnRenombrar.setEnabled(true);
					combito.setEnabled(true);
					
	
					CategorizarController cont = (CategorizarController) CategorizarDialogo.this.controller;
					// The controller learns the current category before the combo is synced, so a
					// later color change applies to this category.
					cont.actionSeleccionaCategoria(tag);	
					
					
					if (tag.getColor() != null)
						combito.select(tag.getColor());
					else {
						// Index -1 clears the combo for categories that have no color.
						combito.select(-1);
					}
				}
				
			}
		});
		
		table.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Escape pressed inside the grid goes through the dialog's own close handling, and
				// only when canHandleShellCloseEvent allows it.
				if (e.keyCode == SWT.ESC) {
					if (CategorizarDialogo.this.canHandleShellCloseEvent()) {
						CategorizarDialogo.this.handleShellCloseEvent();
					}
				}
				
			}
		});
		
		btnEliminar.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				CategorizarController controller = (CategorizarController) CategorizarDialogo.this.controller;
				controller.actionEliminar();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		

			
			Color color = Activator.getDefault().getColorRegistry().get("background");
			area.setBackground(color);
			btnNuevo.setBackground(color);
			btnComposite.setBackground(color);
			btnEliminar.setBackground(color);
			btnRenombrar.setBackground(color);
			lblColor.setBackground(color);
			container.setBackground(color);
		
			viewer.getTable().addTreeListEditorListener(new TreeListEditorListener() {

				@Override
				public void afterEdit(AfterEditEvent event) {
					// The edited row's data is the Category bound to it by the viewer, so the
					// editor text can be written straight onto the model object.
					Item item = event.editor.getRow();
				
					Category tag = (Category) item.getData();				
					String text = event.editor.getCell().getText();
					// Empty text is ignored and the old name is kept; for example, clearing "Luz"
					// leaves the name "Luz".
					if (!text.isEmpty())
					{
						tag.setName(text);
						CategorizarController controller = (CategorizarController) CategorizarDialogo.this.controller;
						controller.cambiarNombreAction(tag);
						
					}
					// The refresh runs whether or not the name changed, so the grid is redrawn
					// from the viewer content even when an edit was rejected.
					viewer.refresh();
				}

				@Override
				public void beforeEdit(BeforeEditEvent event) {
				}
				
				@Override
				public void initialize(EditEvent editEvent) {
				}
			});
			
			btnRenombrar.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Starts in-cell editing on the selected row; this button is enabled only
					// after a row has been selected.
					viewer.getTable().beginEdit(true);
					
					}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			
			//Deshabilito los controles por default, los habilito cuando seleccionen una categoria
			btnEliminar.setEnabled(false);
			btnRenombrar.setEnabled(false);
			combito.setEnabled(false);
			
			// The same registry font is applied to every widget; the window and title texts set
			// earlier keep their own fonts.
			viewer.getTable().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			btnComposite.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			btnEliminar.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			btnRenombrar.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			btnNuevo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			combito.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			lblColor.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		return area;
	}

	


	@Override
	protected Control createHelpControl(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");
		
		// The help control is created by the base class and then hidden. The parent still gets the
		// background color so the bar area matches the rest of the dialog.
		Control helpContent = super.createHelpControl(parent);
		
		parent.setBackground(color);
		helpContent.setVisible(false);

		return helpContent;
	}




	@Override
	protected Control createButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");
		// The background is set before the base class builds the bar, so the bar's composite shows
		// the shared color.
		parent.setBackground(color);
		return super.createButtonBar(parent);
	}




	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");
		// OK_ID is labelled "Guardar" and is the default button. Cancel_ID is labelled "Cancelar".
		// Both are ButtonEx widgets so they can take the shared background.
		ButtonEx saveButton = createButtonEx(parent, IDialogConstants.OK_ID, "Guardar", true);
		ButtonEx cancelButton = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);
		parent.setBackground(color);
		saveButton.setBackground(color);
		cancelButton.setBackground(color);
		

	}
	
	/**
	 * Re-reads every row from the viewer's content after the model changes.
	 */
	public void refreshTable(){
		viewer.refresh();
	}

	
	/**
	 * Refreshes only the row bound to the given category, leaving other rows untouched.
	 */
	public void refreshTable(Category category){
		viewer.refresh(category);
	}
	
	public TreeListTableViewer getTableViewer(){
		return viewer;
	}
	
    @Override
	protected Point getInitialSize() {
		// Yields a 492 by 373 pixel window, where 400 minus 27 gives 373.
		return new Point(492,400-27);
	}





	/**
	 * Gives outside code access to the Nueva button.
	 */
	public Button getBtnNuevo() {
		return btnNuevo;
	}
	
	
}
