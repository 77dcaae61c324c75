/*
 * Builds a maximized window that shows a PDF invoice preview and an XML viewer in the same area
 * below a ribbon toolbar, with one toolbar for each view. The constructor only stores the style
 * bits, and create() builds every widget, so the getters return null until create() has run. The
 * flag bits choose how the PDF toolbar is built, and showXML and showPDF swap which view and which
 * toolbar are visible.
 */
package com.zenvetec.ui.dialogs.facturas;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.e2500.ui.toolBar.ToolBarVistaPDFFactura;
import com.zenvetec.e2500.ui.toolBar.ToolBarVistaXml;
import com.zenvetec.ui.dialogs.Window;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.zenvetec.ui.widgets.SyntaxXmlViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class VistaPDFFacturaWindow extends Window {
	private ToolBarVistaPDFFactura toolbarPreview;
	private ToolBarVistaXml toolbarXml;
	RibbonTabFolder toolBarPreviewComposite;
	RibbonTabFolder toolBarXMLComposite;
	SyntaxXmlViewer xmlViewer;
	VistaPreviaFacturaComposite vistaPDF;
	/**
	 * These are bit flags passed as the constructor style; create() tests them with a bitwise AND,
	 * so several can be combined in one int.
	 */
	public static int CANCELADO=1;
	public static int COTIZACION=2;
	public static int NINGUNO=0;
	int flags;
	public VistaPDFFacturaWindow(int style) {
		flags = style;
	}

	public ToolBarVistaPDFFactura getPDFToolBar(){
		return toolbarPreview;
	}
	public ToolBarVistaXml getXMLToolBar(){
		return toolbarXml;
	}
	@Override
	public void create() {
		super.create();
		// The window gets 1024x768 as both its size and its minimum size before it is maximized,
		// so restoring it from maximized never shrinks it below that.
		shell.setSize(1024, 768);
		shell.setMinimumSize(1024, 768);
		shell.setLayout(new FormLayout());
		shell.setMaximized(true);
		shell.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		// Escape cierra la ventana
		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.detail) {
				case SWT.TRAVERSE_ESCAPE:
					shell.close();
					// Setting detail to TRAVERSE_NONE and doit to false stops SWT from carrying
					// out its own traversal for this Escape press once the shell has been closed.
					event.detail = SWT.TRAVERSE_NONE;
					event.doit = false;
					break;
				}
			}
		});
		toolBarPreviewComposite= new RibbonTabFolder(shell, SWT.NONE);
		toolBarXMLComposite= new RibbonTabFolder(shell, SWT.NONE);
		// CANCELADO is checked first, so flags 3 (both bits set) builds the cancelled toolbar
		// (false, true). Only COTIZACION without CANCELADO gives (true, false), and NINGUNO or
		// other bits such as 4 give (false, false).
		if ((CANCELADO & flags)==CANCELADO) {
			toolbarPreview = new ToolBarVistaPDFFactura(toolBarPreviewComposite, false, true);
		} else if((COTIZACION & flags)==COTIZACION){
			toolbarPreview = new ToolBarVistaPDFFactura(toolBarPreviewComposite, true, false);
		} else {
			toolbarPreview = new ToolBarVistaPDFFactura(toolBarPreviewComposite, false, false);
		}
		toolbarXml= new ToolBarVistaXml(toolBarXMLComposite);
		ToolBarManager.configureToolBarLayoutData(toolBarPreviewComposite);
		ToolBarManager.configureToolBarLayoutData(toolBarXMLComposite);
		// Only the XML toolbar is hidden here; the PDF toolbar starts visible, and both content
		// widgets keep their default visibility until showXML or showPDF is called.
		toolBarXMLComposite.setVisible(false);
		vistaPDF = new VistaPreviaFacturaComposite(shell, SWT.NONE);
		xmlViewer = new SyntaxXmlViewer(shell);
		FormData compositeData = new FormData();
		compositeData.top = new FormAttachment(toolBarPreviewComposite,0);
		compositeData.left = new FormAttachment(0,0);
		compositeData.right = new FormAttachment(100,0);
		compositeData.bottom = new FormAttachment(100,0);
		FormData xmlCompositeData = new FormData();
		// Both content widgets get identical attachments, from under the preview toolbar to the
		// shell's edges, so they overlap and visibility alone decides which one is seen.
		xmlCompositeData.top = new FormAttachment(toolBarPreviewComposite,0);
		xmlCompositeData.left = new FormAttachment(0,0);
		xmlCompositeData.right = new FormAttachment(100,0);
		xmlCompositeData.bottom = new FormAttachment(100,0);
		xmlViewer.getControl().setLayoutData(xmlCompositeData);
		vistaPDF.setLayoutData(compositeData);
	}
	
	public VistaPreviaFacturaComposite getPDFComposite(){
		return vistaPDF;
	}
	
	/**
	 * showXML and showPDF are exact inverses that each set all four visibilities, so they can be
	 * called in any order and any number of times.
	 */
	public void showXML() {
		xmlViewer.getControl().setVisible(true);
		vistaPDF.setVisible(false);
		toolBarXMLComposite.setVisible(true);
		toolBarPreviewComposite.setVisible(false);
	}
	
	public void showPDF() {
		xmlViewer.getControl().setVisible(false);
		vistaPDF.setVisible(true);
		toolBarXMLComposite.setVisible(false);
		toolBarPreviewComposite.setVisible(true);
	}
	
	public SyntaxXmlViewer getXmlViewer() {
		return xmlViewer;
	}
	
}
