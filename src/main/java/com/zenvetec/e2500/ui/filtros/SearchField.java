/*
 * Quick search box with grey placeholder text, a magnifier image painted at its right edge and a
 * hidden reset button. The holden flag records whether the box shows the placeholder instead of
 * user text. Gaining focus clears the placeholder, losing focus on an empty box restores it, and
 * each key release recomputes the flag from the text length. FiltroFacturas reads validContent to
 * decide whether the text counts as a search value.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.widgets.ExButton16;
import com.zenvetec.ui.widgets.RenderImageOfficeExButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class SearchField extends Filtros {

	private Text text;
	/**
	 * True while the placeholder is displayed; it starts true because the constructor writes the
	 * placeholder into the box.
	 */
	private boolean holden = true;
	private ExButton16 resetQS;
	
	
	public boolean validContent(){
		return !holden;
	}
	
	String texthold = "Buscar por RFC, Razón Social o UUID..";
	
	public Text getTextControl(){
		return text;
	}
	
	/**
	 * Shows the new placeholder at once, replacing any typed text, and marks the box as holding
	 * the placeholder.
	 */
	public void setTextHolder( String txHolder ){
		texthold = txHolder;
		Color holderColor = new Color( Display.getDefault(), 214, 214, 214  );
		text.setForeground( holderColor );
		text.setText( texthold );		
		holden = true;
		holderColor.dispose();
	}
	
	
	
	public SearchField(Composite parent) {
		super(parent, SWT.NONE);
		
		final Color holderColor = new Color( Display.getDefault(), 214, 214, 214  );
		final Color normalColor = new Color( Display.getDefault(), 0, 0, 0 );
		
		FormLayout mainLayout = new FormLayout();
		setLayout( mainLayout );
		
		// Bordered inner composite holding the text and the reset button. The text stops 18px
		// short of the right edge, leaving a strip where the button sits and the icon is painted.
		Composite searchComposite = new Composite( this, SWT.BORDER | SWT.SINGLE );
		
		FormData mainData = new FormData();		
		mainData.top = new FormAttachment(0);
		mainData.bottom = new FormAttachment( 100 );
		mainData.left = new FormAttachment( 0 );		
		mainData.right = new FormAttachment( 100 );
		
		searchComposite.setLayoutData( mainData );		
		searchComposite.setLayout( new FormLayout() );
		
		FormData field_data = new FormData();		
		field_data.top = new FormAttachment( 0, 2 );
		field_data.bottom = new FormAttachment( 100 );
		field_data.left = new FormAttachment( 0 );
		field_data.right = new FormAttachment( 100 , -18);
		
		text = new Text( searchComposite, SWT.NONE );
		text.setFont(  Activator.getDefault().getFontRegistry().get("defaultFont") );
		text.setForeground( holderColor );
		text.setText( texthold  );
		text.setToolTipText( "Buscar" );
		
		text.setLayoutData( field_data );
		
		
		resetQS = new ExButton16( searchComposite , SWT.NONE);
		
		FormData resetQS_data = new FormData();
		resetQS_data.top = new FormAttachment(0);
		resetQS_data.bottom = new FormAttachment( 100 );
		resetQS_data.left = new FormAttachment(  100 , -18);
		resetQS_data.right = new FormAttachment( 100 );
		resetQS.setLayoutData( resetQS_data );
		
		resetQS.setRenderer( new RenderImageOfficeExButton(  Activator.getDefault().getImageRegistry().get( "clearFilter" ) ));			
		
		searchComposite.setVisible( true );
		resetQS.setVisible( false );
		
		searchComposite.addPaintListener( new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Composite control = (Composite)e.widget;
				
				
				Image lupita = Activator.getDefault().getImageRegistry().get("BuscarHolder");
				// The icon is drawn 20px from the right edge and vertically centred, then lifted
				// by 2px; for example, a height of 22 and an icon 16px tall give y = 11 - 8 - 2 =
				// 1.
				int x  = control.getBounds().width - 20 ;
				int y  = (control.getBounds().height /2) - (lupita.getBounds().height /2) - 2; 				
				
				e.gc.drawImage(  Activator.getDefault().getImageRegistry().get("BuscarHolder") , x , y );
				
			}
		});
		
		
		
		text.addFocusListener( new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				Text text = (Text)e.widget;
				String content  = text.getText();
				// Leaving an empty box puts the placeholder back and marks it as held.
				if ( content.length() <= 0){
					text.setForeground( holderColor );
					text.setText( texthold );
					holden = true;
				}
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				
				// Clears only the placeholder, so typed text survives a focus change; holden stays
				// true until a key release finds text.
				if ( holden ){
					text.setText(  "" );					
					text.setForeground( normalColor );
				}
			}
		} );
		
		text.addKeyListener( new org.eclipse.swt.events.KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				// For example, typing "a" sets holden to false, and deleting back to "" sets it to
				// true again.
				if ( text.getText().length() > 0 ){
					holden = false;
				}else{
					holden = true;
				}				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
			}
		});
		
		
		searchComposite.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_LIST_BACKGROUND  ) );
		
		
	}
	
	/**
	 * Restores the placeholder and the flag, the same state that losing focus on an empty box
	 * produces.
	 */
	@Override
	public void clean() {		
		Color holderColor = new Color( Display.getDefault(), 214, 214, 214  );
		text.setForeground( holderColor );
		text.setText( texthold );		
		holden = true;
	}

}
