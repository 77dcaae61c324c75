/*
 * ReportViewer calls each registered listener in registration order, with one event object shared
 * by all listeners for a single change.
 */
package com.elsanex.designer.viewer;

import java.util.EventListener;

/**
 * Told whenever the viewer's document, page or zoom changes; the event's source is the viewer.
 */
public interface IReportViewerListener extends EventListener {
	void viewerStateChanged(ReportViewerEvent event);
}
