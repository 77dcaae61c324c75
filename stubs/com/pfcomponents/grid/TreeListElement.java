/* Stand-in for the unserved com.pfcomponents grid library: a selectable element of a TreeListView
 * (a row). It is an SWT Item whose parent is the view, so getData() holds the model object. */
package com.pfcomponents.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;

public abstract class TreeListElement extends Item {
	private final TreeListView treeListView;
	private boolean selected;

	protected TreeListElement(TreeListView treeListView) {
		super(treeListView, SWT.NONE);
		this.treeListView = treeListView;
	}

	public TreeListView getTreeListView() {
		return treeListView;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Marks the element selected or not and repaints; sends no selection event.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (!treeListView.isDisposed())
			treeListView.redraw();
	}

	/**
	 * Text fitted to a width: the text to draw and whether it had to be cut.
	 */
	public static class ShortText {
		private final String text;
		private final boolean textCut;

		/**
		 * cell is the cell the text belongs to; the fitted text itself is all this keeps.
		 */
		public ShortText(TreeListCell cell, String text, boolean textCut) {
			this.text = text;
			this.textCut = textCut;
		}

		public String getText() {
			return text;
		}

		public boolean isTextCut() {
			return textCut;
		}
	}
}
