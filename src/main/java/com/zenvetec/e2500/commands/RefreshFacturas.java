/*
 * Reloads nothing itself. It posts "INVOICE_NEEDS_UPDATE" with a null payload through the
 * NotificationCenter singleton and leaves the reload to whatever is registered for that name.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.notifications.NotificationCenter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * "Actualizar Registros": recarga la tabla de facturas con el periodo y los filtros actuales.
 */
public class RefreshFacturas extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
		return null;
	}
}
