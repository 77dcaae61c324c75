/*
 * Column whose cells are ActionCells and which holds a list of click listeners; a cell calls
 * fireCellClickListeners on mouse release, and each registered listener then gets its own new
 * CellEvent for that cell.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.events.CellClickListener;
import com.pfcomponents.grid.events.CellEvent;

import java.util.ArrayList;

public class ActionColumn extends TreeListColumn {
	private ArrayList<CellClickListener> clickListeners = new ArrayList<CellClickListener>();

	public ActionColumn(TreeListView treeListView) {
		super(treeListView);
	}
	
	@Override
	public TreeListCell createCell (TreeListRow row) 
	{
	  return new ActionCell(row);
	}
	  
	public void fireCellClickListeners(ActionCell cell) {
		for (CellClickListener listener : clickListeners) {
			listener.click(new CellEvent(cell));
        }
    }

	public void addCellClickListener(CellClickListener listener) {
		// A listener added twice is kept once, so it runs once per click.
		if (!clickListeners.contains(listener))
			clickListeners.add(listener);
    }
}
