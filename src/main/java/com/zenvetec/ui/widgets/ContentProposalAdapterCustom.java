/*
 * Extends the JFace proposal adapter so that, after the popup opens on a Text control, an empty
 * result is reported in a modal message dialog. For controls other than Text the behavior is the
 * parent's alone. closeProposalPopup only delegates, which makes it public.
 */
package com.zenvetec.ui.widgets;

import com.zenvetec.ui.dialogs.MessageDialog;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

class ContentProposalAdapterCustom extends ContentProposalAdapter
{

	public ContentProposalAdapterCustom(Control control,
			IControlContentAdapter controlContentAdapter,
			IContentProposalProvider proposalProvider, KeyStroke keyStroke,
			char[] autoActivationCharacters)
	{
		super(control, controlContentAdapter, proposalProvider, keyStroke, autoActivationCharacters);
	}

    @Override
	public void openProposalPopup() 
	{		
		super.openProposalPopup();
		if (getControl() instanceof Text) 
		{
			Text text = (Text) getControl();
			// The provider is queried again with the whole text and the start of the selection as
			// position; if that returns no proposals, the dialog opens on the active shell.
			if (getContentProposalProvider().getProposals(text.getText(), text.getSelection().x).length==0)
			{
				MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
				dialog.setMessage("No hay elementos que mostrar");
				dialog.setTitle("Busqueda");
				dialog.open();
			}	
		}
	}

	@Override
	public void closeProposalPopup() 
	{
		super.closeProposalPopup();
	}
}
