/*
 * Custom-drawn colour combo. The box paints the chosen swatch and a drop arrow; a click or key
 * opens a popup grid, and choosing in it goes through choose. choose closes the popup, selects the
 * colour, notifies the adapters and gives the focus back. The ColorItems are built once from the
 * shared palette, with index equal to position, and select and the popup change their selected and
 * hover flags. The popup is a child shell with one Canvas, laid out as a 2 px border, COLUMNS
 * cells of CELL pixels per row, then the "Sin color" row. Its listeners share rows and the
 * hoverNone flag, and getCell and indexAt turn between index and pixels.
 */
package com.zenvetec.ui.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Combo of the ColorComboItemsArray colours. The box shows the chosen swatch; a click opens a
 * grid of swatches plus "Sin color" under it. Choosing fires the ColorSelectionAdapters with the
 * chosen item, or with null for "Sin color". select() does not fire them.
 */
public class ColorCombo extends Canvas {

	/** Side of every swatch image, in pixels. */
	public static final int IMAGE_SIZE = 14;

	private static final int COLUMNS = 5;
	/**
	 * A swatch with 3 px around it on each side.
	 */
	private static final int CELL = IMAGE_SIZE + 6;
	private static final int ARROW_WIDTH = 13;
	private static final int BOX_HEIGHT = IMAGE_SIZE + 6;
	private static final String SIN_COLOR = "Sin color";

	/**
	 * items[i].index == i; getCell and indexAt rely on it.
	 */
	private ColorItem[] items;
	/**
	 * Null means no colour; the box then shows the palette's default image.
	 */
	private ColorItem selectedItem;
	private List<ColorSelectionAdapter> adapters;
	private Shell popup;

	public ColorCombo(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		adapters = new ArrayList<ColorSelectionAdapter>();
		Image[] images = ColorComboItemsArray.getInstance().getArray();
		items = new ColorItem[images.length];
		for (int i = 0; i < images.length; i++) {
			items[i] = new ColorItem(i);
			items[i].image = images[i];
		}

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paintBox(e.gc);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Only the left button, and only on the box strip, even when the control is
				// taller.
				if (e.button == 1 && e.y < getBoxHeight()) {
					openPopup();
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ARROW_DOWN || e.character == ' ' || e.character == SWT.CR) {
					openPopup();
				}
			}
		});
		// Tab moves on like in a combo; the focus rectangle follows the focus.
		addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				event.doit = true;
			}
		});
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				redraw();
			}

			public void focusLost(FocusEvent e) {
				redraw();
			}
		});
	}

	private int getBoxHeight() {
		// Never taller than BOX_HEIGHT; a shorter control shrinks the box.
		return Math.min(getClientArea().height, BOX_HEIGHT);
	}

	private void paintBox(GC gc) {
		Display display = getDisplay();
		Rectangle area = getClientArea();
		int height = getBoxHeight();
		boolean enabled = isEnabled();
		gc.setBackground(display.getSystemColor(enabled ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(0, 0, area.width, height);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(0, 0, area.width - 1, height - 1);

		Image image = selectedItem != null ? selectedItem.image : ColorComboItemsArray.getInstance().getDefaultColor();
		if (!enabled) {
			gc.setAlpha(110);
		}
		// Drawn 3 px in and centred vertically; alpha is reset right after so the arrow is not
		// faded.
		gc.drawImage(image, 3, (height - IMAGE_SIZE) / 2);
		gc.setAlpha(255);

		// Arrow of the drop-down button.
		int ax = area.width - ARROW_WIDTH;
		// Separator before the arrow, in the shadow colour set above.
		gc.drawLine(ax, 2, ax, height - 3);
		int cx = ax + ARROW_WIDTH / 2;
		int cy = height / 2;
		gc.setBackground(display.getSystemColor(enabled ? SWT.COLOR_WIDGET_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// A small down-pointing triangle; with ARROW_WIDTH 13 its centre is 6 px into the arrow
		// column.
		gc.fillPolygon(new int[] { cx - 3, cy - 1, cx + 4, cy - 1, cx, cy + 3 });
		if (isFocusControl()) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			// The focus outline surrounds the swatch only.
			gc.drawFocus(1, 1, IMAGE_SIZE + 4, height - 2);
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Without hints, 14 + 10 + 13 = 37 by 20 px.
		int width = wHint != SWT.DEFAULT ? wHint : IMAGE_SIZE + 10 + ARROW_WIDTH;
		int height = hHint != SWT.DEFAULT ? hHint : BOX_HEIGHT;
		return new Point(width, height);
	}

	private void openPopup() {
		// Nothing happens when disabled or already open, so a click and a key press cannot stack
		// popups.
		if (!isEnabled() || (popup != null && !popup.isDisposed())) {
			return;
		}
		final Display display = getDisplay();
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		final Canvas grid = new Canvas(popup, SWT.DOUBLE_BUFFERED);
		grid.setFont(getFont());
		// Rounded up: 12 colours make (12 + 4) / 5 = 3 rows.
		final int rows = (items.length + COLUMNS - 1) / COLUMNS;
		GC gc = new GC(grid);
		// The "Sin color" row is one line plus 6 px.
		final int textHeight = gc.getFontMetrics().getHeight() + 6;
		// Example: 5 * 20 = 100 against an 86 px label row gives 100, plus 4 for the 2 px margins
		// on each side, so 104.
		int width = Math.max(COLUMNS * CELL, gc.stringExtent(SIN_COLOR).x + IMAGE_SIZE + 12) + 4;
		gc.dispose();
		final int height = rows * CELL + textHeight + 4;
		// A one-element array so the anonymous listeners can change it.
		final boolean[] hoverNone = new boolean[1];

		grid.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle area = grid.getClientArea();
				e.gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				e.gc.fillRectangle(area);
				for (ColorItem item : items) {
					Rectangle cell = getCell(item.index);
					if (item.hover || item.selected) {
						// Hover takes precedence over selection in the outline colour.
						e.gc.setForeground(display.getSystemColor(item.hover ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_DARK_SHADOW));
						e.gc.drawRectangle(cell.x, cell.y, cell.width - 1, cell.height - 1);
					}
					e.gc.drawImage(item.image, cell.x + 3, cell.y + 3);
				}
				// The "Sin color" row starts right below the last row of cells.
				int y = 2 + rows * CELL;
				if (hoverNone[0]) {
					e.gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
					e.gc.drawRectangle(2, y, area.width - 5, textHeight - 1);
				}
				e.gc.drawImage(ColorComboItemsArray.getInstance().getDefaultColor(), 5, y + (textHeight - IMAGE_SIZE) / 2);
				e.gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				e.gc.drawString(SIN_COLOR, IMAGE_SIZE + 10, y + 3, true);
				e.gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				e.gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
			}
		});
		grid.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				int index = indexAt(e.x, e.y, rows);
				for (ColorItem item : items) {
					item.hover = item.index == index;
				}
				// Highlighted only below the grid; the empty cells of a short last row (12 to 14
				// for 12 colours) highlight nothing.
				hoverNone[0] = index == -1 && e.y >= 2 + rows * CELL;
				grid.redraw();
			}
		});
		grid.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				for (ColorItem item : items) {
					item.hover = false;
				}
				hoverNone[0] = false;
				grid.redraw();
			}
		});
		grid.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// A release in an empty cell or on the border does nothing and leaves the popup
				// open.
				int index = indexAt(e.x, e.y, rows);
				if (index >= 0) {
					choose(items[index]);
				} else if (e.y >= 2 + rows * CELL) {
					choose(null);
				}
			}
		});
		grid.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					closePopup();
				}
			}
		});
		popup.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				// Closed after the event, so a click on the box does not reopen it at once.
				display.asyncExec(new Runnable() {
					public void run() {
						closePopup();
					}
				});
			}
		});

		// Clears hover left over from an earlier opening and marks the current colour.
		for (ColorItem item : items) {
			item.hover = false;
			item.selected = item == selectedItem;
		}
		// Opens under the box; if it would pass the monitor's bottom it opens above the control,
		// its bottom edge at the control's top.
		Point location = toDisplay(0, getBoxHeight());
		Rectangle screen = getMonitor().getClientArea();
		if (location.y + height > screen.y + screen.height) {
			location.y = toDisplay(0, 0).y - height;
		}
		// Kept inside the monitor horizontally, like the tooltip.
		location.x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - width));
		popup.setBounds(location.x, location.y, width, height);
		grid.setBounds(0, 0, width, height);
		popup.open();
		// The grid takes focus so ESC reaches its key listener; losing activation later fires
		// Deactivate.
		grid.setFocus();
	}

	private Rectangle getCell(int index) {
		// Example: index 7 is column 2, row 1, so the cell starts at (42, 22).
		return new Rectangle(2 + (index % COLUMNS) * CELL, 2 + (index / COLUMNS) * CELL, CELL, CELL);
	}

	private int indexAt(int x, int y, int rows) {
		// Points on the border or outside the grid give -1.
		if (x < 2 || y < 2 || x >= 2 + COLUMNS * CELL || y >= 2 + rows * CELL) {
			return -1;
		}
		// Example: (50, 30) is row 28 / 20 = 1, column 48 / 20 = 2, so index 7.
		int index = ((y - 2) / CELL) * COLUMNS + (x - 2) / CELL;
		// Cells past the last colour give -1.
		return index < items.length ? index : -1;
	}

	private void closePopup() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		// Cleared either way so openPopup can open a new one.
		popup = null;
		// The control can be gone by the time the deferred close from Deactivate runs.
		if (!isDisposed()) {
			redraw();
		}
	}

	private void choose(ColorItem item) {
		closePopup();
		// Selected before notifying, so adapters already see the new value in getSelectedItem.
		select(item == null ? -1 : item.index);
		// Iterates a copy, so an adapter added during a callback does not disturb the loop.
		for (ColorSelectionAdapter adapter : new ArrayList<ColorSelectionAdapter>(adapters)) {
			adapter.colorSelected(item);
		}
		if (!isDisposed()) {
			setFocus();
		}
	}

	/**
	 * Selects the colour at index; -1, or an index outside the palette, clears the selection.
	 * The adapters are not notified.
	 */
	public void select(int index) {
		// SWT throws here when the widget is disposed or the call is off the UI thread.
		checkWidget();
		if (selectedItem != null) {
			selectedItem.selected = false;
		}
		// With 12 colours, select(12) gives null, as select(-1) does.
		selectedItem = (index >= 0 && index < items.length) ? items[index] : null;
		if (selectedItem != null) {
			selectedItem.selected = true;
		}
		redraw();
	}

	/**
	 * The chosen colour, or null when none is chosen.
	 */
	public ColorItem getSelectedItem() {
		return selectedItem;
	}

	public void addColorSelectionAdapter(ColorSelectionAdapter adapter) {
		// A second add is ignored, so each adapter is called once per choice.
		if (!adapters.contains(adapter)) {
			adapters.add(adapter);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Repaints so the faded swatch and the grey arrow follow the enabled state.
		redraw();
	}
}
