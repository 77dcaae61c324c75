/*
 * Builds a dialog for mailing invoices, with an HTML rich-text editor for the message above a
 * read-only grid of the invoices given to the constructor. Each grid row shows a state icon,
 * identifiers, client, amount and contact email. createDialogArea builds both widgets and calls
 * _configureTable, which defines the columns and binds the label and content providers to the
 * invoice array. The array is read only at that point, so it must be supplied before the dialog
 * opens. setContenido and getContenido move the message as HTML into and out of the editor, and
 * need the dialog area to have been created first.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.dao.DbErrorException;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.ui.widgets.HTMLTextEditorWidget;
import com.iconic.richtexteditor.IStyledTextWidgetImageCreator;
import com.iconic.richtexteditor.RichTextEditorWidget;
import com.iconic.richtexteditor.RichTextEditorWidgetFeatureSet;
import com.iconic.richtexteditor.RichTextEditorWidgetToolBarItemId;
import com.iconic.richtexteditor.html.HTMLTextModel;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Constants;
import dominio.Invoice;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EnvioPorCorreoDialog extends Dialogo {

	
	private Label lblMensaje;
	private TreeListTableViewer viewer;
	/**
	 * Invoices shown in the grid; set once by the constructor and handed to the viewer as its
	 * input in _configureTable.
	 */
	private Invoice facturas[];
	/**
	 * Message editor; null until createDialogArea runs, so getTxtMensaje, setContenido and
	 * getContenido all depend on the dialog area having been built.
	 */
	HTMLTextEditorWidget txtMensaje;
	/**
	 * Holder for the editor, positioned by FormConstants; its layout data also supplies the left
	 * and right edges of the grid.
	 */
	Composite contenedor;
	
	public EnvioPorCorreoDialog(Shell parentShell, Invoice[] facturas) {
		super(parentShell);
		setHelpAvailable(true);
		this.facturas = facturas;
		
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Limits the tab order of the enclosing composite to this area alone, so that composite's
		// other children are skipped by Tab traversal at that level.
		parent.getParent().setTabList(new Control[] {parent});
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		FormLayout layout= new FormLayout();
		layout.marginTop=15;
		layout.marginRight=10;
		layout.marginLeft=10;
		container.setLayout(layout);
		
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		
		String menuHeaderName = null;
		RichTextEditorWidgetFeatureSet featureSet = RichTextEditorWidgetFeatureSet.ALL_FEATURES;
		// Supplies the editor's toolbar icons from the plugin image registry; any item id without
		// a case gets null, and the toolbar then has no image for it.
		IStyledTextWidgetImageCreator imageCreator = new IStyledTextWidgetImageCreator() {

			@Override
			public Image createButtonImage(RichTextEditorWidgetToolBarItemId itemId) {
				Image copy = null;
				
				switch (itemId) {
				case BOLD:
					copy = Activator.getDefault().getImageRegistry().get("RichTextBold");
					break;
				case ITALIC:
					copy = Activator.getDefault().getImageRegistry().get("RichTextItalic");
					break;
				case UNDERLINE:
					copy = Activator.getDefault().getImageRegistry().get("RichTextUnderline");
					break;
				case STRIKEOUT:
					copy = Activator.getDefault().getImageRegistry().get("RichTextStrikeout");
					break;
				case BULLET_LIST:
					copy = Activator.getDefault().getImageRegistry().get("RichTextBulletList");
					break;
				case CUT:
					copy = Activator.getDefault().getImageRegistry().get("RichTextCut");
					break;
				case COPY:
					copy = Activator.getDefault().getImageRegistry().get("RichTextCopy");
					break;
				case PASTE:
					copy = Activator.getDefault().getImageRegistry().get("RichTextPaste");
					break;
				case ERASE:
					copy = Activator.getDefault().getImageRegistry().get("RichTextErase");
					break;
				case CHANGE_COLOR:
					copy = Activator.getDefault().getImageRegistry().get("RichTextBulletList");
					break;
				case COLOR_PICKER:
					copy = Activator.getDefault().getImageRegistry().get("RichTextChangeColor");
					break;
				default:
					break;
				}
				
				// Hand out a copy instead of the registry's shared image
				if (copy != null) {
					copy = new Image(copy.getDevice(), copy, SWT.IMAGE_COPY);
				}
				// A missing registry entry or an unmatched item skips the copy, so null is
				// returned.
				return copy;
			}
			
		};
		contenedor = new Composite(container, SWT.NONE);
		contenedor.setLayout(new FormLayout());
		txtMensaje = new HTMLTextEditorWidget(featureSet, 
				imageCreator,
				contenedor,
				menuHeaderName,
				true, 
				SWT.BORDER, 
				0, 
				2880);
		
		// Stretches the editor to all four edges of contenedor, so its size follows contenedor's,
		// which is set further down.
		FormData layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		layoutData.right = new FormAttachment(100);
		layoutData.top = new FormAttachment(0);
		layoutData.bottom = new FormAttachment(100);
		txtMensaje.setLayoutData(layoutData);
		
		
		RichTextEditorWidget.setRegistrationKey("hola");
		
		
		
		lblMensaje = new Label(container, SWT.NULL);
		lblMensaje.setText("Mensaje:");
		
		viewer = new TreeListTableViewer(container, SWT.BORDER | SWT.SINGLE);
		// Esc pressed in the grid closes the dialog through the shell-close path, but only when
		// canHandleShellCloseEvent allows it.
		viewer.getTable().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					
					if (canHandleShellCloseEvent()) {
						handleShellCloseEvent();
					}
				}
			}
		});
		
		// The lines below cast contenedor's layout data to FormData and reuse its left and right
		// attachments, so this call must run first and leave a FormData on contenedor.
		FormConstants.setFormDataForm(45, 4, new Label[] {lblMensaje}, new Control[] {contenedor});
		FormData formData = (FormData)contenedor.getLayoutData();
		// The editor ends at 40% of the container height, and the grid starts 10 pixels below that
		// line and runs to the bottom. For example, in a 400-pixel container the editor ends at
		// 160 and the grid begins at 170.
		formData.bottom = new FormAttachment(40);
		formData = new FormData();
		formData.left = ((FormData)contenedor.getLayoutData()).left;
		formData.right = ((FormData)contenedor.getLayoutData()).right;
		formData.top = new FormAttachment(40, 10);
		formData.bottom = new FormAttachment(100);
		viewer.getTable().setLayoutData(formData);
		
		// Marks Tab and Shift+Tab as allowed traversals so those keys move focus out of the
		// editor; other traversal kinds are left untouched.
		txtMensaje.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (SWT.TRAVERSE_TAB_NEXT == e.detail 
						|| SWT.TRAVERSE_TAB_PREVIOUS == e.detail) {
					e.doit = true;
				}
			}
		});
		
		getShell().setText("Enviar Por Correo");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("CorreoAction"));
		setTitle("Enviar la Factura por correo");
		setMessage("Ingrese el correo y agregue un mensaje para enviar la Factura.");
		setTitleImage(Activator.getDefault().getImageRegistry().get("correoHeader"));
		
		// Every layer gets the registry background so no default-coloured band shows between the
		// nested composites.
		parent.setBackground(backgroundColor);
		area.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		lblMensaje.setBackground(backgroundColor);
		
		
		_configureTable();
		// Font is applied after _configureTable has created the grid columns.
		viewer.getTable().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		lblMensaje.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));;
		txtMensaje.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		return area;
	}
	
	/**
	 * Defines eight columns whose positions match the indexes in FacturaLabelProvider: 0 a 1-pixel
	 * filler, 1 the state icon, 2 series and folio, 3 ERP folio, 4 UUID, 5 client, 6 amount, 7
	 * email. The providers are set before setInput because the viewer needs them to build the
	 * rows, and the comparator added last re-sorts those rows.
	 */
	private void _configureTable() {
		TreeListView table = viewer.getTable();
		
		table.setAllowEdit(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.None);
		table.setRenderer(new LeakFreeTreeListRenderer());
		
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
		
		TreeListColumn colName = new TreeListColumn(table);
		colName.setText("Serie - Folio");
		colName.setWidth(75);
		
		TreeListColumn colShortName = new TreeListColumn(table);
		colShortName.setText("Folio ERP");
		colShortName.setWidth(75);
		colShortName.setAllowEdit(true);
		
		TreeListColumn colLogin = new TreeListColumn(table);
		colLogin.setText("UUID");
		colLogin.setWidth(210);
		
		TreeListColumn colDepartment = new TreeListColumn(table);
		colDepartment.setText("Cliente");
		colDepartment.setWidth(160);
		
		TreeListColumn colFecha = new TreeListColumn(table);
		colFecha.setText("Importe");
		colFecha.setWidth(95);
		
		TreeListColumn email = new TreeListColumn(table);
		email.setText("Correo Electrónico");
		email.setWidth(200);
		
		viewer.setLabelProvider(new FacturaLabelProvider());
		viewer.setContentProvider(new FacturaContentProvider());
		
		// The raw array is the input; FacturaContentProvider turns it into rows.
		viewer.setInput(facturas);
		
		// Most recent invoices first
		viewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				Invoice f1 = (Invoice)e1;
				Invoice f2 = (Invoice)e2;
				// Negating the date comparison gives descending order: a March invoice compared
				// with a January one yields a positive value, which negates to negative, so March
				// sorts first. A null date on the first invoice would throw.
				return -f1.getDate().compareTo(f2.getDate());
			}
		});
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		
		ButtonEx okButton = createButtonEx(parent, IDialogConstants.OK_ID, "Enviar", true);
		ButtonEx cancelButton = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
	
		okButton.setBackground(backgroundColor);
		cancelButton.setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		// setHelpAvailable(true) in the constructor makes the base class build this control; it is
		// then hidden, so its only visible effect is the tinted parent.
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		parent.setBackground(backgroundColor);
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		return helpControl;
	}
	
	@Override
	protected Point getInitialSize() {
		// 960 pixels leaves room for the grid columns, whose widths add up to 846
		// (1+30+75+75+210+160+95+200).
		return new Point(960, 450);
	}

	public HTMLTextEditorWidget getTxtMensaje() {
		return txtMensaje;
	}
	
	/**
	 * Parses the HTML into a model and shows it in the editor; call this only after the dialog
	 * area exists, because txtMensaje is null before then.
	 */
	public void setContenido(String htmlContenido) {
		HTMLTextModel htmlTextModel = new HTMLTextModel(htmlContenido);
		txtMensaje.setFormattedText(htmlTextModel);
	}
	
	/**
	 * Returns the editor's current content as HTML; the cast expects the editor's model to be an
	 * HTMLTextModel, the type setContenido puts there.
	 */
	public String getContenido() {
		return ((HTMLTextModel)txtMensaje.getFormattedTextModel()).getHtml();
	}
	
	/**
	 * Fills grid cells by column index: columns 2 to 7 carry text, and column 1 carries only an
	 * image. Any other index yields an empty string and no image.
	 */
	class FacturaLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object obj, int index) {
			Invoice factura = (Invoice) obj;
			String text = "";
			switch (index) {
			case 2:
				
				// Missing series gives "Sin serie" whatever the folio is; a series alone is shown
				// as is; with both present, series A and folio 12 give "A - 12".
				if (factura.getSerie() == null || factura.getSerie().equals("")) {
					text = "Sin serie";
				} else {
					if (factura.getFolio() == null || factura.getFolio().equals("")) {
						text = factura.getSerie();
					} else {
						text = factura.getSerie() + " - " + factura.getFolio();
					}
				}
				break;
			case 3:
				text = factura.getFolioErp();
				break;
			case 4:
				// The UUID is shown only for authorised or cancelled invoices, and every other
				// state shows NA; getState must not return null here.
				if (factura.getState().equals(Constants.FACTURA_AUTORIZADA) || 
						factura.getState().equals(Constants.FACTURA_CANCELADA)) 
				{
					text = factura.getUuid();
				} else {
					text = "NA";
				}
				break;
			case 5:
				text = factura.getClientName();
				break;
			case 6:
				text = Constants.MONETARY_FORMAT30DOT2.format(
						factura.getImporte());
				break;
			case 7:
				// Reading the client may hit the database; a DbErrorException becomes a message in
				// the cell instead of propagating out of the rendering code.
				try {
					if (factura.getClient() == null || 
							factura.getClient().getEmail() == null) {
						text = "Sin correo de contacto";
					} else {
						text = factura.getClient().getEmail();
					}
				} catch (DbErrorException e) {
					text = "No se pudo obtener el correo de la base de datos";
				}
			default:
				break;
			}

			return text;
		}

		/**
		 * Column 1 gets an icon chosen by invoice state, and any state not listed gets the generic
		 * invoice icon; every other column gets null.
		 */
		public Image getColumnImage(Object obj, int index) {
			if (index == 1) {
				Invoice factura = (Invoice) obj;
				if (factura.getState().equals(Constants.FACTURA_AUTORIZADA)) {
					return Activator.getDefault().getImageRegistry()
							.get("FacturaAutorizada");
				} else if (factura.getState().equals(Constants.FACTURA_ERROR)) {
					return Activator.getDefault().getImageRegistry()
							.get("FacturaError");
				} else if (factura.getState().equals(Constants.FACTURA_GUARDADA)) {
					return Activator.getDefault().getImageRegistry()
							.get("FacturaBorrador");
				} else if (factura.getState().equals(Constants.FACTURA_CANCELADA)) {
					return Activator.getDefault().getImageRegistry()
							.get("CancelarAction16");
				}
				return Activator.getDefault().getImageRegistry().get("facturaIconoTb");
			}
			return null;
		}
	}

	class FacturaContentProvider implements IStructuredContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * Expects the input to be the Invoice array passed to setInput; a null or differently
		 * typed input would throw here.
		 */
		public Object[] getElements(Object parent) {
			Invoice[] facturas = (Invoice[]) parent;
			return Arrays.asList(facturas).toArray();

		}
	}
	


}
