/*
 * Wraps a PDFFile in an anonymous Printable and hands it to a PrinterJob. The print system calls
 * print with increasing page indexes until it gets NO_SUCH_PAGE. Each call draws the requested
 * page straight onto the printer's Graphics2D with a PDFRenderer.
 */
package com.elsanex.designer.viewer;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import dominio.Invoice;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints every page of a PDFFile through java.awt.print. Each page is scaled to fit the
 * printable area of the paper, keeping its proportions, and centred across it.
 */
public class ReportPrinter {

	/**
	 * Shows the system print dialog and prints the document if the user accepts. The job is
	 * named after the invoice's UUID. Without a document nothing is printed.
	 * 
	 * @throws PrinterException when no printer is installed or printing fails.
	 */
	public void printDocument(final PDFFile document, Invoice factura) throws PrinterException {
		if (document == null)
			return;
		PrinterJob job = PrinterJob.getPrinterJob();
		// getPrintService is null when no printer is available, and this is checked before the
		// dialog is shown.
		if (job.getPrintService() == null)
			throw new PrinterException("No hay impresoras configuradas");
		if (factura != null && factura.getUuid() != null)
			job.setJobName(factura.getUuid());
		job.setPrintable(new Printable() {
			@Override
			public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
				// Printable indexes are 0-based and PDFFile pages are 1-based, hence the + 1
				// below.
				if (pageIndex < 0 || pageIndex >= document.getNumPages())
					return NO_SUCH_PAGE;
				PDFPage page = document.getPage(pageIndex + 1, true);
				double ancho = format.getImageableWidth();
				double alto = format.getImageableHeight();
				// Example: an imageable area of 468 × 648 and a 612 × 792 page give min(0.765,
				// 0.818) = 0.765, so the page is drawn at 468 × 605 with no side gap.
				double escala = Math.min(ancho / page.getWidth(), alto / page.getHeight());
				int width = (int) (page.getWidth() * escala);
				int height = (int) (page.getHeight() * escala);
				int x = (int) (format.getImageableX() + (ancho - width) / 2);
				// Only the horizontal offset centres the page; vertically it starts at the top of
				// the imageable area.
				int y = (int) format.getImageableY();
				PDFRenderer renderer = new PDFRenderer(page, (Graphics2D) graphics, new Rectangle(x, y, width, height), null, null);
				try {
					// The page's content must be fully parsed before run, which draws
					// synchronously on this thread.
					page.waitForFinish();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				renderer.run();
				return PAGE_EXISTS;
			}
		});
		// Cancelling the dialog prints nothing and returns normally.
		if (job.printDialog())
			job.print();
	}
}
