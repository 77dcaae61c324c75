/*
 * Lays out one task error as an image on the left with a bold, enlarged title beside it. A bold
 * short description sits under the title, and an optional extra-description label spans the full
 * width below. A null image, title or short description leaves the matching label empty. A null
 * extra description skips creating that label, so lblExtraInfo may be null and both places that
 * use it check first. The two derived fonts are created per instance and freed when their labels
 * are disposed.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class E2500TaskErrorComposite extends Composite {

	Label lblImage;
	Label lblTitle;
	Label lblShortDescription;
	Label lblExtraInfo;
	
	public E2500TaskErrorComposite(Composite parent, int style, Image image, String title, String shortDescription, String extraDescription) {
		super(parent, style);
		
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginBottom = 5;
		layout.marginHeight = 5;
		layout.marginRight = 5;
		setLayout(layout);
		
		lblImage = new Label(this, SWT.NONE);
		lblImage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		if (image != null) {
			lblImage.setImage(image);
		}
		
		lblTitle = new Label(this, SWT.WRAP);
		lblTitle.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		if (title != null) {
			lblTitle.setText(title);
		}
		lblShortDescription = new Label(this, SWT.WRAP);
		lblShortDescription.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		if (shortDescription != null) {
			lblShortDescription.setText(shortDescription);
		}
		if (extraDescription != null) {
			// Only created when there is extra text, so the layout and setBackground code must
			// handle a null lblExtraInfo.
			lblExtraInfo = new Label(this, SWT.WRAP);
			lblExtraInfo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			lblExtraInfo.setText(extraDescription);
		}

		FormData formData = null;

		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		lblImage.setLayoutData(formData);
		
		formData = new FormData();
		// The title starts 10 px right of the image, with its top edge aligned to the image's top.
		formData.left = new FormAttachment(lblImage, 10);
		formData.top = new FormAttachment(lblImage, 0, SWT.TOP);
		formData.right = new FormAttachment(100);
		lblTitle.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblTitle, 2, SWT.LEFT);
		formData.top = new FormAttachment(lblTitle, 3);
		formData.right = new FormAttachment(100);
		// Attaching the bottom to the image's bottom ends the short description level with the
		// image, so the first row is as tall as the image.
		formData.bottom = new FormAttachment(lblImage, 0, SWT.BOTTOM);
		lblShortDescription.setLayoutData(formData);

		if (lblExtraInfo != null) {
			formData = new FormData();
			formData.left = new FormAttachment(0);
			// Extra info goes 2 px below the image, from the left edge, and stretches to the
			// composite's bottom edge.
			formData.top = new FormAttachment(lblImage, 2);
			formData.right = new FormAttachment(100);
			formData.bottom = new FormAttachment(100);
			lblExtraInfo.setLayoutData(formData);
		}
		
		// title
		FontData[] fontDatas = Activator.getDefault().getFontRegistry().get("defaultFont").getFontData();
		// Only the first FontData entry is changed: the title font becomes the registry font two
		// points larger, with bold added to its existing style.
		fontDatas[0].setHeight(fontDatas[0].getHeight() + 2);
		fontDatas[0].setStyle(SWT.BOLD | fontDatas[0].getStyle());
		// This font is not held by the registry, so without the dispose listener each composite
		// would leave a native font allocated.
		final Font font = new Font(parent.getDisplay(), fontDatas[0]);
		lblTitle.setFont(font);
		lblTitle.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		
		// message
		fontDatas = Activator.getDefault().getFontRegistry().get("defaultFont").getFontData();
		fontDatas[0].setStyle(SWT.BOLD | fontDatas[0].getStyle());
		final Font fontBold = new Font(parent.getDisplay(), fontDatas[0]);
		lblShortDescription.setFont(fontBold);
		lblShortDescription.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				fontBold.dispose();
			}
		});
		
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		if (lblExtraInfo != null) {
			lblExtraInfo.setBackground(color);
		}
		lblImage.setBackground(color);
		lblShortDescription.setBackground(color);
		lblTitle.setBackground(color);
	};

}
