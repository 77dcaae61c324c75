/*
 * Form for a user's name, login, password with confirmation and profile, plus a checklist of every
 * grouped series. Each series becomes a MultiChoiceOptionSeries wrapping a SeriesWrapper, and the
 * selection state lives in those option objects, not in the table. Clicks on the option column and
 * the two group buttons change that state and then refresh the viewer, so the label provider
 * re-renders it. Callers read every value through the getters after createDialogArea has built the
 * widgets.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.e2500.ui.forms.ListaElementosForm;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.widgets.MultiChoiceOption;
import com.zenvetec.ui.widgets.OptionColumn;
import com.zenvetec.ui.widgets.OptionEvent;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogo para capturar los datos de un usuario y las series que tiene asignadas.
 */
public class UsuariosDialogo extends Dialogo {

	private Text usuario;
	private Text nombre;
	private Text password;
	private Text confirmarPassword;
	private Combo perfiles;
	/**
	 * The getter for this field returns whatever it holds. createDialogArea builds its own series
	 * list from the series array.
	 */
	private ListaElementosForm series;

	private TreeListTableViewer viewer;
	/**
	 * Backing list for the checklist. The viewer shows this same list, so flags set on its options
	 * appear after a refresh.
	 */
	private ArrayList<MultiChoiceOptionSeries> elements;
	private SafeButtonEx btnSeriesTodas;

	public UsuariosDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}


	@Override
	protected Control createDialogArea(Composite parent) {

		// The background color and font are fetched once and reused for every widget below.
		Color background = (Activator.getDefault().getColorRegistry().get("background"));
		Font font = ((Activator.getDefault().getFontRegistry().get("defaultFont")));

		getShell().setImage(Activator.getDefault().getImageRegistry().get("UsersAction"));
		getShell().setText("Configuración del usuario");

		setMessage("Proporcione los datos del Usuario");
		setTitle("Configuración de los datos del usuario");
		setTitleImage(Activator.getDefault().getImageRegistry().get("UsersAction"));

		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 85;
		layout.marginTop = 15;
		layout.marginRight = 10;
		container.setLayout(layout);
		container.setBackground(background);

		Label lblNombre = new Label(container, SWT.NULL);
		lblNombre.setText("Nombre:");

		nombre = new Text(container, SWT.BORDER);

		Label lblUsuario = new Label(container, SWT.NULL);
		lblUsuario.setText("Usuario:");

		usuario = new Text(container, SWT.BORDER);

		Label lblPassword = new Label(container, SWT.NULL);
		lblPassword.setText("Contraseña");

		password = new Text(container, SWT.BORDER |SWT.PASSWORD);

		Label lblPasswordConfirm = new Label(container, SWT.NULL);
		lblPasswordConfirm.setText("Confirmar contraseña");

		confirmarPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		
		Label lblPerfiles = new Label(container, SWT.NULL);
		lblPerfiles.setText("Perfil:");

		perfiles = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
		// The three profiles are fixed. setText on a read-only combo selects the matching item, so
		// Consulta starts selected.
		perfiles.setItems(new String[]{"Administrador","Facturacion","Consulta"});
		perfiles.setText("Consulta");
		
		FormConstants.setFormDataForm(new Label[] { lblNombre, lblUsuario, lblPassword, lblPasswordConfirm,lblPerfiles },new Control[] { nombre, usuario, password, confirmarPassword,perfiles });
		Group group = new Group(container, SWT.H_SCROLL | SWT.V_SCROLL);
		group.setText("Series");
		group.setLayout(new FormLayout());
		FormData data = new FormData();
		// The Series group sits 10 px below the profile label and is attached to the container's
		// left, right and bottom edges, so it takes all the remaining height.
		data.top = new FormAttachment(lblPerfiles,10);
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.bottom = new FormAttachment(100);
		group.setLayoutData(data);
		FormLayout formLayout = new FormLayout();
		group.setLayout(formLayout);

		// Each grouped name becomes one option whose wrapper has only its name set, so id stays
		// null. An empty array gives an empty checklist.
		String[] series = SeriesActions.INSTANCE.getAllGrouped();
		
		elements = new ArrayList<MultiChoiceOptionSeries>();

		for (int i = 0; i < series.length; i++) {
			MultiChoiceOptionSeries serieOpt = new MultiChoiceOptionSeries();
			SeriesWrapper sp = new SeriesWrapper();
			sp.name = series[i];

			serieOpt.setObject(sp);
			elements.add(serieOpt);
		}
		
		
		// Single-selection viewer without headers or editing, where a click selects the whole row.
		viewer = new TreeListTableViewer(group,SWT.BORDER | SWT.SINGLE);
		viewer.getTable().setShowColumnHeader(false);
		viewer.getTable().setShowRowHeader(false);
		viewer.getTable().setAllowEdit(false);
		viewer.getTable().setSelectionBorderActive(false);
		viewer.getTable().setSelectionType(SelectionType.Row);
		
		
		FormData btnData = new FormData();
		btnData.top = new FormAttachment(0,10);
		// "Seleccionar Todas" sits 10 px from the group's top-left corner, and "Limpiar Seleccion"
		// sits 10 px to its right.
		btnData.left = new FormAttachment(0,10);
		SafeButtonEx btnSeriesTodas = new SafeButtonEx(group, SWT.NONE);
		btnSeriesTodas.setLayoutData(btnData);
		
		btnData = new FormData();
		btnData.top = new FormAttachment(0,10);
		btnData.left = new FormAttachment(btnSeriesTodas,10);
		SafeButtonEx btnSeriesNinguna = new  SafeButtonEx(group, SWT.NONE);
		btnSeriesNinguna.setLayoutData(btnData);
		btnSeriesTodas.setText("Seleccionar Todas");

		data = new FormData();
		// The table starts 10 px below the buttons and fills the rest of the group.
		data.top = new FormAttachment(btnSeriesTodas,10);
		data.bottom = new FormAttachment(100);
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		viewer.getTable().setLayoutData(data);

		
		btnSeriesTodas.addButtonClickListener(new ButtonClickListener() {
			
			public void onClick(EventObject arg0) {

				// Marks every option selected through getSerieButtons, which returns the same list
				// the viewer shows. The refresh then redraws the check column.
				for (MultiChoiceOptionSeries button : getSerieButtons()) {
					button.setSelected(true);
				}
				viewer.refresh();

			}
		});

		btnSeriesNinguna.setText("Limpiar Seleccion");
		btnSeriesNinguna.addButtonClickListener(new ButtonClickListener() {
			
			public void onClick(EventObject arg0) {

				// Clears every option the same way, so after the refresh every row shows false.
				for (MultiChoiceOptionSeries button : getSerieButtons()) {
					button.setSelected(false);
				}
				viewer.refresh();

			}
		});


		TreeListView table = viewer.getTable();

		OptionColumn checkCol = new OptionColumn(table);

		// Alterna la seleccion de la serie al hacer clic en la columna de opcion
		checkCol.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent paramMouseEvent) {
			}

			@Override
			public void mouseDown(MouseEvent paramMouseEvent) {

				// The column hands over an OptionEvent in event.data whose object is the clicked
				// row's option. The cast assumes that shape.
				OptionEvent data = (OptionEvent) paramMouseEvent.data;
				@SuppressWarnings("unchecked")
				MultiChoiceOption<SeriesWrapper> option = (MultiChoiceOption<SeriesWrapper>) data.getObject();

				// Flips the flag: a selected option becomes unselected and the reverse, after
				// which the refresh redraws the row.
				boolean s = option.isSelected();

				if (s) {
					option.setSelected(false);
				} else {
					option.setSelected(true);
				}
				viewer.refresh();

			}

			public void mouseUp(MouseEvent paramMouseEvent) {
			}
		});

		// The check column has a blank header and a fixed width of 30 px, and it cannot be moved
		// or resized. The name column is 96 px wide.
		checkCol.setText(" ");
		checkCol.setWidth(30);
		checkCol.setAllowReorder(false);
		checkCol.setAllowResize(false);

		TreeListColumn colName = new TreeListColumn(table);
		colName.setText("");
		colName.setWidth(96);

		OptionsContentProvider provider = new OptionsContentProvider();
		viewer.setLabelProvider(new OptionsLabelProvider());
		viewer.setContentProvider(provider);
		// The input is the elements list itself. The content provider turns it into an array on
		// each refresh, so the latest flags are always read.
		viewer.setInput(elements);

		
		
		lblNombre.setFont(font);
		lblUsuario.setFont(font);
		lblPassword.setFont(font);
		lblPasswordConfirm.setFont(font);
		lblPerfiles.setFont(font);
		nombre.setFont(font);
		usuario.setFont(font);
		password.setFont(font);
		confirmarPassword.setFont(font);
		perfiles.setFont(font);
		
		lblNombre.setBackground(background);
		lblUsuario.setBackground(background);
		lblPassword.setBackground(background);
		lblPasswordConfirm.setBackground(background);
		lblPerfiles.setBackground(background);
		
		group.setBackground(background);

		return area;

	}
	
	
	public TreeListTableViewer getSeriesViewer(){
		return viewer;
	}

	@Override
	protected Control createHelpControl(Composite parent) {

		Color background = (Activator.getDefault().getColorRegistry().get("background"));

		Control helpControl = super.createHelpControl(parent);
		// Super creates the help control, and it is hidden at once. The bar's composite takes the
		// shared background.
		helpControl.setVisible(false);
		parent.setBackground(background);

		return helpControl;
	}

	protected void createButtonsForButtonBar(Composite parent) {

		Color background = (Activator.getDefault().getColorRegistry().get("background"));

		// OK is the default button, and both labels are fixed Spanish strings.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		ButtonEx button2 = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);

		parent.setBackground(background);
		button.setBackground(background);
		button2.setBackground(background);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed size of 650 by 500 pixels.
		return new Point(650, 500);
	}
	

	public Text getUsuario() {
		return usuario;
	}

	public Text getNombre() {
		return nombre;
	}

	public Text getPassword() {
		return password;
	}

	public Text getConfirmarPassword() {
		return confirmarPassword;
	}
	
	public Combo getPerfiles() {
		return perfiles;
	}


	public ListaElementosForm getSeries(){
		return series;
	}
	

	/**
	 * Returns the live list rather than a copy, so changes made by a caller reach the checklist on
	 * the next refresh.
	 */
	public ArrayList<MultiChoiceOptionSeries> getSerieButtons() {
		return elements;
	}

	class OptionsContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object parent) {
			// The input must be an ArrayList. Any other type throws ClassCastException, and an
			// empty list gives an empty table.
			ArrayList<?> collection = (ArrayList<?>) parent;
			return collection.toArray();
		}
	}

	class OptionsLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {

			@SuppressWarnings("unchecked")
			MultiChoiceOption<String> o = (MultiChoiceOption<String>) element;

			switch (columnIndex) {
			case 0:

				// Column 0 is the selection flag rendered as the text "true" or "false". Column 1
				// is the option's text, and other columns get null.
				return new Boolean(o.isSelected()).toString();

			case 1:

				return o.getText();

			default:
				return null;
			}
		}

	}
}
