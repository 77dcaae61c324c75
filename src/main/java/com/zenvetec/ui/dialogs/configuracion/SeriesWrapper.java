/*
 * Public mutable holder pairing a series name with an Integer id.
 */
package com.zenvetec.ui.dialogs.configuracion;

public class SeriesWrapper {
	
	public String name;
	public Integer id;
}
