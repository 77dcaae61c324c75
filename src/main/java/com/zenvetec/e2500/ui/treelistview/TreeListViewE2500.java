package com.zenvetec.e2500.ui.treelistview;

import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListViewer;
import com.pfcomponents.grid.jface.TreeListViewerColumn;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Graph-Tree styled view for the treeexplorer side bar. 
 * Tree based view that renders on individual caption the visually 
 * appealing item. 
 * 
 * Overriding x definition captions: 
 * @see ItemLabelProvider
 * @see ItemContentProvider
 * @see ItemViewerComparator
 * @see LeakFreeTreeListRenderer
 * 
 *
 */
public class TreeListViewE2500 extends TreeListView {
	
	protected TreeListViewer viewer;
	protected ArrayList<Item> items = new ArrayList<Item>();
	
	public TreeListViewE2500(Composite parent, int style) {
		super(parent, style);
		
		//Modify the renderer.
		LeakFreeTreeListRenderer renderer = new LeakFreeTreeListRenderer();
		renderer.initialize(this);
		setRenderer(renderer);
		
		//Compose the treelist view. Notice that the treelist
		//allow to add columns separately, a caption value is given
		//no one covers the fact it should have at least one column. 
		super.setSelectionType(SelectionType.Row);
		super.setAllowEdit(false);
		
		viewer = new TreeListViewer(this);
		
		//Needed to have a visible column.
		TreeListViewerColumn viewerColumn = new TreeListViewerColumn(viewer);
		final TreeListColumn column = viewerColumn.getColumn();
		column.setText("");
		column.setAllowEdit(false);
		// Keeps the single caption column as wide as the control, so each row fills the view.
		addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				column.setWidth(getBounds().width);
			}
			@Override
			public void controlMoved(ControlEvent e) {}
		});
		
		//Need to define contents structure. 
		viewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		viewer.setContentProvider(new ItemContentProvider());
		viewer.setLabelProvider(new ItemLabelProvider());
		// Default order is by id. Subclasses may replace this comparator.
		viewer.setComparator(new ItemViewerComparator());
		
		// The input is set on the first paint, not here, so that subclass constructors can fill
		// items after super(...) returns. The listener removes itself, so this runs once.
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				_onFirstTimePresented();
				removePaintListener(this);
			}
		});
	}
	
	/**
	 * Subclass hook. It runs once, right after the input has been set on the first paint.
	 */
	public void onFirstTimePresented(){
		
	}
	
	private void _onFirstTimePresented(){
		viewer.setInput(items);
		onFirstTimePresented();
	}
	
	public TreeListViewer getViewer(){
		return viewer;
	}
}
