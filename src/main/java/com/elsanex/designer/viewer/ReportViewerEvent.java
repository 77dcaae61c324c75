/*
 * Event object that carries only its source, with no payload.
 */
package com.elsanex.designer.viewer;

import java.util.EventObject;

public class ReportViewerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ReportViewerEvent(Object source ) {
		super(source);
	}

}
