/*
 * Builds the main window: preWindowOpen hides the standard cool bar, status line and perspective
 * bar, and createWindowContents replaces them with its own layout. The shell uses a FormLayout
 * with three parts stacked vertically: the ribbon toolbar at the top, a page area in the middle,
 * and a custom status bar 32 pixels high at the bottom. The workbench page is created inside the
 * middle area and grows to fill it. The status bar is also handed to the task manager, which uses
 * it to show task status.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	
	E2500StatusBar statusBar;
	
    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }
    
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1024,768));
        configurer.setShowCoolBar(false);
        configurer.setShowStatusLine(false);
        configurer.setShowPerspectiveBar(false);
    }
    
    @Override
    public void createWindowContents(Shell shell) {
    	super.createWindowContents(shell);
    	shell.setBackground(Activator.getDefault().getColorRegistry().get("background"));
    	IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
    	
		Composite pageComposite = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(pageComposite);
		
		// The manager is created on this shell before getInstance is called. The first tab bar it
		// returns is the control that the page area's top edge is attached to.
		ToolBarManager.createInstance(shell);
		RibbonTabFolder toolBarComposite = ToolBarManager.getInstance().getFirstTabBar();
		
		FormLayout layout = new FormLayout();
		// The shell's layout is replaced so that the FormData attachments set below take effect.
		shell.setLayout(layout);
		FormData compositeData = new FormData();
		compositeData.top = new FormAttachment(toolBarComposite,2);
		compositeData.left = new FormAttachment(0,3);
		compositeData.right = new FormAttachment(100,-4);
		// The bottom offset of -32 leaves exactly the status bar's height free. For example, on a
		// 768-pixel-high shell, the page area ends at 736 and starts 2 pixels below the toolbar,
		// with insets of 3 pixels on the left and 4 on the right.
		compositeData.bottom = new FormAttachment(100,-32);
		pageComposite.setLayoutData(compositeData);
		
		statusBar = new E2500StatusBar(shell);
		E2500TaskManager.INSTANCE.manager.setStatusBar(statusBar);
		
		// The status bar spans the full width and is pinned to the bottom edge, with a fixed
		// height of 32.
		compositeData = new FormData();
		compositeData.left = new FormAttachment(0,0);
		compositeData.right = new FormAttachment(100,0);
		compositeData.bottom = new FormAttachment(100,0);
		compositeData.height = 32;
		statusBar.setLayoutData(compositeData);
		
		// The page is a child of pageComposite, whose GridLayout is what makes the grabbing
		// GridData applied next fill the area.
		Control page = configurer.createPageComposite(pageComposite);
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(page);
    }
}
