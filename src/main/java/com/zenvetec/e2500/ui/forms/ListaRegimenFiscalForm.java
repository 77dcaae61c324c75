/*
 * Provides an editable list of fiscal-regime strings: the user types into a text field, adds the
 * entry with the Agregar button or Enter, selects entries and removes them with Eliminar. Button
 * enablement follows state: Agregar is enabled only while the field has text, and Eliminar after a
 * list selection until the list empties. Each add or remove notifies listeners registered on the
 * composite with a plain SWT Event whose widget is the list, so owners read the current items
 * through getListRegimenes.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.UpperCaseVerifyListener;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ListaRegimenFiscalForm extends Composite {

	Text txtRegimenFiscal;
	Button btnAgregar;
	Button btnEliminar;
	List listRegimenes;
	private Label lblTipoDeRegimen;
	private Group grpRegimenFiscal;
	/**
	 * Listeners notified after _agregar and _eliminar respectively, in registration order;
	 * duplicates are kept, so a listener added twice runs twice.
	 */
	private ArrayList<Listener> listElementAddedListeners = new ArrayList<Listener>();
	private ArrayList<Listener> listElementRemovedListeners = new ArrayList<Listener>();

	/**
	 * Create the composite
	 * @param parent
	 * @param style
	 */
	public ListaRegimenFiscalForm(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		grpRegimenFiscal = new Group(this, SWT.NONE);
		grpRegimenFiscal.setText("Lista de Regimenes Fiscales");
		grpRegimenFiscal.setLayout(new FormLayout());
		FormData fd_grpRegimenFiscal = new FormData();
		// The group fills the composite with a 10-pixel margin on top, left and right and 7 at the
		// bottom; every other control is placed inside the group.
		fd_grpRegimenFiscal.bottom = new FormAttachment(100, -7);
		fd_grpRegimenFiscal.top = new FormAttachment(0, 10);
		fd_grpRegimenFiscal.left = new FormAttachment(0, 10);
		fd_grpRegimenFiscal.right = new FormAttachment(100, -10);
		grpRegimenFiscal.setLayoutData(fd_grpRegimenFiscal);
		
		txtRegimenFiscal = new Text(grpRegimenFiscal, SWT.BORDER);
		FormData fd_txRegimenFiscal = new FormData();
		// Right edge fixed 346 pixels from the group's left, while the left edge is set below to
		// follow the label, so the field's width is whatever remains after the label text.
		fd_txRegimenFiscal.right = new FormAttachment(0, 346);
		fd_txRegimenFiscal.top = new FormAttachment(0, 7);
		txtRegimenFiscal.setLayoutData(fd_txRegimenFiscal);
		
		lblTipoDeRegimen = new Label(grpRegimenFiscal, SWT.NONE);
		FormData fd_lblTipoDeRegimen = new FormData();
		fd_lblTipoDeRegimen.top = new FormAttachment(0, 10);
		fd_lblTipoDeRegimen.left = new FormAttachment(0, 19);
		lblTipoDeRegimen.setLayoutData(fd_lblTipoDeRegimen);
		lblTipoDeRegimen.setText("Tipo de Regimen Fiscal:");
		// Assigned here because the label must exist before the field can attach to it; the field
		// starts 3 pixels after the label.
		fd_txRegimenFiscal.left = new FormAttachment(lblTipoDeRegimen, 3);
		
		btnAgregar = new Button(grpRegimenFiscal, SWT.NONE);
		FormData fd_btnAgregar = new FormData();
		// Agregar spans from 10 pixels after the field to x=420, and Eliminar from 10 pixels after
		// Agregar to x=494, so the three controls form one row.
		fd_btnAgregar.right = new FormAttachment(0, 420);
		fd_btnAgregar.top = new FormAttachment(0, 5);
		fd_btnAgregar.left = new FormAttachment(txtRegimenFiscal, 10);
		btnAgregar.setLayoutData(fd_btnAgregar);
		btnAgregar.setText("Agregar");
		
		btnEliminar = new Button(grpRegimenFiscal, SWT.NONE);
		FormData fd_btnEliminar = new FormData();
		fd_btnEliminar.right = new FormAttachment(0, 494);
		fd_btnEliminar.top = new FormAttachment(0, 5);
		fd_btnEliminar.left = new FormAttachment(btnAgregar, 10);
		btnEliminar.setLayoutData(fd_btnEliminar);
		btnEliminar.setText("Eliminar");
		
		listRegimenes = new List(grpRegimenFiscal, SWT.BORDER | SWT.V_SCROLL);
		FormData fd_list = new FormData();
		fd_list.right = new FormAttachment(100, -19);
		// No bottom attachment, so the list sits 6 pixels below the field at its preferred height
		// rather than stretching to the group's bottom.
		fd_list.top = new FormAttachment(txtRegimenFiscal, 6);
		fd_list.left = new FormAttachment(0, 19);
		listRegimenes.setLayoutData(fd_list);

		// Both start disabled because the field is empty and nothing is selected.
		btnAgregar.setEnabled(false);
		btnEliminar.setEnabled(false);

		txtRegimenFiscal.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.widget;
				// Runs on every change, including the setText("") in _agregar, which is what turns
				// Agregar off again after each add.
				if (text.getText().isEmpty()) {
					btnAgregar.setEnabled(false);
				} else {
					btnAgregar.setEnabled(true);
				}
			}
		});
		
		txtRegimenFiscal.addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_RETURN) {
					// Cancelling the traversal keeps Enter in the field instead of letting the
					// platform run its default Return action.
					event.doit = false;
					// Like the disabled Agregar button, Enter adds nothing while the field is empty
					if (!txtRegimenFiscal.getText().isEmpty()) {
						_agregar();
					}
				}
				
			}
		});

		listRegimenes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Eliminar is enabled only while at least one row is selected.
				if (listRegimenes.getSelectionCount() > 0) {
					btnEliminar.setEnabled(true);
				} else {
					btnEliminar.setEnabled(false);
				}
			}
		});
		
		btnAgregar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_agregar();
			}
		});

		btnEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_eliminar();
			}
		});
		
		txtRegimenFiscal.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
	}

	/**
	 * Appends the field text as a new row, duplicates included, then clears the field (disabling
	 * Agregar through the modify listener) and notifies the added listeners. Callers are expected
	 * to have checked that the text is non-empty, as both the button state and the Enter handler
	 * do.
	 */
	protected void _agregar() {
		listRegimenes.add(txtRegimenFiscal.getText());
		txtRegimenFiscal.setText("");
		_fireListElementAdded();
	}

	protected void _eliminar() {
		// Removes all selected rows at once. Selecting row 0 afterwards keeps a selection, and
		// because a programmatic select fires no selection event, Eliminar stays enabled; only an
		// emptied list disables it. For example, items A, B, C with B selected leave A, C with A
		// selected.
		listRegimenes.remove(listRegimenes.getSelectionIndices());
		if (listRegimenes.getItemCount() > 0) {
			listRegimenes.select(0);
		} else {
			btnEliminar.setEnabled(false);
		}
		_fireListElementRemoved();
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		lblTipoDeRegimen.setBackground(color);
		btnAgregar.setBackground(color);
		btnEliminar.setBackground(color);
		grpRegimenFiscal.setBackground(color);
	}

	public Text getTxtRegimenFiscal() {
		return txtRegimenFiscal;
	}

	public Button getBtnAgregar() {
		return btnAgregar;
	}

	public Button getBtnEliminar() {
		return btnEliminar;
	}
	
	public List getListRegimenes() {
		return listRegimenes;
	}
	
	public void addListElementAddedListener(Listener listener) {
		listElementAddedListeners.add(listener);
	}
	
	public void removeListElementAddedListener(Listener listener) {
		listElementAddedListeners.remove(listener);
	}
	
	protected void _fireListElementAdded() {
		// A fresh Event each time, with doit true and widget set to the list; no other fields are
		// filled, so listeners must read the items from the list itself.
		Event event = new Event();
		event.doit = true;
		event.widget = listRegimenes;
		for (Listener listener : listElementAddedListeners) {
			listener.handleEvent(event);
		}
		
	}

	public void addListElementRemovedListener(Listener listener) {
		listElementRemovedListeners.add(listener);
	}
	
	public void removeListElementRemovedListener(Listener listener) {
		listElementRemovedListeners.remove(listener);
	}
	
	protected void _fireListElementRemoved() {
		Event event = new Event();
		event.doit = true;
		event.widget = listRegimenes;
		for (Listener listener : listElementRemovedListeners) {
			listener.handleEvent(event);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		txtRegimenFiscal.setFont(font);
		btnAgregar.setFont(font);
		btnEliminar.setFont(font);
		listRegimenes.setFont(font);
		lblTipoDeRegimen.setFont(font);
		grpRegimenFiscal.setFont(font);
	}
}
