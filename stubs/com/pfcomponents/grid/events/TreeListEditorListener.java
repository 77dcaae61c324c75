/* Stand-in for the unserved com.pfcomponents grid library: listener for in-place cell editing.
 * Order: beforeEdit (editor created), initialize (editor placed, about to take focus), afterEdit
 * (value applied, editor closed). A cancelled edit sends no afterEdit. */
package com.pfcomponents.grid.events;

public interface TreeListEditorListener {
	void beforeEdit(BeforeEditEvent event);

	void initialize(EditEvent event);

	void afterEdit(AfterEditEvent event);
}
