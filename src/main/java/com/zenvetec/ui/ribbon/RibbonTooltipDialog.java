/*
 * makeDialog is the entry point. It keeps the open tip in the static current; asking for the same
 * tip object again leaves it alone, and any other request closes it through kill and builds a new
 * dialog. The constructor sizes the window with a temporary GC, creates the shell, and paints the
 * text in a listener that follows the same line layout as the size calculation. Then it fits the
 * window to the monitor horizontally and shows it. Everything must run on the UI thread, since the
 * display comes from Display.getCurrent.
 */
package com.zenvetec.ui.ribbon;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The one tooltip window of the ribbon: a borderless shell with the bold title and the body
 * lines under it. Only one is open at a time; opening another closes the first.
 */
public class RibbonTooltipDialog {

	private static final int MARGIN = 6;
	private static final int INDENT = 8;

	/**
	 * The open tip, or null; kill and makeDialog keep it in step with the shell.
	 */
	private static RibbonTooltipDialog current;

	private Shell shell;
	private RibbonTooltip tip;

	private RibbonTooltipDialog(final RibbonTooltip tip, Point location) {
		this.tip = tip;
		final Display display = Display.getCurrent();
		final Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		final Font bold = Activator.getDefault().getFontRegistry().getBold("defaultFont");
		final String title = tip.getTitle() == null ? "" : tip.getTitle();
		// split drops trailing empty strings, so "a\n" gives one body line.
		final String[] lines = tip.getText() == null ? new String[0] : tip.getText().split("\n");

		// Size from the text: title, a gap of half a line, then the body lines.
		GC gc = new GC(display);
		gc.setFont(bold);
		int lineHeight = gc.getFontMetrics().getHeight();
		int width = gc.stringExtent(title).x;
		gc.setFont(font);
		for (String line : lines) {
			width = Math.max(width, INDENT + gc.stringExtent(line).x);
		}
		gc.dispose();
		// Example: with 16 px lines and two body lines, 16 + 8 + 32 = 56, plus 12 for the margins
		// gives 68; a title alone gives 16 + 12 = 28.
		int height = lineHeight + (lines.length > 0 ? lineHeight / 2 + lines.length * lineHeight : 0);
		width += 2 * MARGIN;
		height += 2 * MARGIN;

		// Stays above other windows and does not take the keyboard focus.
		shell = new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		shell.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle area = shell.getClientArea();
				Color top = display.getSystemColor(SWT.COLOR_WHITE);
				Color bottom = Activator.getDefault().getColorRegistry().get("background");
				e.gc.setForeground(top);
				e.gc.setBackground(bottom);
				e.gc.fillGradientRectangle(0, 0, area.width, area.height, true);
				e.gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
				e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				e.gc.setFont(bold);
				int lh = e.gc.getFontMetrics().getHeight();
				e.gc.drawString(title, MARGIN, MARGIN, true);
				e.gc.setFont(font);
				// Title, half a line of gap, then the body lines, as measured above.
				int y = MARGIN + lh + lh / 2;
				for (String line : lines) {
					e.gc.drawString(line, MARGIN + INDENT, y, true);
					y += lh;
				}
			}
		});

		// Kept inside the monitor the tip opens on.
		Rectangle screen = display.getPrimaryMonitor().getClientArea();
		// The last monitor containing the point wins; if none does, the primary one is used.
		for (org.eclipse.swt.widgets.Monitor monitor : display.getMonitors()) {
			if (monitor.getBounds().contains(location)) {
				screen = monitor.getClientArea();
			}
		}
		// Only x is clamped: with a monitor 0 to 1920 wide and a 300 px tip at x 1800, x becomes
		// min(1800, 1620) = 1620; y is used as given.
		int x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - width));
		shell.setBounds(x, location.y, width, height);
		shell.setVisible(true);
	}

	/**
	 * Opens the tip at a point in display coordinates. The same tip already open stays as it is.
	 */
	public static void makeDialog(RibbonTooltip tip, Point location) {
		if (tip == null) {
			return;
		}
		// Compared by identity, so a new RibbonTooltip with the same text still reopens the
		// window.
		if (current != null && current.tip == tip && !current.shell.isDisposed()) {
			return;
		}
		kill();
		current = new RibbonTooltipDialog(tip, location);
	}

	/**
	 * Closes the open tip, if any.
	 */
	public static void kill() {
		if (current != null) {
			if (!current.shell.isDisposed()) {
				current.shell.dispose();
			}
			// Cleared even if the shell was already disposed, so the next makeDialog builds a
			// fresh one.
			current = null;
		}
	}
}
