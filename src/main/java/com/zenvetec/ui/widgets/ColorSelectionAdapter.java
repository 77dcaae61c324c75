package com.zenvetec.ui.widgets;

/**
 * Subclass this and implement colorSelected to react to a choice from the list.
 */
public abstract class ColorSelectionAdapter
{
	/**
	 * Dispara el evento cuando selecciono un color en la lista
	 * @param colorIndex El color seleccionado en las opciones
	 */
	public abstract void colorSelected(ColorItem colorIndex);
}
