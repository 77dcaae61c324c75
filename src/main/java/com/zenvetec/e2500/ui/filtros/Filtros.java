/*
 * Base composite for each filter widget. It applies the shared font and background colour from the
 * plugin registries and keeps IFiltroChange listeners, which fireChangeListener calls in the order
 * they were added.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class Filtros extends Composite {

	
	private ArrayList<IFiltroChange> filtros;
	
	
	
	public  Filtros(Composite parent, int style) {
		super(parent, style);
		filtros = new ArrayList<IFiltroChange>();
		setFont( Activator.getDefault().getFontRegistry().get("defaultFont") );
		
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		setBackground( backgroundColor );
	}
	
	/**
	 * Does nothing here; subclasses that hold input override it.
	 */
	public void clean(){		
	}
	
	public void addChangeListener( IFiltroChange l ){
		filtros.add( l );
	}
	
	
	public void fireChangeListener(){
		for ( IFiltroChange fa : filtros ){
			fa.change();
		}
	}
	

}
