/*
 * Overrides none of ActionBarAdvisor's hooks, so it creates no actions and fills no menu bar, cool
 * bar or status line.
 */
package com.zenvetec.e2500.ui;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Sin menús ni barras estándar: las acciones viven en la barra de cinta (ToolBarManager).
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}
}
