/*
 * Builds a bordered group holding a label, a text field, Agregar and Eliminar buttons and a list,
 * where typed entries are added to or removed from the list. The text field's modify listener
 * enables Agregar only while the field holds text, and the list's selection listener enables
 * Eliminar only while an item is selected. Agregar and the Enter key both run _agregar, and
 * Eliminar runs _eliminar. Each of these ends by notifying the listeners registered through the
 * add…Listener methods, passing an Event whose widget is the list.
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

public class ListaElementosForm extends Composite {
	protected Text txtRegimenFiscal;
	protected Button btnAgregar;
	protected Button btnEliminar;
	protected List listRegimenes;
	protected Label lblTipoDeRegimen;
	protected Group grpRegimenFiscal;

	/**
	 * Run in registration order by _fireListElementAdded. ArrayList keeps duplicates, so a
	 * listener added twice is called twice, and remove drops one occurrence.
	 */
	private ArrayList<Listener> listElementAddedListeners = new ArrayList<Listener>();
	private ArrayList<Listener> listElementRemovedListeners = new ArrayList<Listener>();

	public ListaElementosForm(Composite parent, int style, String groupText) {
		super(parent, style);
		this.setLayout(new FormLayout());

		grpRegimenFiscal = new Group(this, SWT.NONE);
		grpRegimenFiscal.setText(groupText);
		grpRegimenFiscal.setLayout(new FormLayout());
		FormData fd_grpRegimenFiscal = new FormData();
		fd_grpRegimenFiscal.bottom = new FormAttachment(100, -7);
		fd_grpRegimenFiscal.top = new FormAttachment(0, 10);
		fd_grpRegimenFiscal.left = new FormAttachment(0, 10);
		fd_grpRegimenFiscal.right = new FormAttachment(100, -10);
		grpRegimenFiscal.setLayoutData(fd_grpRegimenFiscal);

		lblTipoDeRegimen = new Label(grpRegimenFiscal, SWT.NONE);

		txtRegimenFiscal = new Text(grpRegimenFiscal, SWT.BORDER);
		FormData fd_txRegimenFiscal = new FormData();
		txtRegimenFiscal.setLayoutData(fd_txRegimenFiscal);

		// The row runs left to right as label, text, Agregar, Eliminar, with the text 10 px after
		// the label. The text's right edge is tied to Agregar, and Agregar's right edge to
		// Eliminar, each 6 px apart, so the text stretches over whatever width is left.
		fd_txRegimenFiscal.left = new FormAttachment(lblTipoDeRegimen, 10, SWT.RIGHT);
		fd_txRegimenFiscal.top = new FormAttachment(lblTipoDeRegimen, -3, SWT.TOP);
		FormData fd_lblTipoDeRegimen = new FormData();
		fd_lblTipoDeRegimen.top = new FormAttachment(0, 10);
		fd_lblTipoDeRegimen.left = new FormAttachment(0, 19);
		lblTipoDeRegimen.setLayoutData(fd_lblTipoDeRegimen);
		lblTipoDeRegimen.setText("Tipo de Regimen Fiscal:");

		btnAgregar = new Button(grpRegimenFiscal, SWT.NONE);
		fd_txRegimenFiscal.right = new FormAttachment(btnAgregar, -6);
		FormData fd_btnAgregar = new FormData();
		fd_btnAgregar.top = new FormAttachment(0, 5);
		btnAgregar.setLayoutData(fd_btnAgregar);
		btnAgregar.setText("Agregar");

		btnEliminar = new Button(grpRegimenFiscal, SWT.NONE);
		fd_btnAgregar.right = new FormAttachment(btnEliminar, -6);
		FormData fd_btnEliminar = new FormData();
		fd_btnEliminar.top = new FormAttachment(0, 5);
		btnEliminar.setLayoutData(fd_btnEliminar);
		btnEliminar.setText("Eliminar");

		listRegimenes = new List(grpRegimenFiscal, SWT.BORDER | SWT.V_SCROLL);

		// Aligning Eliminar with the list's right edge closes the row 19 px inside the group's
		// right side.
		fd_btnEliminar.right = new FormAttachment(listRegimenes, 0, SWT.RIGHT);
		FormData fd_list = new FormData();
		fd_list.bottom = new FormAttachment(100);
		// The list sits 4 px below Agregar and fills the group down to its bottom.
		fd_list.top = new FormAttachment(btnAgregar, 4);
		fd_list.right = new FormAttachment(100, -19);
		fd_list.left = new FormAttachment(0, 19);
		listRegimenes.setLayoutData(fd_list);

		// Both buttons start disabled, and only the listeners below turn them on.
		btnAgregar.setEnabled(false);
		btnEliminar.setEnabled(false);

		txtRegimenFiscal.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.widget;
				// Clearing the field, as _agregar does, also arrives here and disables Agregar
				// again.
				if (text.getText().isEmpty()) {
					btnAgregar.setEnabled(false);
				} else {
					btnAgregar.setEnabled(true);
				}

			}
		});

		txtRegimenFiscal.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_RETURN) {
					// Cancels the traversal SWT would otherwise perform for Return, so Enter does
					// not leave the field.
					event.doit = false;
					// Enter adds only when the text could be added with the button
					if (btnAgregar.getEnabled()) {
						_agregar();
					}
				}

			}
		});

		listRegimenes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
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
	 * Appends the text as typed to the end of the list, with no duplicate check. setText("") fires
	 * the modify listener, which turns Agregar off before the added listeners run.
	 */
	protected void _agregar() {
		listRegimenes.add(txtRegimenFiscal.getText());
		txtRegimenFiscal.setText("");
		_fireListElementAdded();
	}

	/**
	 * Removes the selection and then selects the first remaining item, so [A, B, C] with B
	 * selected becomes [A, C] with A selected. A programmatic select raises no selection event, so
	 * Eliminar stays enabled unless the list is now empty.
	 */
	protected void _eliminar() {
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
		// Only the label, the buttons and the group take the colour; the text field and the list
		// keep their own backgrounds.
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
		// Every listener receives this same Event, with doit true and widget set to the list, so
		// each can read the list's updated items from it.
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

		btnAgregar.setFont(font);
		btnEliminar.setFont(font);
		grpRegimenFiscal.setFont(font);
		lblTipoDeRegimen.setFont(font);
		listRegimenes.setFont(font);
		txtRegimenFiscal.setFont(font);
	}
}
