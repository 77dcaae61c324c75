/*
 * Shows every stored user in a single-selection grid and lets the current user create, edit or
 * delete users from it. The constructor loads the users into the `usuarios` list, and
 * `_configureTable` hands that same list to the viewer as its input. Every later reload (after a
 * delete, or on an UPDATE_USERS notification) clears and refills that list in place and then
 * refreshes the viewer. The selection listener decides whether Editar and Eliminar are enabled by
 * comparing the selected row with the logged-in user from `UsuarioSingleton`. The notification
 * subscription is removed when the shell is disposed.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarEditarUsuario;
import com.zenvetec.e2500.controllers.configuracion.ConfigurarNuevoUsuario;
import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ConfiguracionUsuariosDialogo extends Dialogo {

	/**
	 * Grid viewer over `usuarios`; it is created in `createDialogArea`, so it is null until the
	 * dialog's contents exist.
	 */
	private TreeListTableViewer viewer;
	
	/**
	 * This list object is the viewer's input. Reloads must mutate it with `clear`/`addAll` rather
	 * than assign a new list, or the viewer would keep showing the old one.
	 */
	private ArrayList<Usuario> usuarios = new ArrayList<Usuario>();

	/**
	 * Editar and Eliminar start disabled and are enabled only by the selection listener, after it
	 * checks the selected user against the logged-in user's rights.
	 */
	private Button btnNuevo;
	private Button btnEditar;
	private Button btnEliminar;

	/**
	 * Create the dialog and load the current users.
	 * @param parentShell
	 */
	public ConfiguracionUsuariosDialogo(Shell parentShell) {
		super(parentShell);		
		setHelpAvailable(true);
		
		// Loaded before any widget exists, so the list is already filled when `_configureTable`
		// binds it as the viewer input.
		usuarios.addAll(Arrays.asList(UsuarioActions.INSTANCE.getAll()));		
	}
	

	@Override
	protected Control createDialogArea(Composite parent) {
		// Set the focus of this dialog
		parent.getParent().setTabList(new Control[]{parent});
		
		// Create base dialog area
		Composite area = (Composite) super.createDialogArea(parent);
		
		// create the dialogs container
		Composite container = new Composite(area, SWT.NONE);
		// The container fills the base area, and its children are placed with FormLayout
		// attachments set further down.
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginTop = 15;
		layout.marginRight = 10;
		layout.marginLeft = 10;
		container.setLayout(layout);
		
		// Read once from the color registry and applied to every composite and button, so that the
		// dialog shares one background color.
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		
		// `SWT.SINGLE` allows at most one selected row, so `getFirstElement()` in the handlers
		// below is the whole selection.
		viewer = new TreeListTableViewer(container, SWT.BORDER | SWT.SINGLE);
		viewer.getTable().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape in the grid closes the dialog through the shell-close handling, but only
				// when `canHandleShellCloseEvent()` allows it.
				if(e.keyCode == SWT.ESC && canHandleShellCloseEvent()) {
					handleShellCloseEvent();
				}
			}
		});
		
		btnNuevo = new Button(container, SWT.NONE);
		btnEditar = new Button(container, SWT.NONE);
		btnEliminar = new Button(container, SWT.NONE);
		btnNuevo.setText("Nuevo");
		btnEditar.setText("Editar");
		btnEliminar.setText("Eliminar");
		
		btnNuevo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the new-user flow on a fresh `UsuariosDialogo` under the active shell.
				// This handler does not reload `usuarios`; the grid changes only through the
				// UPDATE_USERS subscription below.
				new ConfigurarNuevoUsuario(
						new UsuariosDialogo(
						Display.getDefault().getActiveShell())
					).openDialog();				
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {/*Do nothing*/}
		});
		
		btnEditar.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Editar is enabled only after the selection listener has seen a non-empty
				// selection, so a user row is expected here.
				Usuario usuario = (Usuario)((StructuredSelection)viewer.getSelection()).getFirstElement();

				new ConfigurarEditarUsuario(
						new UsuariosDialogo(Display.getDefault().getActiveShell()), 
						usuario
					).openDialog();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {/*Do nothing*/}
		});
		
		btnEliminar.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				Usuario usuario = (Usuario)((StructuredSelection)viewer.getSelection()).getFirstElement();				
				// Yes/No confirmation. The message appends the login, so a user "jperez" gives
				// "Desea eliminar al usuario: jperez".
				MessageDialog dialog = new MessageDialog(getShell(), MessageDialog.MessageDialogType.YES_NO);		
				dialog.setTitle("Eliminar usuario");
				dialog.setMessage(new StringBuilder("Desea eliminar al usuario: ").append(usuario.getUsuario()).toString());
				// Only `YES_ID` deletes; closing the box or answering No leaves the data and the
				// grid unchanged.
				if(IDialogConstants.YES_ID ==  dialog.open()){
					UsuarioActions.INSTANCE.delete(usuario);
					// The list is reloaded from the store after the delete rather than having one
					// row removed locally, so the grid shows exactly what `getAll()` now returns.
					usuarios.clear();
					usuarios.addAll(Arrays.asList(UsuarioActions.INSTANCE.getAll()));
					viewer.refresh();
				}
				
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {/*Do nothing*/}
		});
		
		//Suscribe to UPDATE_USERS notification
		NotificationRunnable update_notification = new NotificationRunnable(){

			@Override
			public void run(Object notificationObject) {
				// `syncExec` runs the reload on the UI thread and blocks the notifying thread
				// until it finishes. The notification may therefore arrive on any thread, while
				// the widget is still touched only on the display thread.
				Display.getDefault().syncExec(new Runnable(){
					
					@Override
					public void run() {					
						usuarios.clear();
						usuarios.addAll(Arrays.asList(UsuarioActions.INSTANCE.getAll()));
						viewer.refresh();						
					}
				});				
			}		
		};		
		// One subscription is made per dialog area. It must be paired with the unsubscribe in the
		// dispose listener, or the runnable would keep refreshing a disposed viewer.
		NotificationCenter.INSTANCE.suscribe("UPDATE_USERS", update_notification);
		//Unsuscribe from notification on dispose
		getShell().addDisposeListener(new DisposeListener(){
			@Override
			public void widgetDisposed(DisposeEvent e) {
				NotificationCenter.INSTANCE.unsuscribe("UPDATE_USERS", update_notification);				
			}			
		});
		
		//layout and dialog configuration
		btnEditar.setEnabled(false);
		// Nothing is selected when the dialog opens, so both row actions stay off until the
		// selection listener enables them.
		btnEliminar.setEnabled(false);
		
		// The buttons form a right-aligned row: Eliminar sits at the right edge, and Editar and
		// Nuevo chain leftward with 5 px gaps. The table below fills the rest, starting 10 px
		// under the buttons.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		btnEliminar.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.right = new FormAttachment(btnEliminar,-5);
		btnEditar.setLayoutData(formData);
		
		formData = new FormData();
		formData.top =  new FormAttachment(0);
		formData.right = new FormAttachment(btnEditar,-5);
		btnNuevo.setLayoutData(formData);
				
		formData = new FormData();		
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(btnEliminar,10);
		formData.bottom = new FormAttachment(100);				
		viewer.getTable().setLayoutData(formData);
		
		getShell().setText("Usuarios");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("UsersAction"));
		
		setTitle("Configuración de usuarios");
		setMessage("Administre las cuentas de usuarios");
		setTitleImage(Activator.getDefault().getImageRegistry().get("UsersHeader"));	
		
		parent.setBackground(backgroundColor);
		area.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		btnNuevo.setBackground(backgroundColor);
		btnEditar.setBackground(backgroundColor);
		btnEliminar.setBackground(backgroundColor);
		
		//Initialize and configure table
		_configureTable();
		
		viewer.getTable().setFont(Activator.getDefault().getFontRegistry().get("defaultFont")); 
		
		return area;
	}
	
	/**
	 * Builds the columns, providers, sort order and selection rules. It must run after the viewer
	 * exists and after `usuarios` is loaded, because it sets that list as the input.
	 */
	private void _configureTable(){		
		TreeListView table = viewer.getTable();
		
		table.setAllowEdit(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.Row);		
		table.setRenderer(new LeakFreeTreeListRenderer());
		
		// Column 0 is a 1-pixel filler that cannot be moved or resized; the label provider returns
		// an empty string for it.
		TreeListColumn fillCol = new TreeListColumn(table);
		fillCol.setText("");
		fillCol.setWidth(1);
		fillCol.setAllowReorder(false);
		fillCol.setAllowResize(false);
		
		// Column 1 holds only the per-user icon from `getColumnImage`.
		TreeListColumn iconCol = new TreeListColumn(table);
		iconCol.setText(" ");
		iconCol.setWidth(30);
		iconCol.setAllowReorder(false);
		iconCol.setAllowResize(false);
		
		
		
		// Columns 2 to 5 (Usuario, Nombre, Perfil, Series) match the indexes handled in
		// `getColumnText`.
		TreeListColumn colName = new TreeListColumn(table);
		colName.setText("Usuario");
		colName.setWidth(100);
		
		TreeListColumn colShortName = new TreeListColumn(table);
		colShortName.setText("Nombre");
		colShortName.setWidth(150);
		colShortName.setAllowEdit(true);
		
		TreeListColumn colLogin = new TreeListColumn(table);
		colLogin.setText("Perfil");
		colLogin.setWidth(110);
		
		TreeListColumn colDepartment = new TreeListColumn(table);
		colDepartment.setText("Series");
		colDepartment.setWidth(160);
			
		
		// The providers are set before `setInput` so the first render can turn the list into rows.
		viewer.setLabelProvider(new FacturaLabelProvider());
		viewer.setContentProvider(new FacturaContentProvider());
		viewer.setInput(usuarios);
		
		viewer.setComparator(new ViewerComparator(){
			
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				Usuario f1 = (Usuario)e1;
				Usuario f2 = (Usuario)e2;
				
				String username1 = "";
				String username2 = "";
				
				if(f1.getUsuario() != null){
					username1 = f1.getUsuario();
				}
				
				if(f2.getUsuario() != null){
					username2 = f2.getUsuario();
				}
				
				// Sorts by login in descending order because of the negation. A null login counts
				// as "", which is the smallest value, so those rows go last. Example: "ana" vs
				// "luis" gives a negative compareTo, negated to positive, so "luis" is listed
				// first.
				return -username1.compareTo(username2);			
			}
			
		});
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Both buttons are reset first, so an empty selection, or one that is not a
				// StructuredSelection, leaves them disabled.
				btnEditar.setEnabled(false);
				btnEliminar.setEnabled(false);
				
				
				if(!event.getSelection().isEmpty()){
					ISelection selection = event.getSelection();
					
					
					Usuario usuario = null;
					
					if(selection instanceof StructuredSelection){
						StructuredSelection structuredSelection = (StructuredSelection)selection;
						usuario = (Usuario)structuredSelection.getFirstElement();
						
						// The logged-in user is the reference for both rules below, so its id and
						// profile must be non-null.
						Usuario currentUser = UsuarioSingleton.INSTANCE.getUsuario();						
						
						boolean canEdit = true;
						boolean canDelete = true;
						
						//Cannot delete current user						
						if(currentUser.getId().equals(usuario.getId())){
							canDelete = false;
						}
						
						//Only Admin users can edit/delete other admin users							
						if(usuario.getPerfil().equals("Administrador") && !currentUser.getPerfil().equals("Administrador")){
							canEdit = false;
							canDelete = false;
						}
						
						// Outcomes: anyone selecting their own row may edit but not delete. A
						// non-"Administrador" selecting an "Administrador" can do neither. An
						// administrator selecting another user can do both.
						btnEditar.setEnabled(canEdit);
						btnEliminar.setEnabled(canDelete);
					}
				}
				
			}
		});
	}
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		// The only button is Cerrar, registered as `OK_ID` and made the default button. Changes
		// are saved by the row actions, not by this button.
		ButtonEx okButton = createButtonEx(parent, IDialogConstants.OK_ID, "Cerrar", true);
		okButton.setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
		
	}

	/**
	 * Override createHelpControl() so we can style the control
	 * as needed.
	 * 
	 */
	@Override
	protected Control createHelpControl(Composite parent) {
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		parent.setBackground(backgroundColor);
		Control helpControl = super.createHelpControl(parent);
		// A help control is created because help is marked available, but it is hidden right away
		// so it never shows.
		helpControl.setVisible(false);
		return helpControl;
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// The dialog opens at 640 by 450 pixels.
		return new Point(640, 450);
	}	
	
	/**
	 * Maps a `Usuario` row to cell text and an icon by column index, following the column order
	 * built in `_configureTable`.
	 */
	class FacturaLabelProvider extends LabelProvider implements
	ITableLabelProvider {

		@Override
		public String getColumnText(Object obj, int index) {
			Usuario usuario = (Usuario)obj;
			
			// Indexes 2 to 5 return login, name, profile and series. Index 0 (filler), index 1
			// (icon) and any other index return "".
			switch(index){			
			case 2:
				return usuario.getUsuario();
				
			case 3:
				return usuario.getNombre();				
				
			case 4:
				return usuario.getPerfil();
				
			case 5:
				return usuario.getSeries();

			default:
				return "";
			}
		}

		@Override
		public Image getColumnImage(Object obj, int index) {
			
			// Only column 1 gets an image. Every profile branch, including the fallback, returns
			// the same "facturaIconoTb" registry image; the other columns get null.
			if(index == 1){
				
				Usuario usuario = (Usuario)obj;
				
				// `getPerfil()` is called on the row, so a user with a null profile fails here
				// when its row is drawn.
				if(usuario.getPerfil().equals("Administrador"))
					return Activator.getDefault().getImageRegistry().get("facturaIconoTb");
				else if (usuario.getPerfil().equals("Consulta"))
					return Activator.getDefault().getImageRegistry().get("facturaIconoTb");
				else if (usuario.getPerfil().equals("Facturacion"))
					return Activator.getDefault().getImageRegistry().get("facturaIconoTb");
				else 
					return Activator.getDefault().getImageRegistry().get("facturaIconoTb");				
			}
			
			return null;
		}		
	}	
	
	/**
	 * Turns the viewer input into rows. The input must be the `ArrayList<Usuario>` passed to
	 * `setInput`, or the cast fails.
	 */
	class FacturaContentProvider implements IStructuredContentProvider{

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object parent) {
			ArrayList<Usuario> users = (ArrayList<Usuario>)parent;			
			// Returns a new array on each call, so each refresh takes a snapshot of the list's
			// current contents.
			return users.toArray();
		}		
		
	}


	/**
	 * Returns a new array copy, so callers cannot change the list that backs the grid.
	 */
	public Usuario[] getUsuarios() {
		return usuarios.toArray(new Usuario[0]);
	}
}
