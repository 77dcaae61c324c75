/*
 * Rich text editor for HTML content that wires the library's HTML converter and color factory into
 * the base widget. When filterControlTags is true, a verify listener rejects edits that would
 * insert angle brackets. It also drops a repeated multi-character insert arriving at the same
 * event time.
 */
package com.zenvetec.ui.widgets;

import com.iconic.richtexteditor.IStyledTextWidgetImageCreator;
import com.iconic.richtexteditor.RichTextEditorWidget;
import com.iconic.richtexteditor.RichTextEditorWidgetFeatureSet;
import com.iconic.richtexteditor.html.HTMLColorModel;
import com.iconic.richtexteditor.html.HTMLColorSelectionFactory;
import com.iconic.richtexteditor.html.HTMLConverter;
import com.iconic.richtexteditor.html.HTMLTextModel;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;

public class HTMLTextEditorWidget extends RichTextEditorWidget<HTMLTextModel, HTMLColorModel> {

	public HTMLTextEditorWidget(
			RichTextEditorWidgetFeatureSet featureSet,
			IStyledTextWidgetImageCreator imageCreator,
			Composite parent,
			String toolTipText,
			boolean filterControlTags,
			int font,
			int size,
			int color) {
		super(
				featureSet,
				new HTMLConverter(),
				HTMLColorSelectionFactory.getInstance(),
				imageCreator,
				parent,
				toolTipText,
				font,
				size,
				color
			);
		
		// Without filtering, no listener is attached and any text, tags included, reaches the
		// editor.
		if ( !filterControlTags )
		{
			return;
		}
		TagFilterListener verifyListener = new TagFilterListener();
		addVerifyListener(verifyListener);
	}

	private class TagFilterListener implements VerifyListener {
		
		/**
		 * Text and time of the last accepted insert, used only to detect an immediate duplicate.
		 */
		private int lastTime = 0;
		private String lastText = "";
		
		@Override
		public void verifyText(VerifyEvent e) {
			if (e.doit && e.text != null) {
				// A multi-character text equal to the previous accepted one with the same event
				// time (difference below 1) is vetoed once; clearing lastText lets a third
				// identical insert through.
				if (lastText.equals(e.text)
						&& e.text.length() > 1
						&& (Math.abs(lastTime - e.time) < 1)) {
					lastText = "";
					e.doit = false;
					return;
				}
				boolean isOk = isTagFree(e.text);
				if (isOk) {
					lastText = e.text;
					lastTime = e.time;
				} else {
					e.doit = false;
				}
			}
		}

		/**
		 * Any '<' or '>' anywhere in the inserted text vetoes the whole edit, so pasted text
		 * containing either is refused entirely.
		 */
		private boolean isTagFree(String text) {
			if (text.indexOf('>') >= 0) {
				// > is never allowed
				return false;
			} else {
				// < is never allowed either
				if (text.indexOf('<') >= 0) {
					return false;
				} else {
					return true;
				}
			}
		}
	}
}
