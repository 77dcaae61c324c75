/*
 * Attaches a JFace content proposal popup to an SWT control, and optionally a down-arrow button
 * beside it that toggles the popup. createAutoCompleteAdapter builds the adapter that open, close,
 * switchState and setEnabled act on, so it has to be called first. A null provider leaves no
 * adapter, and then switchState and setEnabled do nothing. addButton can also rewire FormLayout
 * data so the button sits against the control's right side.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

public class AutoComplete {
	   /**
	    * Parsed with KeyStroke into the key that opens the proposal popup.
	    */
	   private static final String KEY_PRESS = "Enter";
	    private IContentProposalProvider provider;
	    private ContentProposalAdapterCustom adapter;
	    private Control control;
	    private Button button;

	    public AutoComplete(Control control) {
	        super();
	        this.control = control;

	    }

	    public void createAutoCompleteAdapter(IContentProposalProvider provider) {
	        createAutoCompleteAdapter(provider, new TextContentAdapter());
	    }

	    /**
	     * Uses Enter as the activation key; if parsing fails, ks stays null and is passed on as
	     * null.
	     */
	    public void createAutoCompleteAdapter(IContentProposalProvider provider, IControlContentAdapter controlContent) {
	        KeyStroke ks = null;
	        try {
	            ks = KeyStroke.getInstance(KEY_PRESS);
	        } catch (ParseException e) {

	        }
	        createAutoCompleteAdapter(provider, controlContent, ks);
	    }

	    /**
	     * A null provider sets the adapter to null instead of building one, and a null content
	     * adapter falls back to a TextContentAdapter. Accepted proposals replace the control's
	     * whole text rather than being inserted.
	     */
	    public void createAutoCompleteAdapter(IContentProposalProvider provider, IControlContentAdapter controlContent,
	            final KeyStroke keyStroke) {

	        this.provider = provider;
	        if (controlContent == null) {
	            controlContent = new TextContentAdapter();
	        }

	        if (this.provider == null) {
	            adapter = null;
	        }else {
	            adapter = new ContentProposalAdapterCustom(control, controlContent, this.provider, keyStroke, null);
	        	adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	        }
	    }
	   
	    /**
	     * The button goes into the control's parent, and each click toggles the popup. When
	     * withFormData is true, the control's layout data must already be a FormData.
	     */
	    public Button addButton(final boolean withFormData) {
	        button = new Button(control.getParent(), SWT.ARROW | SWT.DOWN);

	        button.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent event) {
	                switchState();
	            }
	        });

	 

	        if (withFormData == true) {
	            FormData controlFormData = (FormData) control.getLayoutData();
	            FormData data = new FormData();

	            // Without a right attachment, the button is placed just right of the control, and
	            // a fixed width shrinks by 20 (150 becomes 130) to make room. Otherwise the button
	            // takes over the control's right attachment, and the control's right edge is
	            // attached to the button.
	            if (controlFormData.right == null) {
	                if (controlFormData.width > 0) {
	                	controlFormData.width = controlFormData.width - 20;
	                }

	                data.left = new FormAttachment(control, 0);
	            } else {
	                data.right = controlFormData.right;
	                controlFormData.right = new FormAttachment(button, 0);
	            }

	            data.width = 20;
	            // The offsets -1 and 1 make the button reach one pixel past the control at both
	            // top and bottom.
	            data.top = new FormAttachment(control, -1, SWT.TOP);
	            data.bottom = new FormAttachment(control, 1, SWT.BOTTOM);
	            button.setLayoutData(data);
	        }
	        return button;
	    }

	    public void setEnabled(boolean enabled) {
	        if (adapter != null) {
	            adapter.setEnabled(enabled);
	            // The button, when addButton made one, shows only while the adapter is enabled.
	            if (button != null)
	                button.setVisible(enabled);
	        }
	    }

	    public void open() {
	        adapter.openProposalPopup();
	    }

	    /**
	     * Switches between open and closed based on whether the popup is showing now, and does
	     * nothing when no adapter was built.
	     */
	    public void switchState() {
	        if (adapter == null) {
	            return;
	        }
	        if (adapter.isProposalPopupOpen()) {
	            close();
	        } else {
	            open();
	        }
	    }

	    public void close() {
	        adapter.closeProposalPopup();
	    }
}
