/*
 * Immutable pair of a clicked option cell's data and its checked state, sent in mouse event data.
 */
package com.zenvetec.ui.widgets;

public class OptionEvent {
	private Object optionObject;
	private boolean optionValue;
	
	public OptionEvent(Object o, boolean value) {
		optionObject = o;
		optionValue = value;
	}
	
	public Object getObject() {
		return optionObject;
	}
	
	public boolean getValue() {
		return optionValue;
	}
}
