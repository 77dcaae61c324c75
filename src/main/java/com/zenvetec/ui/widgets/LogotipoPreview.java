/*
 * Composite that hosts a report viewer's control, filling the whole area in a single-column grid
 * with small margins; getReportViewer exposes the viewer so callers can drive what it shows.
 */
package com.zenvetec.ui.widgets;

import com.elsanex.designer.viewer.IReportViewer;
import com.elsanex.designer.viewer.ReportViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class LogotipoPreview extends Composite {
	private ReportViewer reportViewer;

	public LogotipoPreview(Composite parent, int style) {
		super(parent, style);
		createContents();
	}

	private void createContents() {
		Color white = new Color(Display.getDefault(), 255, 255, 255);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 2;
		setLayout(layout);
		
		// The viewer's control is created inside this composite and set to grow in both directions
		// with a white background.
		this.reportViewer = new ReportViewer(SWT.NULL);
		Control control = reportViewer.createControl(this);
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		control.setBackground(white);
		
		white.dispose();
	}

	public IReportViewer getReportViewer() {
		return this.reportViewer;
	}
}
