/*
 * A grid column whose cells are OptionCells, each given the mouse listeners registered on the
 * column up to that moment.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseListener;

public class OptionColumn extends TreeListColumn{

	ArrayList<MouseListener> listeners = null;
	
	public OptionColumn(TreeListView treeListView) {
		super(treeListView);
	}
	
	public void addMouseListener(MouseListener ml) {
		if(listeners == null)
			listeners = new ArrayList<MouseListener>();
		
		listeners.add(ml);
	}
	
	@Override
	public TreeListCell createCell(TreeListRow row) {
		if(listeners == null)
			listeners = new ArrayList<MouseListener>();
		
		OptionCell cell = new OptionCell(row);
		// The cell copies the list, so a listener added after a row's cell exists never reaches
		// that cell.
		cell.addMouseListener(listeners);
		
		return cell;
	}
}
