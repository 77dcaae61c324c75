/*
 * Builds a group for a list of IVA percentages, with the list on the left and, to its right, a
 * label, a text field and the Agregar and Eliminar buttons stacked below. A ValidatingField wraps
 * the text and parses it to BigDecimal, using a validator that also rejects values already in the
 * list. Agregar is enabled only while the text is non-empty and the field is valid. _agregar
 * inserts the typed text in ascending numeric order and _eliminar removes the selection. Both then
 * refresh Eliminar through _verifySelection before notifying the listeners registered through the
 * add…Listener methods.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.DecimalVerifyListener;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.validation.converter.BigDecimalStringConverter;
import com.zenvetec.validation.validator.BigDecimalIVAValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.ValidationToolkit;

import java.math.BigDecimal;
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

public class ListaIVAForm extends Composite {
	protected Text txtRegimenFiscal;
	protected Button btnAgregar;
	protected Button btnEliminar;
	protected List listRegimenes;
	protected Label lblTipoDeRegimen;
	protected Group grpRegimenFiscal;

	private ArrayList<Listener> listElementAddedListeners = new ArrayList<Listener>();
	private ArrayList<Listener> listElementRemovedListeners = new ArrayList<Listener>();
	/**
	 * Created in the constructor around txtRegimenFiscal. It supplies the parsed value used by
	 * _agregar and the validity flag checked by the modify listener.
	 */
	private ValidatingField<BigDecimal> ivaValidator;

	public ListaIVAForm(Composite parent, int style, String groupText) {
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
		fd_txRegimenFiscal.left = new FormAttachment(lblTipoDeRegimen, 0, SWT.LEFT);
		fd_txRegimenFiscal.right = new FormAttachment(100, -10);
		fd_txRegimenFiscal.top = new FormAttachment(lblTipoDeRegimen, 6);
		txtRegimenFiscal.setLayoutData(fd_txRegimenFiscal);

		FormData fd_lblTipoDeRegimen = new FormData();
		fd_lblTipoDeRegimen.top = new FormAttachment(0, 14);
		lblTipoDeRegimen.setLayoutData(fd_lblTipoDeRegimen);
		lblTipoDeRegimen.setText("Porcentaje de IVA:");

		btnAgregar = new Button(grpRegimenFiscal, SWT.NONE);
		FormData fd_btnAgregar = new FormData();
		fd_btnAgregar.top = new FormAttachment(txtRegimenFiscal, 6);
		fd_btnAgregar.left = new FormAttachment(lblTipoDeRegimen, 0, SWT.LEFT);
		fd_btnAgregar.right = new FormAttachment(txtRegimenFiscal, 0, SWT.RIGHT);
		btnAgregar.setLayoutData(fd_btnAgregar);
		btnAgregar.setText("Agregar");

		btnEliminar = new Button(grpRegimenFiscal, SWT.NONE);
		FormData fd_btnEliminar = new FormData();
		// Eliminar sits 35 px below the text, which leaves room for Agregar 6 px below it; both
		// span the width from the label's left edge to the text's right edge.
		fd_btnEliminar.top = new FormAttachment(txtRegimenFiscal, 35);
		fd_btnEliminar.right = new FormAttachment(txtRegimenFiscal, 0, SWT.RIGHT);
		fd_btnEliminar.left = new FormAttachment(lblTipoDeRegimen, 0, SWT.LEFT);
		btnEliminar.setLayoutData(fd_btnEliminar);
		btnEliminar.setText("Eliminar");

		listRegimenes = new List(grpRegimenFiscal, SWT.BORDER | SWT.V_SCROLL);

		// The label starts 14 px right of the list, and the text and both buttons align to the
		// label's left edge, so the whole column follows it.
		fd_lblTipoDeRegimen.left = new FormAttachment(listRegimenes, 14);
		FormData fd_list = new FormData();
		// The list keeps a fixed 55 px width and spans the group's height, 10 px from the top and
		// 7 px from the bottom.
		fd_list.width = 55;
		fd_list.top = new FormAttachment(0, 10);
		fd_list.left = new FormAttachment(0, 10);
		fd_list.bottom = new FormAttachment(100, -7);
		listRegimenes.setLayoutData(fd_list);

		btnAgregar.setEnabled(false);
		btnEliminar.setEnabled(false);

		ValidationToolkit<BigDecimal> tkit = new ValidationToolkit<BigDecimal>(new BigDecimalStringConverter(),
				SWT.LEFT, 2, false);
		ivaValidator = tkit.createField(txtRegimenFiscal, new BigDecimalIVAValidator() {

			@Override
			public boolean isValid(BigDecimal value) {
				// Every item must be a string that new BigDecimal can parse, or this loop throws
				// NumberFormatException. compareTo ignores scale, so 16 and 16.00 count as the
				// same percentage. A null value skips the duplicate check and goes straight to the
				// inherited rules.
				if (value != null) {
					for (String item : listRegimenes.getItems()) {
						if (value.compareTo(new BigDecimal(item)) == 0) {
							error = "Ya existe ese porcentaje de IVA en la lista.";
							return false;
						}
					}
				}
				return super.isValid(value);
			}

		}, true, null);
		ivaValidator.validate();

		txtRegimenFiscal.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.widget;
				if (text.getText().isEmpty() || !ivaValidator.isValid()) {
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
					// Enter adds only when the value is valid, as for the button
					if (btnAgregar.getEnabled()) {
						_agregar();
					}
				}

			}
		});

		listRegimenes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_verifySelection();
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
		txtRegimenFiscal.addVerifyListener(DecimalVerifyListener.INSTANCE);
	}

	/**
	 * Inserting the text in front of the first item greater than the value keeps an ascending list
	 * ascending. With items [0, 8, 16] and value 10, the loop stops at i = 2, giving [0, 8, 10,
	 * 16] with index 2 selected. With value 20 no item is greater, so the text is appended and
	 * selected at items.length, 3, which is the new last index because items was read before the
	 * add.
	 */
	protected void _agregar() {
		// Needs a non-null value, or value.compareTo throws. Both callers run only while Agregar
		// is enabled.
		BigDecimal value = ivaValidator.getContents();
		String[] items = listRegimenes.getItems();
		boolean added = false;
		for (int i = 0; i < items.length; i++) {
			if (value.compareTo(new BigDecimal(items[i])) < 0) {
				listRegimenes.add(txtRegimenFiscal.getText(), i);
				listRegimenes.select(i);
				added = true;
				break;
			}
		}
		if (!added) {
			listRegimenes.add(txtRegimenFiscal.getText());
			listRegimenes.select(items.length);
		}

		txtRegimenFiscal.setText("");
		// Once the list has two or more items, the newly selected item leaves Eliminar enabled.
		_verifySelection();
		_fireListElementAdded();
	}

	protected void _eliminar() {
		// With [0, 16] and 16 selected, this leaves [0] with 0 selected, and _verifySelection then
		// disables Eliminar because only one item remains.
		listRegimenes.remove(listRegimenes.getSelectionIndices());
		if (listRegimenes.getItemCount() > 0) {
			listRegimenes.select(0);
		} else {
			btnEliminar.setEnabled(false);
		}
		_verifySelection();
		_fireListElementRemoved();
	}

	protected void _verifySelection() {
		// Requires both a selection and at least two items, so Eliminar stays disabled while one
		// item or none remains.
		if (listRegimenes.getSelectionCount() > 0 && listRegimenes.getItemCount() > 1) {
			btnEliminar.setEnabled(true);
		} else {
			btnEliminar.setEnabled(false);
		}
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
		// Every listener receives this same Event, with doit true and widget set to the list,
		// after the list has changed.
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

	/**
	 * Lets callers read the parsed BigDecimal or the field's validity.
	 */
	public ValidatingField<BigDecimal> getIvaValidator() {
		return ivaValidator;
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
