/*
 * Turns a split button into a drop-down checklist. Clicking the button toggles a popup shell that
 * holds a two-column table of options from a MultiChoiceDataSource: a check column, and a column
 * for text and image. Each time the popup opens, the options are fetched again, their selected
 * flags are set from the selection map keyed by option id, and ids no longer offered are removed
 * from that map. Ticking a check cell updates the map and forwards an Event carrying the
 * OptionEvent to every registered listener. On Close or deactivation the popup is hidden rather
 * than closed, and it is rebuilt if the button now reports a different shell.
 */
package com.zenvetec.ui.widgets;

import com.zenvetec.e2500.ui.Activator;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MultiChoice<T> {

	private ButtonEx button;
	private Shell popup;
	private ArrayList<MultiChoiceOption<T>> elements;
	/**
	 * Chosen options keyed by getId(). It outlives popup hides and is the same map
	 * getSelectedItems returns, so callers see later edits.
	 */
	private HashMap<Integer, MultiChoiceOption<T>> selection;
	private TreeListTableViewer viewer;

	/**
	 * One listener shared by the popup's shell events; it acts only when the event's widget is the
	 * current popup.
	 */
	private Listener listener;
	MultiChoiceDataSource<T> source;

	/**
	 * Change receivers, called in registration order by check clicks and by fire().
	 */
	ArrayList<Listener> listeners;

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public MultiChoice(ButtonEx button, MultiChoiceDataSource<T> source) {

		this.button = button;

		listeners = new ArrayList<Listener>();

		ButtonClickListener listener = new ButtonClickListener() {
			public void onClick(EventObject ei) {
				dropDown(!isDropped());
			}
		};

		// The main area and the split arrow both toggle the popup.
		this.button.addButtonClickListener(listener);
		this.button.addSplitAreaClickListener(listener);

		selection = new HashMap<Integer, MultiChoiceOption<T>>();

		this.listener = new Listener() {
			public void handleEvent(Event event) {
				if (popup == event.widget) {
					popupEvent(event);
					return;
				}
			}
		};

		this.source = source;

		// This must run last, because createPopup reads source and registers listener, and both
		// are assigned above.
		this.createPopup();

	}

	public HashMap<Integer, MultiChoiceOption<T>> getSelectedItems() {
		return selection;
	}

	private void popupEvent(Event event) {
		switch (event.type) {
		case SWT.Close:
			// keep the popup alive, just hide it
			event.doit = false;
			dropDown(false);
			break;
		// Losing activation, for example by clicking elsewhere, hides the popup.
		case SWT.Deactivate:
			dropDown(false);
			break;
		}
	}


	private Shell getShell() {
		return button.getShell();
	}

	private boolean isDropped() {
		// A disposed popup counts as not dropped.
		if ((!popup.isDisposed()) && popup.getVisible())
			return true;
		return false;
	}

	private void dropDown(boolean drop) {
		if (drop == isDropped())
			return;
		if (!drop) {
			popup.setVisible(false);
			return;
		}
		// The popup is parented to the button's shell at creation. If the button now reports a
		// different shell, the old popup is disposed and rebuilt under the new one.
		if (getShell() != popup.getParent()) {
			popup.dispose();
			popup = null;
			createPopup();
		}

		elements = this.source.getOptions();
		if (elements == null)
			elements = new ArrayList<MultiChoiceOption<T>>();
		// Flags are rebuilt from the id map on every opening, because the fetched option objects
		// may be new ones.
		for (MultiChoiceOption<T> opt : elements) {
			if (this.selection.containsKey(opt.getId())) {
				opt.setSelected(true);
			} else {
				opt.setSelected(false);
			}
		}
		
		// drop selected entries that are no longer offered
		Iterator<java.util.Map.Entry<Integer, MultiChoiceOption<T>>> it = this.selection.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry<Integer, MultiChoiceOption<T>> pairs = it.next();
			
			boolean remove = true;
			for (MultiChoiceOption<T> opt : elements) {
				// Matching is by id through Objects.equals, so a null id matches only another null
				// id.
				if (Objects.equals(opt.getId(), pairs.getValue().getId())) {
					remove = false;
					break;
				}
			}
			
			if (remove)
				it.remove();
		}

		viewer.setInput(elements);

		viewer.getTable().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));

		// Row height times option count plus 5, capped at 200. For example, row height 20 with 4
		// options gives 85, while 12 options give 245, which becomes 200.
		int height = viewer.getTable().getRowHeight() * elements.size() + 5;
		if (height > 200)
			height = 200;

		TreeListView table = viewer.getTable();
		table.setBounds(0, 0, 200, height);
		viewer.refresh();

		popup.pack();

		// The bottom-left corner of the button in display coordinates, so the popup opens just
		// under it.
		Point arrowRect = button.toDisplay(0, button.getBounds().height);
		int x = arrowRect.x;
		int y = arrowRect.y;

		popup.setLocation(x, y);

		popup.setVisible(true);
		popup.setFocus();
	}

	/**
	 * Sends each listener an Event with no data, whereas check clicks put an OptionEvent in data.
	 */
	public void fire() {
		for (Listener l : listeners) {
			Event event = new Event();
			l.handleEvent(event);
		}
	}

	@SuppressWarnings("unchecked")
	private void createPopup() {

		popup = new Shell(getShell(), 16392);

		elements = this.source.getOptions();

		// Only Close and Deactivate change anything in popupEvent; Paint and Dispose reach the
		// listener and fall through the switch.
		int[] popupEvents = { SWT.Close, SWT.Paint, SWT.Deactivate, SWT.Dispose };

		for (int i = 0; i < popupEvents.length; i++)
			popup.addListener(popupEvents[i], listener);

		if (elements == null)
			elements = new ArrayList<MultiChoiceOption<T>>();

		viewer = new TreeListTableViewer(popup, SWT.BORDER | SWT.SINGLE);

		viewer.getTable().setShowColumnHeader(false);
		viewer.getTable().setShowRowHeader(false);
		viewer.getTable().setAllowEdit(false);
		viewer.getTable().setSelectionBorderActive(false);
		viewer.getTable().setSelectionType(SelectionType.Row);

		TreeListView table = viewer.getTable();

		int height = viewer.getTable().getRowHeight() * elements.size() + 5;
		if (height > 200)
			height = 200;

		table.setBounds(0, 0, 200, height);

		// Its cells copy the mouse listener added below when they are created, so the listener
		// must be attached before setInput builds the rows.
		OptionColumn checkCol = new OptionColumn(table);

		checkCol.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// OptionCell puts an OptionEvent here holding the cell's data and the checked
				// state read after the base click handling. The cast assumes the cell data is the
				// row's option.
				OptionEvent data = (OptionEvent) e.data;
				MultiChoiceOption<T> option = (MultiChoiceOption<T>) data.getObject();

				// Putting by id replaces any entry with the same id, so duplicates collapse into
				// one.
				if (data.getValue()) {
					selection.put(option.getId(), option);
				} else {
					selection.remove(option.getId());
				}
				
				for (Listener l : listeners) {
					Event event = new Event();
					event.data = data;
					l.handleEvent(event);
				}

			}

			@Override
			public void mouseUp(MouseEvent e) {
			}

		});

		checkCol.setText(" ");
		checkCol.setWidth(30);
		checkCol.setAllowReorder(false);
		checkCol.setAllowResize(false);

		TreeListColumn colName = new TreeListColumn(table);
		colName.setText("");
		colName.setWidth(146);

		OptionsContentProvider provider = new OptionsContentProvider();

		viewer.setLabelProvider(new OptionsLabelProvider());
		viewer.setContentProvider(provider);
		viewer.setInput(elements);

		popup.pack();
	}

	class OptionsLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			MultiChoiceOption<T> o = (MultiChoiceOption<T>) element;
			switch (columnIndex) {
			case 0:
				return null;
			case 1:
				return o.getImage();
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			MultiChoiceOption<T> o = (MultiChoiceOption<T>) element;
			switch (columnIndex) {
			case 0:
				// Column 0 gives the selected flag as the string true or false for the check
				// column.
				return new Boolean(o.isSelected()).toString();
			case 1:
				return o.getText();
			}
			return null;
		}
	}

	class OptionsContentProvider implements IStructuredContentProvider {

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object parent) {
			// The input is always the elements list passed to setInput.
			ArrayList<T> collection = (ArrayList<T>) parent;
			return collection.toArray();
		}
	}
}
