/*
 * One MultiChoice entry: subclasses give its text, image and id (the selection key), and it
 * carries a payload and a checked flag.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.graphics.Image;

abstract public class MultiChoiceOption<T> {
	
	private T object;
	
	abstract public String getText();
	abstract public Image getImage();
	abstract public Integer getId();
	
	public T getObject() {
		return object;
	}
	public void setObject(T o) {
		object = o;
	}
	
	boolean checked;
	
	public boolean isSelected() {
		return checked;
	}
	
	public void setSelected(boolean s) {
		checked = s;
	}
	
}
