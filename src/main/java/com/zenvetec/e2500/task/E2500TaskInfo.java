/*
 * Plain mutable holder with no validation. Every field starts null and is read back exactly as it
 * was set, so a reader sees null for anything not set.
 */
package com.zenvetec.e2500.task;

import org.eclipse.swt.graphics.Image;

/**
 * What a failed task reports to the error dialog: an image (may be null), a title, a short
 * description and the extra detail.
 */
public class E2500TaskInfo {

	private Image image;
	private String title;
	private String shortDescription;
	private String extraDescription;

	public Image getImage() {
		return image;
	}

	/**
	 * Only the reference is stored; this class never disposes the Image.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getExtraDescription() {
		return extraDescription;
	}

	public void setExtraDescription(String extraDescription) {
		this.extraDescription = extraDescription;
	}
}
