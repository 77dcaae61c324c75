/*
 * Stand-in for SWT's TableTree, which SWT 3.132 no longer has but JFace 3.12.1 still names in its
 * OpenStrategy and StructuredViewer (type checks on the viewer's control). Nothing creates one; it only
 * lets those JFace classes link. In the program it reaches SWT as the fragment org.eclipse.swt.tabletree.
 */
package org.eclipse.swt.custom;

import org.eclipse.swt.widgets.Composite;

public class TableTree extends Composite {

	public TableTree(Composite parent, int style) {
		// Unlike SWT's, it makes no inner Table.
		super(parent, style);
	}
}
