/*
 * Declares the contract for a viewer of PDFFile reports: loading, replacing, clearing and
 * reloading a document, registering listeners, moving between pages and controlling zoom. Most
 * page moves and zoom actions are paired with a can… query of matching name.
 */
package com.elsanex.designer.viewer;

import com.sun.pdfview.PDFFile;

public interface IReportViewer {
	
	/**
	 * Integer codes accepted by setZoomMode and returned by getZoomMode.
	 */
	int ZOOM_MODE_NONE = 0;
	int ZOOM_MODE_ACTUAL_SIZE = 1;
	int ZOOM_MODE_FIT_WIDTH = 2;
	int ZOOM_MODE_FIT_HEIGHT = 3;
	int ZOOM_MODE_FIT_PAGE = 4;
	
	void loadDocument(String filename, boolean startLoading);
	void setDocument(PDFFile document);
	PDFFile getDocument();
	boolean hasDocument();
	void unsetDocument(String reason);
	String getReason();
	void addReportViewerListener(IReportViewerListener listener);
	void removeReportViewerListener(IReportViewerListener listener);
	void reload();
	boolean canReload();
	int getPageIndex();
	void setPageIndex(int pageIndex);
	void gotoNextPage();
	boolean canGotoNextPage();
	void gotoPreviousPage();
	boolean canGotoPreviousPage();
	void gotoLastPage();
	boolean canGotoLastPage();
	void gotoFirstPage();
	boolean canGotoFirstPage();
	void setZoom(double zoom);
	double getZoom();
	boolean canChangeZoom();
	void setZoomMode(int zoomMode);
	int getZoomMode();
	double[] getZoomLevels();
	void setZoomLevels(double[] zoomLevels);
	void zoomIn();
	boolean canZoomIn();
	void zoomOut();
	boolean canZoomOut();

}
