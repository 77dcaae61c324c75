/*
 * Shows invoices in an Eclipse workbench view: a grid table under a fixed-height filter panel,
 * with colored or struck-through rows, date sorting, toolbar and context-menu actions, and PDF
 * previews. The constructor records the instance in a static field and subscribes handlers to the
 * notification topics for added, edited and removed invoices. Those handlers change the shared
 * `facturas` collection and refresh `viewer`, so they need `createPartControl` and `setFacturas`
 * to have run first. Selecting rows enables the toolbar buttons and context actions, and
 * double-clicking opens a preview window that is tracked by ERP folio. `dispose` unsubscribes the
 * same handler instances.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.controllers.facturas.VistaPDFFacturaController;
import com.zenvetec.e2500.dao.actions.CategoryActions;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.structures.CollectionWithRequisites;
import com.zenvetec.ui.dialogs.facturas.VistaPDFFacturaWindow;
import com.zenvetec.ui.widgets.ColorComboItemsArray;
import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Category;
import dominio.Constants;
import dominio.Invoice;
import dominio.factura.FacturaUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.IEvaluationService;

public class TableView extends ViewPart {

	private TreeListTableViewer viewer;
	private CollectionWithRequisites<Invoice> facturas;
	private NotificationRunnable executionAdd;
	private NotificationRunnable executionEdit;
	private NotificationRunnable executionRemove;
	private FiltroFacturas filtroViewer;
	private Integer numberOfPages;
	/**
	 * Set to the most recently constructed view; the category menu actions reach the viewer's
	 * selection through it rather than through the enclosing instance.
	 */
	private static TableView currentTableFacturas=null;
	/**
	 * Open preview controllers keyed by ERP folio; entries are added by vistaPreviaFactura and
	 * removed only by cerrarVistaPreviaFactura, so two invoices with the same folio share one
	 * entry.
	 */
	private HashMap<String,VistaPDFFacturaController> facturasVisualizandose=new HashMap<String,VistaPDFFacturaController>();

	public static TableView getCurrentTableFacturas() {
		return currentTableFacturas;
	}

	public void editarFactura(Invoice factura){
	}

	/**
	 * Reuses an open preview by activating its shell; otherwise picks the window mode from the
	 * state: canceled gives CANCELADO, saved gives COTIZACION, and any other state gives NINGUNO.
	 */
	public void vistaPreviaFactura(Invoice factura){
		if(facturasVisualizandose.containsKey(factura.getFolioErp())){
			facturasVisualizandose.get(factura.getFolioErp()).getWindow().getShell().setActive();
		}else{
			VistaPDFFacturaController vistaPreviaFactura=null;
			// getState() is dereferenced directly, so every invoice shown here needs a non-null
			// state.
			if(factura.getState().equals(Constants.FACTURA_CANCELADA)){
				vistaPreviaFactura=new VistaPDFFacturaController(
					new VistaPDFFacturaWindow(VistaPDFFacturaWindow.CANCELADO),factura);
			}else if(factura.getState().equals(Constants.FACTURA_GUARDADA)){
				vistaPreviaFactura=new VistaPDFFacturaController(
					new VistaPDFFacturaWindow(VistaPDFFacturaWindow.COTIZACION),factura);
			}else{
				vistaPreviaFactura=new VistaPDFFacturaController(
						new VistaPDFFacturaWindow(VistaPDFFacturaWindow.NINGUNO),factura);
			}
			// The entry stays until cerrarVistaPreviaFactura is called, so later requests for this
			// folio activate this window instead of opening a new one.
			facturasVisualizandose.put(factura.getFolioErp(),vistaPreviaFactura);
			vistaPreviaFactura.openWindow();
		}
	}

	/**
	 * Only forgets the tracked preview and closes nothing; the next vistaPreviaFactura call for
	 * this folio then builds a fresh window.
	 */
	public void cerrarVistaPreviaFactura(Invoice factura){
		facturasVisualizandose.remove(factura.getFolioErp());
	}

	public boolean facturaEnVistaPrevia(Invoice factura){
		return facturasVisualizandose.containsKey(factura.getFolioErp());
	}

	public TableView() {
		TableView.currentTableFacturas=this;
		// Appends the notified invoice without checking it against the collection's requisites,
		// unlike the edit handler below.
		executionAdd = new NotificationRunnable() {
			public void run(Object notificationObject) {
				Invoice factura=(Invoice) notificationObject;
				facturas.add(factura);
				viewer.refresh();
			}
		};
		// An edited invoice that no longer satisfies the collection's requisites is removed, for
		// example one whose new category no longer passes the active filter; a null notification
		// just refreshes.
		executionEdit = new NotificationRunnable() {
			public void run(Object notificationObject) {
				Invoice factura=(Invoice) notificationObject;
				if(factura!=null){
					if(facturas.satisfy(factura)) {
						viewer.refresh();
					}else {
						facturas.remove(factura);
						viewer.refresh();
					}
				}else {
					viewer.refresh();
				}
			}
		};
		// Accepts either one invoice or an array of invoices; any other payload changes nothing,
		// but the viewer is still refreshed.
		executionRemove=new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				if(notificationObject instanceof Invoice) {
					Invoice factura=(Invoice) notificationObject;
					facturas.remove(factura);
				}else if(notificationObject instanceof Invoice[]) {
					// This local array shadows the field, which is why the field is reached
					// through TableView.this on the next lines.
					Invoice[] facturas=(Invoice[]) notificationObject;
					List<Invoice> lFacturas=Arrays.asList(facturas);
					TableView.this.facturas.removeAll(lFacturas);
				}
				viewer.refresh();
			}
		};
		// Topic strings must match those used by publishers; the category actions in this class
		// publish INVOICE_EDITED to trigger the edit handler.
		NotificationCenter.INSTANCE.suscribe("INVOICE_ADDED", executionAdd);
		NotificationCenter.INSTANCE.suscribe("INVOICE_EDITED", executionEdit);
		NotificationCenter.INSTANCE.suscribe("INVOICE_REMOVE", executionRemove);
	}

	public void createPartControl(Composite parent) {
		// FormLayout pins the filter panel to the top at 80 pixels across the full width, and the
		// viewer fills the remaining space below it.
		Composite internalComposite=new Composite(parent,SWT.SINGLE);
		internalComposite.setLayout(new FormLayout());
		viewer=new TreeListTableViewer(internalComposite,SWT.NONE);
		this.filtroViewer=FiltroFacturas.createFiltroFacturas(internalComposite,SWT.NONE);
		FormData filtro_data=new FormData();
		filtro_data.top=new FormAttachment(0);
		filtro_data.height=80;
		filtro_data.left=new FormAttachment(0);
		filtro_data.right=new FormAttachment(100);
		this.filtroViewer.setLayoutData(filtro_data);
		FormData viewer_data=new FormData();
		// Attaching to the control itself puts the viewer's top edge at the filter panel's bottom
		// edge.
		viewer_data.top=new FormAttachment(this.filtroViewer);
		viewer_data.bottom=new FormAttachment(100);
		viewer_data.left=new FormAttachment(0);
		viewer_data.right=new FormAttachment(100);
		viewer.getControl().setLayoutData(viewer_data);
		TreeListView table = viewer.getTable();
		table.setAllowEdit(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.Row);
		table.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		// The renderer reads getCancelado() on each row: three codes get a full background fill,
		// and codes "A" and "C" get a line through each cell's text.
		table.setRenderer(new LeakFreeTreeListRenderer(){
			@Override
			public void paintRowBackground(GC gc, TreeListRow treeListRow, Rectangle bounds, boolean isAlternate, boolean isSelected) {
				// The default background is painted first; the fill below then covers it, and only
				// for "X", "E" and "R", so other codes keep the normal or alternate shading.
				super.paintRowBackground(gc, treeListRow, bounds, isAlternate, isSelected);
				Invoice invoice=(Invoice) treeListRow.getData();
				Color color=null;
				if("X".equals(invoice.getCancelado())) {
					// A new Color is built on each paint and disposed right after the fill, since
					// SWT colors hold native resources.
					color=new Color(gc.getDevice(),249, 185, 135);
				}else if("E".equals(invoice.getCancelado())) {
					color=new Color(gc.getDevice(),154, 248, 119);
				}else if("R".equals(invoice.getCancelado())) {
					color=new Color(gc.getDevice(),247, 122, 111);
				}
				if(color!=null) {
					gc.setBackground(color);
					gc.fillRectangle(bounds);
					color.dispose();
				}
			}
			
			@Override
			public void paintCellText(GC gc, String text, TreeListRow row, TreeListCell cell, Point textPosition,
					boolean wordWrap) {
				Invoice invoice=(Invoice) row.getData();
				// The line is drawn at mid-height of the text, for example textPosition.y 10 and
				// text height 14 give y 17, before super draws the text over it; empty cells are
				// skipped.
				if("A".equals(invoice.getCancelado()) || "C".equals(invoice.getCancelado())) {
					if(!text.equals("")) {
						// System colors belong to the display and are not disposed; the original
						// foreground is restored so super draws the text in its usual color.
						Color blackcolor=Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
						Color defaultColor=gc.getForeground();
						gc.setForeground(blackcolor);
						Point extent=gc.textExtent(text);
						int halfy=textPosition.y+extent.y/2;
						gc.drawLine(textPosition.x, halfy, textPosition.x+extent.x, halfy);
						gc.setForeground(defaultColor);
					}
				}
				super.paintCellText(gc, text, row, cell, textPosition, wordWrap);
			}
			
		});
		
		// Column order fixes the indexes used by FacturaLabelProvider: 0 filler, 1 status icon, 2
		// serie-folio, 3 ES, 4 ERP folio, 5 date, 6 UUID, 7 client, 8 category, 9 amount, 10
		// mail-sent icon. Adding or moving a column means updating both switches.
		TreeListColumn fillCol = new TreeListColumn(table);
		fillCol.setText("");
		fillCol.setWidth(1);
		fillCol.setAllowReorder(false);
		fillCol.setAllowResize(false);
		
		TreeListColumn iconCol = new TreeListColumn(table);
		iconCol.setText(" ");
		iconCol.setWidth(30);
		iconCol.setAllowReorder(false);
		iconCol.setAllowResize(false);

		TreeListColumn colShortName = new TreeListColumn (table);
		colShortName.setText("Serie - Folio");
		colShortName.setWidth(75);
		colShortName.setAllowEdit(true);

		TreeListColumn colES = new TreeListColumn(table);
		colES.setText("ES");
		colES.setWidth(75);
		colES.setAllowEdit(true);

		TreeListColumn folioERP = new TreeListColumn(table);
		folioERP.setText("Folio ERP");
		folioERP.setWidth(65);
		folioERP.setAllowEdit(true);

		TreeListColumn fecha = new TreeListColumn(table);
		fecha.setText("Fecha");
		fecha.setWidth(75);
		fecha.setAllowEdit(true);
		
		TreeListColumn colid = new TreeListColumn (table);
	    colid.setText("UUID");
	    colid.setWidth(210);
	    
		TreeListColumn colName = new TreeListColumn (table);
	    colName.setText("Cliente");
	    colName.setWidth(180);
	    
	    TreeListColumn colDepartment = new TreeListColumn (table);
	    colDepartment.setText("Etiqueta");
	    colDepartment.setWidth(85);
		
	    TreeListColumn colLogin = new TreeListColumn (table);
	    colLogin.setText("Importe");
	    colLogin.setWidth(110);
	    
		// Column 10 has no text; it shows only the sent or not-sent image returned by
		// getColumnImage.
		TreeListColumn colCorreoEnviado = new TreeListColumn (table);
	    colCorreoEnviado.setText("");
	    colCorreoEnviado.setWidth(30);
	    
	    //Provider que se encarga de obtener los datos
		viewer.setLabelProvider(new FacturaLabelProvider());
		viewer.setContentProvider(new FacturaContentProvider());
		// Uses whatever collection the field holds at this point; setFacturas later replaces both
		// the field and the input.
		viewer.setInput(this.facturas);
		// Negating compareTo sorts by descending date, so the newest invoice comes first; every
		// invoice needs a non-null date.
		viewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer,Object e1, Object e2) {
				Invoice f1=(Invoice) e1;
				Invoice f2=(Invoice) e2;
				return -f1.getDate().compareTo(f2.getDate());
			}
		});
		// Every selection change first disables all four toolbar buttons and the four context
		// actions, then enables them again from the new selection; the toolbar is redrawn even
		// when nothing is selected.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ToolBarManager.getInstance().getToolbarFacturas().getCorreo().setEnabled(false);
				ToolBarManager.getInstance().getToolbarFacturas().getInfo().setEnabled(false);
				ToolBarManager.getInstance().getToolbarFacturas().getVistaCFDI().setEnabled(false);
				ToolBarManager.getInstance().getToolbarFacturas().getExportar().setEnabled(false);
				actMail.setEnabled(false);
				actInfo.setEnabled(false);
				actGuardarEnArchivos.setEnabled(false);
				actVistaCFDI.setEnabled(false);
				if(!event.getSelection().isEmpty()) {
					ISelection selection=event.getSelection();
					Invoice factura=null;
					boolean existeFacturaExportable=false;
					if(selection instanceof StructuredSelection) {
						StructuredSelection structuredSelection=(StructuredSelection) selection;
						// Export is enabled if any selected invoice is displayable, and the scan
						// stops at the first match; the remaining checks look only at the first
						// selected element.
						for (Object oFactura : structuredSelection.toArray()) {
							Invoice fFactura=(Invoice) oFactura;
							if(FacturaUtils.INSTANCE.esMostrable(fFactura)) {
								existeFacturaExportable=true;
								break;
							}
						}
						factura=(Invoice) structuredSelection.getFirstElement();
						if(existeFacturaExportable) {
							ToolBarManager.getInstance().getToolbarFacturas().getExportar().setEnabled(true);
							actGuardarEnArchivos.setEnabled(true);
						}
						
						// The CFDI view button can be enabled by either check, but the context
						// action actVistaCFDI follows only the displayable check.
						if(FacturaUtils.INSTANCE.tieneInformacion(factura)) {
							ToolBarManager.getInstance().getToolbarFacturas().getInfo().setEnabled(true);
							ToolBarManager.getInstance().getToolbarFacturas().getVistaCFDI().setEnabled(true);
							actInfo.setEnabled(true);
						}
						if(FacturaUtils.INSTANCE.esMostrable(factura)) {
							ToolBarManager.getInstance().getToolbarFacturas().getCorreo().setEnabled(true);
							ToolBarManager.getInstance().getToolbarFacturas().getVistaCFDI().setEnabled(true);
							actVistaCFDI.setEnabled(true);
							actMail.setEnabled(true);
						}
						FacturaUtils.INSTANCE.esCancelable(factura);
					}
				}
				ToolBarManager.getInstance().getFacturas().redraw();
			}
		});
		// Opens a preview only for the first selected invoice, and only when it is authorized or
		// canceled; other states ignore the double-click.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection=event.getSelection();
				if(!selection.isEmpty() && selection instanceof StructuredSelection) {
					StructuredSelection structuredSelection=(StructuredSelection) selection;
					Invoice factura=(Invoice) structuredSelection.getFirstElement();
					if((factura.getState().equals(Constants.FACTURA_AUTORIZADA) 
							|| factura.getState().equals(Constants.FACTURA_CANCELADA)
					   		)){
						vistaPreviaFactura(factura);
					}
				}
			}
		});
		this.createContextMenu();
        this.filtroViewer.addAllFilters();
	}

	/**
	 * Runs a workbench command by id with checks, passing this view as the trigger and the current
	 * evaluation state, so the handler's enablement is evaluated. Any failure, such as an
	 * undefined, disabled or unhandled command, is printed and swallowed.
	 */
	private void executeCommand(String cmd){
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(
				ICommandService.class);
		IEvaluationService evaluationService=(IEvaluationService) PlatformUI.getWorkbench().getService(
				IEvaluationService.class);
		try {
			Command theCommand=commandService.getCommand(cmd);
			theCommand.executeWithChecks(new ExecutionEvent(theCommand,new HashMap<Object,Object>(),TableView.this,evaluationService.getCurrentState()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Package-private so the selection listener can toggle their enablement; they are assigned in
	 * createContextMenu.
	 */
	Action actMail,actInfo,actVistaCFDI,actGuardarEnArchivos;
	private void createContextMenu(){
		// Each action only delegates to a command id, so the actual work lives in the command
		// handlers.
		actMail = new Action("Enviar por Correo") {
		    public void run() {
		    	executeCommand("com.zenvetec.e2500.commands.factura.enviarCorreo");
		    }
		};
		actMail.setImageDescriptor(ImageDescriptor.createFromImage(Activator.getDefault().getImageRegistry().get("CorreoAction16")));
		actInfo = new Action("Información") {
		    public void run() {
		    	executeCommand("com.zenvetec.e2500.commands.factura.informacion");
		    }
		};
		actInfo.setImageDescriptor(ImageDescriptor.createFromImage(Activator.getDefault().getImageRegistry().get("InfoAction16")));
		actVistaCFDI = new Action("Ver Documento") {
		    public void run() {
		    	executeCommand("com.zenvetec.e2500.commands.verCFDI");
		    }
		};
		actVistaCFDI.setImageDescriptor(ImageDescriptor.createFromImage(Activator.getDefault().getImageRegistry().get("VistaCFDIAction16")));
		actGuardarEnArchivos= new Action("Guardar en archivos") {
		    public void run() {
		    	executeCommand("com.zenvetec.e2500.commands.exportar");
		    }
		};
		actGuardarEnArchivos.setImageDescriptor(ImageDescriptor.createFromImage(Activator.getDefault().getImageRegistry().get("ExportarAction16")));

		// The submenu is emptied and rebuilt from the active categories every time it opens, so
		// category changes show up without rebuilding the view.
		MenuManager categoriasMenuMgr=new MenuManager("Categorias",ImageDescriptor.createFromImage(
				Activator.getDefault().getImageRegistry().get("CategorizarAction16")),"cat");
		categoriasMenuMgr.setRemoveAllWhenShown(true);
		categoriasMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				Category[] tags=CategoryActions.INSTANCE.getAllActive();
				// Clears the category of the first selected invoice, publishes INVOICE_EDITED so
				// the edit handler refreshes or drops the row, then persists it with update.
				Action action=new Action("Sin categoria") {
					@Override
					public void run() {
						TableView current=TableView.getCurrentTableFacturas();
						if(current!=null) {
							ISelection selection=current.getViewer().getSelection();
							if(!selection.isEmpty()) {
								if(selection instanceof StructuredSelection) {
									StructuredSelection structuredSelection=(StructuredSelection) selection;
									Invoice factura=(Invoice) structuredSelection.getFirstElement();
									factura.setCategory(null);
									NotificationCenter.INSTANCE.notify("INVOICE_EDITED", factura);
									InvoiceActions.INSTANCE.update(factura);
								}
							}
						}
					}
				};
				manager.add(action);
				for (Category tag : tags) {
					String name=tag.getName();
					action = new Action(name) {
						@Override
						public void run() {
							// The category id comes back from the action id set below, and the
							// category is fetched again at run time; the inner tag variable
							// shadows the loop variable.
							Integer idCat=Integer.parseInt(getId());
							TableView current=TableView.getCurrentTableFacturas();
							if(current!=null) {
								ISelection selection=current.getViewer().getSelection();
								if(!selection.isEmpty()) {
									if(selection instanceof StructuredSelection) {
										StructuredSelection structuredSelection=(StructuredSelection) selection;
										Invoice factura=(Invoice) structuredSelection.getFirstElement();
										Category tag=CategoryActions.INSTANCE.getById(idCat);
										factura.setCategory(tag);
										NotificationCenter.INSTANCE.notify("INVOICE_EDITED", factura);
										// Persisted through createOrUpdate, whereas the clearing
										// action above uses update.
										InvoiceActions.INSTANCE.createOrUpdate(factura);
									}
								}
							}
						}
					};
					action.setId(String.valueOf(tag.getId()));
					// A null, negative or out-of-range color index falls back to the default
					// image; for example, with eight images, index 8 uses the default.
					Image colorimage=ColorComboItemsArray.getInstance().getDefaultColor();
					Image[] arrayImages=ColorComboItemsArray.getInstance().getArray();
					if(tag.getColor()!=null
					&& tag.getColor()>=0
					&& tag.getColor()<arrayImages.length) {
						colorimage=arrayImages[tag.getColor()];
					}
					action.setImageDescriptor(ImageDescriptor.createFromImage(colorimage));
					manager.add(action);
				}
			}
		});
		
		// Rebuilt on every show, and an empty selection leaves it with no items; the categories
		// submenu is nested at the end.
		MenuManager menuMgr = new MenuManager();
		Menu menu = null;
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				if(!viewer.getSelection().isEmpty()) {
					mgr.add(new Separator());
					mgr.add(actGuardarEnArchivos);
					mgr.add(actVistaCFDI);
					mgr.add(actMail);
					mgr.add(new Separator());
					mgr.add(actInfo);
					mgr.add(categoriasMenuMgr);
				}
			}
		});
		menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets workbench contributions be added to this menu, based on
		// the viewer's selection.
		getSite().registerContextMenu(menuMgr, viewer);
		actMail.setEnabled(false);
		actInfo.setEnabled(false);
	}

	public void setFocus() {

	}

	/**
	 * The same runnable instances created in the constructor are passed, so the subscriptions can
	 * be matched and removed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		NotificationCenter.INSTANCE.unsuscribe("INVOICE_ADDED",executionAdd);
		NotificationCenter.INSTANCE.unsuscribe("INVOICE_EDITED",executionEdit);
		NotificationCenter.INSTANCE.unsuscribe("INVOICE_REMOVE",executionRemove);
	}

	/**
	 * Needs createPartControl to have run, because viewer is dereferenced; from here on the
	 * notification handlers work on the new collection.
	 */
	public void setFacturas(CollectionWithRequisites<Invoice> facturas) {
		this.facturas=facturas;
		this.viewer.setInput(facturas);
	}


	/**
	 * Column text by index; 0 and 1 break out of the switch and return an empty string, so those
	 * columns show only images or nothing.
	 */
	class FacturaLabelProvider extends LabelProvider implements ITableLabelProvider {
		public String getColumnText(Object obj, int index) {
			Invoice factura=(Invoice) obj;
			switch(index){
			case 0:
				break;
			case 1:
				break;
			case 2:
				// Empty serie gives "Sin serie", empty folio gives the serie alone, and otherwise
				// both are joined, for example serie "A" and folio "15" give "A - 15".
				if(factura.getSerie()==null || factura.getSerie().equals("")){
					return "Sin serie";
				}else if(factura.getFolio()==null || factura.getFolio().equals("")){
					return factura.getSerie();
				}else{
					return factura.getSerie()+" - "+factura.getFolio();
				}
			case 3:
				return factura.getServiceStation();
			case 4:
				return factura.getFolioErp();
			case 5:
				return factura.getDateFormatted();
			// A UUID is shown only for authorized or canceled invoices; every other state shows
			// "NA".
			case 6:
				if(factura.getState().equals(Constants.FACTURA_AUTORIZADA) ||
						factura.getState().equals(Constants.FACTURA_CANCELADA) ){
					return factura.getUuid();
				}else{
					return "NA";
				}
			case 7:
				return factura.getClientName();
			case 8:
				if(factura.getCategory()!=null) {
					return factura.getCategory().getName();
				}else {
					return "";
				}
			case 9:
				return Constants.MONETARY_FORMAT30DOT2.format(factura.getImporte());
			}
			return "";
		}

		/**
		 * Images are returned for only three columns: 8 shows the category color, 1 shows the
		 * status icon from getCancelado, and 10 shows the sent indicator. An unmatched cancel code
		 * at index 1 falls through to null.
		 */
		public Image getColumnImage(Object obj, int index) {
			Invoice factura=(Invoice) obj;
			if(index==8 && factura.getCategory()!=null) {
				Image[] arrayim=ColorComboItemsArray.getInstance().getArray();
				if(factura.getCategory().getColor()!=null
				&& factura.getCategory().getColor()>=0
				&& factura.getCategory().getColor()<arrayim.length) {
					return ColorComboItemsArray.getInstance().getArray()[factura.getCategory().getColor()];
				}else {
					return ColorComboItemsArray.getInstance().getDefaultColor();
				}
			}
			if(index==1){
               // Null, empty, "N", "X" and "R" all map to FacturaAutorizada, "C" and "A" map to
               // CancelarAction16, and "E" maps to FacturaPendiente.
               if(factura.getCancelado()==null || factura.getCancelado().equals("")){
                        return Activator.getDefault().getImageRegistry().get("FacturaAutorizada");
               }else if(factura.getCancelado().equals("N")){
                        return Activator.getDefault().getImageRegistry().get("FacturaAutorizada");
               }else if(factura.getCancelado().equals("C") || factura.getCancelado().equals("A")) {
                     return Activator.getDefault().getImageRegistry().get("CancelarAction16");
               }else if(factura.getCancelado().equals("X")) {
                       return Activator.getDefault().getImageRegistry().get("FacturaAutorizada");
               }else if(factura.getCancelado().equals("E")) {
                       return Activator.getDefault().getImageRegistry().get("FacturaPendiente");
               }else if(factura.getCancelado().equals("R")) {
                       return Activator.getDefault().getImageRegistry().get("FacturaAutorizada");
               }
			}
			if(index==10){
                // Only "S" shows the green circle; null or any other value shows the red one.
                if(factura.getEnviado()!=null && factura.getEnviado().equals("S")) {
                     return Activator.getDefault().getImageRegistry().get("GreenCircle");
                }else {
                     return Activator.getDefault().getImageRegistry().get("RedCircle");
                }
			}
			return null;
		}
	}


	/**
	 * Expects the viewer input to be a CollectionWithRequisites and returns it as an array on each
	 * refresh; input changes need no bookkeeping.
	 */
	class FacturaContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			@SuppressWarnings("unchecked")
			CollectionWithRequisites<Invoice> collection=(CollectionWithRequisites<Invoice>) parent;
			return collection.toArray();
		}
	}


	/**
	 * The category actions use this accessor, through the static current instance, to read the
	 * selection.
	 */
	public TreeListTableViewer getViewer(){
		return this.viewer;
	}
}
