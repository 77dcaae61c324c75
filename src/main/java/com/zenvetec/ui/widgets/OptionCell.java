/*
 * A check-box cell that, after the base class handles a mouse press, sets the event's data to an
 * OptionEvent of its data and checked state and passes the event to its own listeners.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.cells.CheckBoxCell;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class OptionCell extends CheckBoxCell{

	ArrayList<MouseListener> listeners = new ArrayList<MouseListener>();
	
	public OptionCell(TreeListRow parent) {
		super(parent);
	}
	
	public void addMouseListener(MouseListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void onMouseDown(MouseEvent e) {
		super.onMouseDown(e);
		
		e.data = new OptionEvent(this.getData(), this.isChecked());
		
		for(MouseListener listener : listeners) {
			listener.mouseDown(e);
		}
	}
	
	/**
	 * Copies the given listeners, so later additions to the caller's list do not reach this cell.
	 */
	public void addMouseListener(ArrayList<MouseListener> listeners) {
		this.listeners.addAll(listeners);
	}
}
