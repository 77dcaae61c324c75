/*
 * Stand-in for SWT's TableTreeItem (see TableTree): only named by JFace 3.12.1, never created.
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.widgets.Item;

public class TableTreeItem extends Item {

	public TableTreeItem(TableTree parent, int style) {
		super(parent, style);
	}
}
