/*
 * Base for the ribbon tool bars: addButton builds one button in a group, takes its image from the
 * plug-in's image registry by key and, when the registry also holds that key with the suffix
 * Disable, uses that image for the disabled state.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

public class ToolBar {

	protected RibbonButton addButton(String image, String text, RibbonGroup tbGroup,String command)
	{
		final RibbonButton button = new RibbonButton(tbGroup, Activator.getDefault().getImageRegistry().get(image), text, RibbonButton.STYLE_NO_DEPRESS | 0x10);		
		// With a null command id no listener is attached, so the caller must add its own handler,
		// as the restart and preview buttons do.
		if(command!=null){
			final String cmd=command;
			button.addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) 
				{
					// Services are looked up on each click; the command runs with an empty
					// parameter map and the current evaluation state through executeWithChecks,
					// and any failure is printed rather than thrown.
					ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
					IEvaluationService evaluationService = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
					try{
						final Command theCommand = commandService.getCommand(cmd);
						theCommand.executeWithChecks(new ExecutionEvent(theCommand, new HashMap<Object, Object>(), this, evaluationService.getCurrentState()));
					} catch(Exception exception){
						exception.printStackTrace();
					}
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}	
		
		final Image disabledImage = Activator.getDefault().getImageRegistry().get(image+"Disable");
		if (disabledImage != null)
		{
			button.setDisabledImage(disabledImage);
		}
		return button;	
	}
}
