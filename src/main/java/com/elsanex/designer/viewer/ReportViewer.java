/*
 * Keeps a PDFFile, a 0-based page index and a zoom, and turns them into one SWT Image that the
 * canvas paints with a margin and scroll offsets. Every state change follows the same order: set
 * the fields, recompute the zoom if a fit mode is active, call _renderPage to rebuild the image
 * and scroll ranges, call _resetScroll when the page changes, then call _fireStateChanged. The
 * page is drawn into a java.awt BufferedImage and copied row by row into SWT ImageData. The viewer
 * owns that image and disposes it before each re-render and when the canvas goes away. Before
 * createControl runs, state still changes but nothing is rendered.
 */
package com.elsanex.designer.viewer;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Shows one page of a PDFFile at a time on a scrollable canvas. The page is rendered to an image
 * at the current zoom, where a zoom of 1 draws one PDF point as one pixel. Page indexes are
 * 0-based. Every method must run on the UI thread.
 */
public class ReportViewer implements IReportViewer {

	/**
	 * Space left around the page, in pixels.
	 */
	private static final int MARGEN = 10;

	/**
	 * These SWT style bits come from the constructor; createControl always adds the scroll and
	 * double-buffer bits on top.
	 */
	private int style;
	private Canvas canvas;
	private PDFFile document;
	private String filename;
	private String reason;
	/**
	 * Kept within 0..getPageCount()-1 by setPageIndex, and reset to 0 on every document change.
	 */
	private int pageIndex = 0;
	/**
	 * Pixels per PDF point. setZoom replaces it; a fit mode overwrites it in _applyZoomMode.
	 */
	private double zoom = 1;
	/**
	 * With ZOOM_MODE_NONE the zoom is fixed. Any other mode makes _applyZoomMode recompute it on
	 * document change, mode change and resize.
	 */
	private int zoomMode = ZOOM_MODE_NONE;
	/**
	 * This array must be ascending: canZoomIn and canZoomOut compare only its last and first
	 * entries.
	 */
	private double[] zoomLevels = { 0.5, 0.75, 1, 1.25, 1.5, 2 };
	/**
	 * The current page at the current zoom; null while there is no document.
	 */
	private Image pageImage;
	/**
	 * Duplicates are kept, so a listener added twice is notified twice.
	 */
	private ArrayList<IReportViewerListener> listeners = new ArrayList<IReportViewerListener>();

	/**
	 * The style is given to the canvas that createControl builds.
	 */
	public ReportViewer(int style) {
		this.style = style;
	}

	/**
	 * Builds the viewer's control inside parent. Call it once.
	 */
	public Control createControl(Composite parent) {
		// H_SCROLL and V_SCROLL give the canvas its own bars, which _updateScrollBars sizes from
		// the page image.
		canvas = new Canvas(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				_paint(e);
			}
		});
		canvas.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// The fit modes follow the size of the control.
				if (zoomMode != ZOOM_MODE_NONE && _applyZoomMode()) {
					_renderPage();
					_fireStateChanged();
				}
				// Scroll ranges depend on the client area, so they are recomputed on every resize,
				// even at a fixed zoom.
				_updateScrollBars();
				canvas.redraw();
			}
		});
		SelectionAdapter scroll = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// _paint reads the bar selections directly, so a redraw is enough and nothing is
				// re-rendered.
				canvas.redraw();
			}
		};
		canvas.getHorizontalBar().addSelectionListener(scroll);
		canvas.getVerticalBar().addSelectionListener(scroll);
		canvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Frees the native image together with the control. After that _renderPage stops
				// early, because the canvas is disposed.
				_disposeImage();
			}
		});
		// With no image the content size is 0, so both bars start disabled.
		_updateScrollBars();
		return canvas;
	}

	/**
	 * Number of pages of the document, 0 without one.
	 */
	public int getPageCount() {
		return document == null ? 0 : document.getNumPages();
	}

	/**
	 * Reads the PDF file now when startLoading is true; otherwise only remembers it for reload.
	 */
	@Override
	public void loadDocument(String filename, boolean startLoading) {
		// The name is kept even when nothing is loaded yet, so canReload becomes true.
		this.filename = filename;
		if (startLoading)
			reload();
	}

	@Override
	public void setDocument(PDFFile document) {
		this.document = document;
		this.reason = null;
		this.pageIndex = 0;
		// Applied before rendering so the first image already uses the fit zoom. Without a canvas
		// only ACTUAL_SIZE can change the zoom here.
		if (document != null && zoomMode != ZOOM_MODE_NONE)
			_applyZoomMode();
		// _renderPage also disposes the previous image and refreshes the scroll ranges.
		_renderPage();
		_resetScroll();
		_fireStateChanged();
	}

	@Override
	public PDFFile getDocument() {
		return document;
	}

	@Override
	public boolean hasDocument() {
		return document != null;
	}

	/**
	 * Removes the document; the reason is shown in its place.
	 */
	@Override
	public void unsetDocument(String reason) {
		this.document = null;
		this.reason = reason;
		this.pageIndex = 0;
		// With no document the image is dropped, and _paint then draws the reason in its place.
		_renderPage();
		_resetScroll();
		_fireStateChanged();
	}

	@Override
	public String getReason() {
		return reason;
	}

	@Override
	public void addReportViewerListener(IReportViewerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeReportViewerListener(IReportViewerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Reads again the file given to loadDocument. A file that cannot be read leaves no document,
	 * with the error as the reason.
	 */
	@Override
	public void reload() {
		if (!canReload())
			return;
		try {
			// The whole file is read into memory and PDFFile parses from that buffer.
			ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(filename)));
			setDocument(new PDFFile(buf));
		} catch (IOException e) {
			// Only an IOException becomes a reason. Any other exception reaches the caller and
			// leaves the current document in place.
			unsetDocument(e.getMessage());
		}
	}

	@Override
	public boolean canReload() {
		return filename != null;
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Out-of-range indexes go to the first or last page.
	 */
	@Override
	public void setPageIndex(int pageIndex) {
		if (document == null)
			return;
		// Example with 5 pages: -3 becomes 0 and 9 becomes 4.
		int index = Math.max(0, Math.min(pageIndex, getPageCount() - 1));
		if (index == this.pageIndex)
			return;
		this.pageIndex = index;
		// The zoom is kept when the page changes; a fit mode is not reapplied here.
		_renderPage();
		_resetScroll();
		_fireStateChanged();
	}

	@Override
	public void gotoNextPage() {
		if (canGotoNextPage())
			setPageIndex(pageIndex + 1);
	}

	@Override
	public boolean canGotoNextPage() {
		return document != null && pageIndex < getPageCount() - 1;
	}

	@Override
	public void gotoPreviousPage() {
		if (canGotoPreviousPage())
			setPageIndex(pageIndex - 1);
	}

	@Override
	public boolean canGotoPreviousPage() {
		return document != null && pageIndex > 0;
	}

	@Override
	public void gotoLastPage() {
		if (canGotoLastPage())
			setPageIndex(getPageCount() - 1);
	}

	@Override
	public boolean canGotoLastPage() {
		// The last page is reachable exactly when a next page exists.
		return canGotoNextPage();
	}

	@Override
	public void gotoFirstPage() {
		if (canGotoFirstPage())
			setPageIndex(0);
	}

	@Override
	public boolean canGotoFirstPage() {
		return canGotoPreviousPage();
	}

	/**
	 * Sets a fixed zoom factor (1.5 is 150%) and leaves any fit mode. Values of 0 or less are
	 * ignored.
	 */
	@Override
	public void setZoom(double zoom) {
		if (zoom <= 0)
			return;
		// The fit mode is dropped even when the zoom value is unchanged, but in that case no event
		// is fired.
		zoomMode = ZOOM_MODE_NONE;
		if (zoom == this.zoom)
			return;
		this.zoom = zoom;
		_renderPage();
		_fireStateChanged();
	}

	@Override
	public double getZoom() {
		return zoom;
	}

	@Override
	public boolean canChangeZoom() {
		return document != null;
	}

	/**
	 * One of the ZOOM_MODE_* values. The fit modes compute the zoom from the control's size and
	 * the current page, and keep following the control when it is resized.
	 */
	@Override
	public void setZoomMode(int zoomMode) {
		this.zoomMode = zoomMode;
		// The mode is stored even when it cannot apply yet, with no document or no laid-out
		// canvas; the next setDocument or resize applies it.
		if (_applyZoomMode())
			_renderPage();
		// Fires even when the zoom did not move, so listeners see the new mode.
		_fireStateChanged();
	}

	@Override
	public int getZoomMode() {
		return zoomMode;
	}

	@Override
	public double[] getZoomLevels() {
		return zoomLevels;
	}

	/**
	 * The steps used by zoomIn and zoomOut, in increasing order.
	 */
	@Override
	public void setZoomLevels(double[] zoomLevels) {
		this.zoomLevels = zoomLevels;
	}

	/**
	 * Goes to the first zoom level above the current zoom.
	 */
	@Override
	public void zoomIn() {
		if (!canZoomIn())
			return;
		// Example with the default levels: a zoom of 1.1 goes to 1.25. setZoom also clears any fit
		// mode.
		for (double level : zoomLevels) {
			if (level > zoom) {
				setZoom(level);
				return;
			}
		}
	}

	@Override
	public boolean canZoomIn() {
		return canChangeZoom() && zoomLevels != null && zoomLevels.length > 0
				&& zoomLevels[zoomLevels.length - 1] > zoom;
	}

	/**
	 * Goes to the last zoom level below the current zoom.
	 */
	@Override
	public void zoomOut() {
		if (!canZoomOut())
			return;
		// Scans downward so the nearest lower level wins: a zoom of 1.1 goes to 1.
		for (int i = zoomLevels.length - 1; i >= 0; --i) {
			if (zoomLevels[i] < zoom) {
				setZoom(zoomLevels[i]);
				return;
			}
		}
	}

	@Override
	public boolean canZoomOut() {
		return canChangeZoom() && zoomLevels != null && zoomLevels.length > 0
				&& zoomLevels[0] < zoom;
	}

	/**
	 * Computes the zoom the current mode asks for. Returns whether the zoom changed. Without a
	 * document or a laid-out control the zoom stays as it is.
	 */
	private boolean _applyZoomMode() {
		if (document == null || zoomMode == ZOOM_MODE_NONE)
			return false;
		double nuevo = zoom;
		if (zoomMode == ZOOM_MODE_ACTUAL_SIZE) {
			// ACTUAL_SIZE ignores the page. At 96 DPI the zoom is 96 / 72 = 1.333, since a PDF
			// point is 1/72 inch.
			Display display = canvas != null ? canvas.getDisplay() : Display.getDefault();
			nuevo = display.getDPI().x / 72.0;
		} else {
			if (canvas == null || canvas.isDisposed())
				return false;
			PDFPage page = document.getPage(pageIndex + 1, true);
			if (page == null)
				return false;
			Rectangle area = canvas.getClientArea();
			// Example: a 632-pixel-wide client area and a 612-point-wide page give (632 - 20) /
			// 612 = 1.0 for FIT_WIDTH. FIT_PAGE takes the smaller of the two ratios.
			double ancho = (area.width - 2 * MARGEN) / page.getWidth();
			double alto = (area.height - 2 * MARGEN) / page.getHeight();
			// A control no larger than the margins gives ratios of zero or less, and the zoom then
			// stays as it is.
			if (ancho <= 0 || alto <= 0)
				return false;
			switch (zoomMode) {
			case ZOOM_MODE_FIT_WIDTH:
				nuevo = ancho;
				break;
			case ZOOM_MODE_FIT_HEIGHT:
				nuevo = alto;
				break;
			case ZOOM_MODE_FIT_PAGE:
				nuevo = Math.min(ancho, alto);
				break;
			default:
				return false;
			}
		}
		// Returning false lets callers skip the re-render and the event when nothing changed.
		if (nuevo == zoom)
			return false;
		zoom = nuevo;
		return true;
	}

	/**
	 * Renders the current page at the current zoom into pageImage and repaints.
	 */
	private void _renderPage() {
		_disposeImage();
		if (canvas == null || canvas.isDisposed())
			return;
		// With no document or no pages, pageImage stays null; _paint and _getContentSize treat
		// that as empty.
		if (document != null && getPageCount() > 0) {
			PDFPage page = document.getPage(pageIndex + 1, true);
			if (page != null) {
				// Sizes are rounded to whole pixels with a floor of 1, so even a tiny zoom gives a
				// valid image. For example, 612 points at 0.5 gives 306 pixels.
				int width = Math.max(1, (int) Math.round(page.getWidth() * zoom));
				int height = Math.max(1, (int) Math.round(page.getHeight() * zoom));
				BufferedImage awtImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = awtImage.createGraphics();
				// TYPE_INT_RGB starts black, so the image is filled white first for areas the page
				// never paints.
				g2.setColor(Color.WHITE);
				g2.fillRect(0, 0, width, height);
				PDFRenderer renderer = new PDFRenderer(page, g2, new java.awt.Rectangle(0, 0, width, height), null, Color.WHITE);
				try {
					// The page must be fully parsed before run is called directly, which draws
					// everything synchronously on this thread.
					page.waitForFinish();
				} catch (InterruptedException e) {
					// The interrupt flag is restored, and rendering still goes ahead.
					Thread.currentThread().interrupt();
				}
				renderer.run();
				g2.dispose();
				pageImage = new Image(canvas.getDisplay(), _toImageData(awtImage));
			}
		}
		_updateScrollBars();
		canvas.redraw();
	}

	private static ImageData _toImageData(BufferedImage awtImage) {
		int width = awtImage.getWidth();
		int height = awtImage.getHeight();
		// A 24-bit direct palette whose masks match the 0xRRGGBB layout returned by getRGB.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		int[] fila = new int[width];
		for (int y = 0; y < height; ++y) {
			// Reading one row at a time keeps the buffer at width ints rather than width × height.
			awtImage.getRGB(0, y, width, 1, fila, 0, width);
			for (int x = 0; x < width; ++x)
				fila[x] &= 0xFFFFFF;
			data.setPixels(0, y, width, fila, 0);
		}
		return data;
	}

	private void _disposeImage() {
		if (pageImage != null) {
			pageImage.dispose();
			pageImage = null;
		}
	}

	/**
	 * The scroll range is the page plus its margins; a bar whose thumb fills it is disabled.
	 */
	private void _updateScrollBars() {
		if (canvas == null || canvas.isDisposed())
			return;
		Rectangle area = canvas.getClientArea();
		Point contenido = _getContentSize();
		_updateScrollBar(canvas.getHorizontalBar(), contenido.x, area.width);
		_updateScrollBar(canvas.getVerticalBar(), contenido.y, area.height);
	}

	private static void _updateScrollBar(ScrollBar bar, int contenido, int visible) {
		if (bar == null)
			return;
		int maximo = Math.max(contenido, 1);
		// Example: content 632 with 400 visible gives a thumb of 400 and selections up to 232.
		// Content 300 gives a thumb of 300, a selection of 0 and a disabled bar.
		int thumb = Math.max(1, Math.min(visible, maximo));
		// Pulls back an old scroll position that the new range no longer allows, such as after
		// zooming out.
		int seleccion = Math.min(bar.getSelection(), maximo - thumb);
		// Arrow clicks move 20 pixels; a page step moves the visible size.
		bar.setValues(seleccion, 0, maximo, thumb, 20, Math.max(1, visible));
		bar.setEnabled(contenido > visible);
	}

	private void _resetScroll() {
		if (canvas == null || canvas.isDisposed())
			return;
		canvas.getHorizontalBar().setSelection(0);
		canvas.getVerticalBar().setSelection(0);
		canvas.redraw();
	}

	private Point _getContentSize() {
		if (pageImage == null)
			return new Point(0, 0);
		Rectangle bounds = pageImage.getBounds();
		// The image size plus MARGEN on each side: a 612 × 792 image gives 632 × 812.
		return new Point(bounds.width + 2 * MARGEN, bounds.height + 2 * MARGEN);
	}

	/**
	 * Centres the page when it is narrower than the control, and draws the reason, if any, when
	 * there is no document.
	 */
	private void _paint(PaintEvent e) {
		Rectangle area = canvas.getClientArea();
		if (pageImage != null) {
			Rectangle bounds = pageImage.getBounds();
			// The image is shifted left by the bar selection. When the content fits across, the
			// page is centred instead and the horizontal selection is ignored.
			int x = MARGEN - canvas.getHorizontalBar().getSelection();
			if (bounds.width + 2 * MARGEN < area.width)
				x = (area.width - bounds.width) / 2;
			// Vertically the page always starts at the top margin, never centred.
			int y = MARGEN - canvas.getVerticalBar().getSelection();
			e.gc.drawImage(pageImage, x, y);
			e.gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			e.gc.drawRectangle(x - 1, y - 1, bounds.width + 1, bounds.height + 1);
		} else if (reason != null) {
			Point size = e.gc.textExtent(reason);
			// The text is centred, but pinned to the top-left edge when it is larger than the
			// area. The final true draws it with a transparent background.
			e.gc.drawText(reason, Math.max(0, (area.width - size.x) / 2), Math.max(0, (area.height - size.y) / 2), true);
		}
	}

	private void _fireStateChanged() {
		ReportViewerEvent event = new ReportViewerEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners during the callback.
		for (IReportViewerListener listener : new ArrayList<IReportViewerListener>(listeners))
			listener.viewerStateChanged(event);
	}
}
