/*
 * Builds a ribbon tab for a CFDI's XML view holding a single PDF button, created with the
 * "VerPdfAction" id, which callers reach through getVistaPdf.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

public class ToolBarVistaXml extends ToolBar {
	
	private RibbonButton vistaPdf;

	
	
	public ToolBarVistaXml(RibbonTabFolder toolBarComposite ){
		
		RibbonTab ft0 = new RibbonTab(toolBarComposite,"Vista del CFDI en XML");
		
		//Group1
		RibbonGroup tbGroup = new RibbonGroup(ft0,"Vista Preva");		
		vistaPdf = addButton("VerPdfAction", "Ver\n PDF", tbGroup, null);

		
	}

	
	public RibbonButton getVistaPdf(){
		
		return vistaPdf;
		
	}
}
