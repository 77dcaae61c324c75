/*
 * Reacts to perspective switches by showing the matching ribbon toolbar and notifying listeners
 * whether pagination should be hidden.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.notifications.NotificationCenter;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;

public class E2500PerspectiveAdapter extends PerspectiveAdapter{

	@Override
	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspectiveDescriptor) {
		super.perspectiveActivated(page, perspectiveDescriptor);
		
		// The main perspective, the one the workbench opens first, shows the invoices toolbar and
		// hides pagination. The clients perspective shows its own toolbar and pagination. Any
		// other id changes nothing.
		if(perspectiveDescriptor.getId().equals("com.zenvetec.e2500.perspective")){
			ToolBarManager.getInstance().showFacturasToolBar();
			NotificationCenter.INSTANCE.notify("notification_hide_pagination",true);
		}else if(perspectiveDescriptor.getId().equals("com.zenvetec.e2500.perspectiveClientes")){
			ToolBarManager.getInstance().showClientesToolBar();
			NotificationCenter.INSTANCE.notify("notification_hide_pagination",false);
		}
		
	}
}
