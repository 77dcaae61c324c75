/*
 * Supplies the options a MultiChoice lists; it is asked again whenever the popup opens.
 */
package com.zenvetec.ui.widgets;

import java.util.ArrayList;

abstract public class MultiChoiceDataSource<T> {
	
	abstract public ArrayList<MultiChoiceOption<T>> getOptions();
	
}
