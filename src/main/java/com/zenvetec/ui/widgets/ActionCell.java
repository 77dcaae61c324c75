/*
 * Grid cell that shows a hand cursor under the mouse and, on mouse release, passes itself to its
 * ActionColumn so that column's click listeners are notified.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListRow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class ActionCell extends TreeListCell {

	public ActionCell(TreeListRow parent) {
		super(parent);
	}

	public void onMouseMove(MouseEvent e) {
		super.onMouseMove(e);
		getTreeListView().setCursor(getTreeListView().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	};

    public void onMouseUp(MouseEvent e) {
        super.onMouseUp(e);
        
        // The cast relies on the parent column being an ActionColumn, whose createCell is what
        // builds these cells.
        ActionColumn col = (ActionColumn) getParentColumn();
        if (col != null) {
        	col.fireCellClickListeners(this);
        }
    }
}
