/* Stand-in for the unserved com.pfcomponents grid library: the grid control. A Composite that
 * paints a column header and rows (a flat table, or a tree with indentation and expand/collapse),
 * scrolls, selects rows with mouse (Ctrl/Shift) and keyboard, hands mouse events to the cells and
 * edits cells in place.
 *
 * Contract: SWT.Selection is sent (item = the row) when the user changes the selection,
 * SWT.DefaultSelection on double-click or Enter; setSelected and the viewers' setSelection send
 * nothing. Painting goes through TreeListRow.paint and the VistaTreeListRenderer hooks. */
package com.pfcomponents.grid;

import com.pfcomponents.grid.editors.TreeListEditorBase;
import com.pfcomponents.grid.editors.TreeListTextEditor;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.events.AfterEditEvent;
import com.pfcomponents.grid.events.BeforeEditEvent;
import com.pfcomponents.grid.events.EditEvent;
import com.pfcomponents.grid.events.TreeListEditorListener;
import com.pfcomponents.grid.render.VistaTreeListRenderer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

public class TreeListView extends Composite {
	private final TreeListRowCollection rows = new TreeListRowCollection();
	private final List<TreeListColumn> columns = new ArrayList<TreeListColumn>();
	private final List<TreeListEditorListener> editorListeners = new ArrayList<TreeListEditorListener>();
	private VistaTreeListRenderer renderer;
	private SelectionType selectionType = SelectionType.Row;
	private boolean allowEdit;
	private boolean allowColumnResize = true;
	private boolean showColumnHeader = true;
	private boolean showCellSelectionBorder;
	private boolean selectionBorderActive = true;
	private boolean treeMode;
	private boolean multiSelect;
	private boolean alternateBackcolor = true;
	private boolean selectOnRightClick = true;
	private TreeListRow activeRow;
	private TreeListRow anchorRow;
	private int activeColumn;
	private TreeListEditorBase editor;
	private TreeListColumn resizedColumn;
	private TreeListCell hoverCell;
	private int rowHeight = -1;
	private boolean scrollBarsDirty = true;
	private boolean updatingScrollBars;

	/**
	 * SWT.SINGLE in style turns multiple selection off; SWT.BORDER draws a border.
	 */
	public TreeListView(Composite parent, int style) {
		super(parent, (style & SWT.BORDER) | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		multiSelect = (style & SWT.SINGLE) == 0;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		setRenderer(new VistaTreeListRenderer());
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					paint(e.gc);
					break;
				case SWT.Resize:
					updateScrollBars();
					break;
				case SWT.MouseDown:
					onMouseDown(e);
					break;
				case SWT.MouseUp:
					onMouseUp(e);
					break;
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(e);
					break;
				case SWT.MouseExit:
					hoverCell = null;
					setCursor(null);
					break;
				case SWT.KeyDown:
					handleKeyDownEvent(e);
					break;
				case SWT.Traverse:
					// arrow keys move inside the grid
					if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS)
						e.doit = false;
					break;
				case SWT.FocusIn:
				case SWT.FocusOut:
					redraw();
					break;
				}
			}
		};
		int[] types = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseDoubleClick,
				SWT.MouseExit, SWT.KeyDown, SWT.Traverse, SWT.FocusIn, SWT.FocusOut };
		for (int type : types)
			addListener(type, listener);
		Listener scroll = new Listener() {
			public void handleEvent(Event e) {
				if (editor != null)
					applyEdit();
				TreeListView.super.redraw();
			}
		};
		getVerticalBar().addListener(SWT.Selection, scroll);
		getHorizontalBar().addListener(SWT.Selection, scroll);
	}

	// ///////////////////////////
	// Settings
	// ///////////////////////////

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public void setAllowColumnResize(boolean allowColumnResize) {
		this.allowColumnResize = allowColumnResize;
	}

	/**
	 * This grid has no grouping box; the program always turns it off.
	 */
	public void setShowGroupbox(boolean showGroupbox) {
	}

	/**
	 * This grid has no row header column; the program always turns it off.
	 */
	public void setShowRowHeader(boolean showRowHeader) {
	}

	public void setShowColumnHeader(boolean showColumnHeader) {
		this.showColumnHeader = showColumnHeader;
		redraw();
	}

	/**
	 * With the focus border on, true draws it around the active cell instead of the active row.
	 */
	public void setShowCellSelectionBorder(boolean showCellSelectionBorder) {
		this.showCellSelectionBorder = showCellSelectionBorder;
	}

	/**
	 * Whether the focused grid draws a focus border around the active row.
	 */
	public void setSelectionBorderActive(boolean selectionBorderActive) {
		this.selectionBorderActive = selectionBorderActive;
	}

	public boolean isTreeMode() {
		return treeMode;
	}

	public void setTreeMode(boolean treeMode) {
		this.treeMode = treeMode;
		redraw();
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setAlternateBackcolor(boolean alternateBackcolor) {
		this.alternateBackcolor = alternateBackcolor;
		redraw();
	}

	public void setSelectOnRightClick(boolean selectOnRightClick) {
		this.selectOnRightClick = selectOnRightClick;
	}

	public void setSelectionType(SelectionType selectionType) {
		this.selectionType = selectionType;
	}

	public VistaTreeListRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(VistaTreeListRenderer renderer) {
		this.renderer = renderer;
		renderer.initialize(this);
		redraw();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		rowHeight = -1;
		redraw();
	}

	/**
	 * Sends SWT.Selection when the user changes the selection and SWT.DefaultSelection on
	 * double-click or Enter; the event's item is the row.
	 */
	public void addSelectionListener(final SelectionListener listener) {
		Listener typed = new Listener() {
			public void handleEvent(Event e) {
				if (e.type == SWT.Selection)
					listener.widgetSelected(new SelectionEvent(e));
				else
					listener.widgetDefaultSelected(new SelectionEvent(e));
			}
		};
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void addTreeListEditorListener(TreeListEditorListener listener) {
		editorListeners.add(listener);
	}

	// ///////////////////////////
	// Rows, columns, selection
	// ///////////////////////////

	/**
	 * The top-level rows; children are under each row's getChildren().
	 */
	public TreeListRowCollection getRows() {
		return rows;
	}

	public List<TreeListColumn> getColumns() {
		return columns;
	}

	void addColumn(TreeListColumn column) {
		columns.add(column);
		redraw();
	}

	public int getRowHeight() {
		if (rowHeight < 0) {
			GC gc = new GC(this);
			gc.setFont(getFont());
			rowHeight = Math.max(20, gc.getFontMetrics().getHeight() + 8);
			gc.dispose();
		}
		return rowHeight;
	}

	/**
	 * The selected rows, top to bottom (collapsed children included).
	 */
	public TreeListElementCollection getSelectedElements() {
		TreeListElementCollection selected = new TreeListElementCollection();
		for (TreeListRow row : allRows())
			if (row.isSelected())
				selected.add(row);
		return selected;
	}

	/**
	 * Makes row the active (focused) row, where keyboard moves start; the selection is unchanged.
	 */
	public void setActiveElement(TreeListRow row) {
		activeRow = row;
		anchorRow = row;
		redraw();
	}

	/**
	 * Expands the row's parents and scrolls so the row is in view.
	 */
	public void showRow(TreeListRow row) {
		for (TreeListRow parent = row.getParentRow(); parent != null; parent = parent.getParentRow())
			parent.setExpanded(true);
		updateScrollBars();
		int index = getVisibleRows().indexOf(row);
		ScrollBar bar = getVerticalBar();
		if (index < 0 || !bar.getVisible())
			return;
		int top = index * getRowHeight();
		int body = getClientArea().height - getHeaderHeight();
		if (top < bar.getSelection())
			bar.setSelection(top);
		else if (top + getRowHeight() > bar.getSelection() + body)
			bar.setSelection(top + getRowHeight() - body);
		super.redraw();
	}

	private List<TreeListRow> allRows() {
		List<TreeListRow> list = new ArrayList<TreeListRow>();
		addRows(rows, list, false);
		return list;
	}

	/** The rows on screen order: top rows and the children of expanded rows. */
	private List<TreeListRow> getVisibleRows() {
		List<TreeListRow> list = new ArrayList<TreeListRow>();
		addRows(rows, list, true);
		return list;
	}

	private void addRows(TreeListRowCollection collection, List<TreeListRow> list, boolean onlyVisible) {
		for (TreeListRow row : collection) {
			list.add(row);
			if (!onlyVisible || row.isExpanded())
				addRows(row.getChildren(), list, onlyVisible);
		}
	}

	private void selectFromUser(TreeListRow row, int stateMask, boolean keyboard) {
		boolean shift = multiSelect && (stateMask & SWT.MOD2) != 0 && anchorRow != null && !anchorRow.isDisposed();
		boolean ctrl = multiSelect && (stateMask & SWT.MOD1) != 0;
		if (shift) {
			List<TreeListRow> visible = getVisibleRows();
			int from = visible.indexOf(anchorRow);
			int to = visible.indexOf(row);
			if (!ctrl)
				clearSelection();
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++)
				if (i >= 0)
					visible.get(i).setSelected(true);
		} else if (ctrl) {
			// Ctrl+click toggles the row; Ctrl+arrow only moves the active row
			if (!keyboard)
				row.setSelected(!row.isSelected());
			anchorRow = row;
		} else {
			clearSelection();
			row.setSelected(true);
			anchorRow = row;
		}
	}

	private void clearSelection() {
		for (TreeListElement element : getSelectedElements())
			element.setSelected(false);
	}

	private void fire(int type, TreeListRow row) {
		Event event = new Event();
		event.item = row;
		notifyListeners(type, event);
	}

	// ///////////////////////////
	// Geometry and painting
	// ///////////////////////////

	private int getHeaderHeight() {
		return showColumnHeader ? getRowHeight() + 2 : 0;
	}

	private int getColumnsWidth() {
		int width = 0;
		for (TreeListColumn column : columns)
			width += column.getWidth();
		return width;
	}

	private int hOffset() {
		return getHorizontalBar().getVisible() ? getHorizontalBar().getSelection() : 0;
	}

	private int vOffset() {
		return getVerticalBar().getVisible() ? getVerticalBar().getSelection() : 0;
	}

	private TreeListRow rowAt(int y) {
		if (y < getHeaderHeight())
			return null;
		int index = (y - getHeaderHeight() + vOffset()) / getRowHeight();
		List<TreeListRow> visible = getVisibleRows();
		return index < visible.size() ? visible.get(index) : null;
	}

	private int columnAt(int x) {
		int left = -hOffset();
		for (int i = 0; i < columns.size(); i++) {
			left += columns.get(i).getWidth();
			if (x < left)
				return i;
		}
		return -1;
	}

	private int columnLeft(int index) {
		int left = -hOffset();
		for (int i = 0; i < index; i++)
			left += columns.get(i).getWidth();
		return left;
	}

	/** The resizable column whose header's right border is at x, or null. */
	private TreeListColumn columnBorderAt(int x) {
		if (!allowColumnResize)
			return null;
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).isAllowResize() && Math.abs(columnLeft(i + 1) - x) <= 3)
				return columns.get(i);
		return null;
	}

	private boolean isOnExpander(TreeListRow row, int x) {
		if (!treeMode || row.getChildren().isEmpty() || columns.isEmpty())
			return false;
		int left = columnLeft(0) + 4 + row.getLevel() * TreeListCell.INDENT;
		return x >= left && x < left + TreeListCell.INDENT;
	}

	private Rectangle cellBounds(TreeListRow row, int column) {
		int index = getVisibleRows().indexOf(row);
		return new Rectangle(columnLeft(column), getHeaderHeight() + index * getRowHeight() - vOffset(),
				columns.get(column).getWidth(), getRowHeight());
	}

	/**
	 * Repaints, refitting the scroll bars to the rows and columns first.
	 */
	@Override
	public void redraw() {
		scrollBarsDirty = true;
		super.redraw();
	}

	private void updateScrollBars() {
		if (updatingScrollBars || isDisposed())
			return;
		updatingScrollBars = true;
		try {
			scrollBarsDirty = false;
			int totalHeight = getVisibleRows().size() * getRowHeight();
			int totalWidth = getColumnsWidth();
			ScrollBar v = getVerticalBar();
			ScrollBar h = getHorizontalBar();
			Rectangle area = getClientArea();
			v.setVisible(totalHeight > area.height - getHeaderHeight());
			area = getClientArea();
			h.setVisible(totalWidth > area.width);
			area = getClientArea();
			int body = Math.max(1, area.height - getHeaderHeight());
			v.setValues(Math.min(v.getSelection(), Math.max(0, totalHeight - body)), 0, Math.max(1, totalHeight), body,
					getRowHeight(), body);
			int width = Math.max(1, area.width);
			h.setValues(Math.min(h.getSelection(), Math.max(0, totalWidth - width)), 0, Math.max(1, totalWidth), width,
					10, width);
		} finally {
			updatingScrollBars = false;
		}
	}

	private void paint(GC gc) {
		if (scrollBarsDirty)
			updateScrollBars();
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		gc.setFont(getFont());
		int header = getHeaderHeight();
		int height = getRowHeight();
		int width = Math.max(getColumnsWidth(), area.width + hOffset());
		List<TreeListRow> visible = getVisibleRows();
		boolean focus = isFocusControl();
		for (int i = Math.max(0, vOffset() / height); i < visible.size(); i++) {
			int y = header + i * height - vOffset();
			if (y > area.height)
				break;
			TreeListRow row = visible.get(i);
			row.bounds = new Rectangle(-hOffset(), y, width, height);
			gc.setFont(getFont());
			row.paint(gc, alternateBackcolor && i % 2 == 1, row.isSelected(), row == activeRow);
			if (row == activeRow && focus && selectionBorderActive) {
				Rectangle r = showCellSelectionBorder && activeColumn < columns.size()
						? cellBounds(row, activeColumn) : row.bounds;
				gc.drawFocus(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			}
		}
		if (showColumnHeader) {
			int x = -hOffset();
			for (TreeListColumn column : columns) {
				Rectangle bounds = new Rectangle(x, 0, column.getWidth(), header);
				gc.setFont(getFont());
				renderer.paintColumnHeaderBackground(gc, column, bounds);
				renderer.paintColumnHeaderText(gc, column, bounds);
				x += column.getWidth();
			}
			if (x < area.width)
				renderer.paintColumnHeaderBackground(gc, null, new Rectangle(x, 0, area.width - x, header));
		}
	}

	// ///////////////////////////
	// Mouse and keyboard
	// ///////////////////////////

	private void onMouseDown(Event e) {
		if (editor != null)
			applyEdit();
		if (isDisposed())
			return;
		forceFocus();
		if (e.y < getHeaderHeight()) {
			resizedColumn = e.button == 1 ? columnBorderAt(e.x) : null;
			return;
		}
		TreeListRow row = rowAt(e.y);
		if (row == null)
			return;
		if (e.button == 1 && isOnExpander(row, e.x)) {
			row.setExpanded(!row.isExpanded());
			return;
		}
		int column = columnAt(e.x);
		activeRow = row;
		if (column >= 0)
			activeColumn = column;
		boolean select = selectionType != SelectionType.None
				&& (e.button == 1 || (e.button == 3 && selectOnRightClick && !row.isSelected()));
		if (select)
			selectFromUser(row, e.stateMask, false);
		redraw();
		if (select)
			fire(SWT.Selection, row);
		if (column >= 0 && !row.isDisposed() && !isDisposed()) {
			row.getCell(column).onMouseDown(new MouseEvent(e));
			redraw();
		}
	}

	private void onMouseUp(Event e) {
		if (resizedColumn != null) {
			resizedColumn = null;
			return;
		}
		TreeListRow row = rowAt(e.y);
		int column = columnAt(e.x);
		if (row != null && column >= 0)
			row.getCell(column).onMouseUp(new MouseEvent(e));
	}

	private void onMouseMove(Event e) {
		if (resizedColumn != null) {
			resizedColumn.setWidth(Math.max(8, e.x - columnLeft(columns.indexOf(resizedColumn))));
			return;
		}
		if (e.y < getHeaderHeight()) {
			hoverCell = null;
			setCursor(columnBorderAt(e.x) != null ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
			return;
		}
		TreeListRow row = rowAt(e.y);
		int column = columnAt(e.x);
		TreeListCell cell = row != null && column >= 0 ? row.getCell(column) : null;
		// a cell may set its own cursor; it is reset when the pointer leaves the cell
		if (cell != hoverCell)
			setCursor(null);
		hoverCell = cell;
		if (cell != null)
			cell.onMouseMove(new MouseEvent(e));
	}

	private void onMouseDoubleClick(Event e) {
		if (e.button != 1 || e.y < getHeaderHeight())
			return;
		TreeListRow row = rowAt(e.y);
		if (row == null || isOnExpander(row, e.x))
			return;
		if (treeMode && !row.getChildren().isEmpty())
			row.setExpanded(!row.isExpanded());
		fire(SWT.DefaultSelection, row);
		if (!isDisposed() && !row.isDisposed() && row == activeRow)
			beginEdit(true);
	}

	/**
	 * Keyboard handling of the grid: arrows, Page Up/Down, Home/End move the active row (Shift
	 * extends the selection), Left/Right collapse and expand in tree mode, Enter sends
	 * SWT.DefaultSelection, F2 edits the active cell.
	 */
	public void handleKeyDownEvent(Event e) {
		List<TreeListRow> visible = getVisibleRows();
		int index = activeRow == null ? -1 : visible.indexOf(activeRow);
		int page = Math.max(1, (getClientArea().height - getHeaderHeight()) / getRowHeight() - 1);
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			moveTo(visible, Math.max(0, index - 1), e.stateMask);
			break;
		case SWT.ARROW_DOWN:
			moveTo(visible, index + 1, e.stateMask);
			break;
		case SWT.PAGE_UP:
			moveTo(visible, index - page, e.stateMask);
			break;
		case SWT.PAGE_DOWN:
			moveTo(visible, index + page, e.stateMask);
			break;
		case SWT.HOME:
			moveTo(visible, 0, e.stateMask);
			break;
		case SWT.END:
			moveTo(visible, visible.size() - 1, e.stateMask);
			break;
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			if (treeMode && activeRow != null && !activeRow.getChildren().isEmpty())
				activeRow.setExpanded(e.keyCode == SWT.ARROW_RIGHT);
			break;
		case SWT.CR:
		case SWT.KEYPAD_CR:
			if (activeRow != null)
				fire(SWT.DefaultSelection, activeRow);
			break;
		case SWT.F2:
			beginEdit(true);
			break;
		}
	}

	private void moveTo(List<TreeListRow> visible, int index, int stateMask) {
		if (visible.isEmpty())
			return;
		TreeListRow row = visible.get(Math.max(0, Math.min(visible.size() - 1, index)));
		activeRow = row;
		if (selectionType != SelectionType.None)
			selectFromUser(row, stateMask, true);
		showRow(row);
		redraw();
		if (selectionType != SelectionType.None)
			fire(SWT.Selection, row);
	}

	// ///////////////////////////
	// In-place editing
	// ///////////////////////////

	/**
	 * Opens the text editor over the active cell, when the view and the cell's column allow
	 * editing (the first editable column when no column is active). selectAll: the editor opens
	 * with its text selected either way.
	 */
	public void beginEdit(boolean selectAll) {
		if (!allowEdit || editor != null || activeRow == null || activeRow.isDisposed()
				|| !getVisibleRows().contains(activeRow))
			return;
		if (activeColumn >= columns.size() || !columns.get(activeColumn).isAllowEdit()) {
			activeColumn = 0;
			while (activeColumn < columns.size() && !columns.get(activeColumn).isAllowEdit())
				activeColumn++;
			if (activeColumn >= columns.size()) {
				activeColumn = 0;
				return;
			}
		}
		showRow(activeRow);
		TreeListColumn column = columns.get(activeColumn);
		TreeListEditorBase newEditor = new TreeListTextEditor(this, activeRow, column, activeRow.getCell(activeColumn));
		for (TreeListEditorListener listener : new ArrayList<TreeListEditorListener>(editorListeners))
			listener.beforeEdit(new BeforeEditEvent(newEditor));
		editor = newEditor;
		newEditor.setBounds(cellBounds(activeRow, activeColumn));
		for (TreeListEditorListener listener : new ArrayList<TreeListEditorListener>(editorListeners))
			listener.initialize(new EditEvent(newEditor));
		newEditor.setFocus();
	}

	/**
	 * Lets the editor write its value into the cell and close, then sends afterEdit.
	 */
	public void applyEdit() {
		TreeListEditorBase applied = editor;
		if (applied == null)
			return;
		applied.applyEdit();
		hideEditor();
		for (TreeListEditorListener listener : new ArrayList<TreeListEditorListener>(editorListeners))
			listener.afterEdit(new AfterEditEvent(applied));
	}

	/**
	 * Closes the editor without applying it.
	 */
	public void cancelEdit() {
		hideEditor();
	}

	/**
	 * Removes the editor and gives the focus back to the grid.
	 */
	public void hideEditor() {
		TreeListEditorBase hidden = editor;
		if (hidden == null)
			return;
		editor = null;
		if (!isDisposed()) {
			// the focus comes back to the grid only if the editor had it (not when the user
			// clicked elsewhere)
			Control focus = getDisplay().getFocusControl();
			if (focus != null && (focus == hidden || focus.getParent() == hidden))
				forceFocus();
			redraw();
		}
		if (!hidden.isDisposed())
			hidden.dispose();
	}

	public boolean isInEditMode() {
		return editor != null;
	}

	/**
	 * Editors open on request (double-click, F2, beginEdit), never just because a cell got the
	 * focus.
	 */
	public boolean isEditorOpenOnCellFocus() {
		return false;
	}

	/**
	 * Editors call this first with their KeyDown events; no outside editor key listeners exist
	 * in this grid (the program registers none), so the event goes on unchanged.
	 */
	public void fireEditorKeyListenersKeyDown(Event event) {
	}
}
