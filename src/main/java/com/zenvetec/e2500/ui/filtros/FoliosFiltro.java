/*
 * Folio range filter laid out from left to right as the label "Folios del:", a "from" field, " al
 * " and a "to" field. Both fields take only digits, and Enter in either field posts
 * "INVOICE_NEEDS_UPDATE". getDesde and getHasta hand FiltroFacturas.getQuery the raw text, or null
 * for an empty field.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.notifications.NotificationCenter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class FoliosFiltro extends Filtros {

	private Text txDel;
	private Text txAl;
	
	public FoliosFiltro(Composite parent, int style) {
		super( parent, style );
		
		Color letras = new Color( Display.getCurrent(), 127, 157, 185 );
		setLayout( new FormLayout() );
		
		// Both number fields are 65px wide.
		int width_field = 65;
		
		
		Label lblFolios = new Label(this, SWT.NONE);
		lblFolios.setText( "Folios del:" );
		lblFolios.setForeground( letras );
		FormData lblData = new FormData();
		lblData.left = new FormAttachment( 0 );
		lblData.top = new FormAttachment( 0 );
		
		lblFolios.setBackground( Activator.getDefault().getColorRegistry().get( "background" ) );
		
		lblFolios.setLayoutData( lblData );
		
	
		
		txDel = new Text( this, SWT.BORDER  );			
		FormData txDelData = new FormData();
		txDelData.left = new FormAttachment( lblFolios, 5 );
		txDelData.top = new FormAttachment( 0 );
		txDelData.width = width_field;
		txDel.setLayoutData( txDelData );	
		
		Label lblAl = new Label( this , SWT.NONE);
		FormData lblAlData = new FormData();
		lblAl.setText( " al " );
		lblAl.setBackground( Activator.getDefault().getColorRegistry().get( "background" ) );
		lblAlData.top = new FormAttachment( 0 );
		lblAlData.left = new FormAttachment( txDel , 2);
		lblAl.setLayoutData( lblAlData );
		lblAl.setForeground( letras );
		
		txAl = new Text( this, SWT.BORDER );			
		FormData txAlData = new FormData();
		txAlData.left = new FormAttachment( lblAl , 2);
		txAlData.top = new FormAttachment( 0 );
		txAlData.width = width_field;
		txAl.setLayoutData( txAlData );	
		
		
		// Vetoes the whole insertion if any inserted character falls outside '0' to '9'. For
		// example, typing or pasting "12a" is rejected entirely, while "123" is accepted.
		// Deletions carry empty text, so the loop runs zero times and they pass.
		Listener only_numbers = new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				String string = e.text;

				char [] chars = new char [string.length()];
				string.getChars (0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) {
					if ('0' > chars [i] || chars [i] > '9') {
						e.doit = false;
						return;
					}
				}
				
			}
		};
		
		
		// The same listener instance guards both fields.
		txAl.addListener( SWT.Verify, only_numbers );
		txDel.addListener( SWT.Verify, only_numbers );
		
		
		txDel.addListener( SWT.DefaultSelection, new Listener(){

			@Override
			public void handleEvent(Event e) {			
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null );
			}
			
		});
		
		txAl.addListener( SWT.DefaultSelection, new Listener(){

			@Override
			public void handleEvent(Event e) {				
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null );
			}
			
		});
		
		txDel.setFont(  Activator.getDefault().getFontRegistry().get("defaultFont") );
		txAl.setFont(  Activator.getDefault().getFontRegistry().get("defaultFont") );
		lblAl.setFont(  Activator.getDefault().getFontRegistry().get("defaultFont") );
		lblFolios.setFont(  Activator.getDefault().getFontRegistry().get("defaultFont") );
		
		
		letras.dispose();
		
	}

	/**
	 * The text is returned as typed and not parsed into a number: "" gives null and "120" gives
	 * "120"; getHasta works the same way for the other field.
	 */
	public String getDesde(){
		
		if ( txDel.getText().length() == 0 ){
			return null;
		}
		return txDel.getText();
		
	}
	public String getHasta(){
		
		if ( txAl.getText().length() == 0 ){
			return null;
		}
		return txAl.getText();
	}
	
	/**
	 * Empties both fields; the Verify listener lets this through because empty text has no
	 * characters to reject.
	 */
	@Override
	public void clean() {		
		txDel.setText( "" );
		txAl.setText(  "" );
	}
	
}
