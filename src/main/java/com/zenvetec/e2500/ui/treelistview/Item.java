/*
 * Node of a navigation tree. The constructors set id, title and image once, and setParent links
 * the item under another item or leaves it at the root. equals and hashCode walk the parent chain,
 * so an item's identity depends on where it sits in the tree.
 */
package com.zenvetec.e2500.ui.treelistview;

import org.eclipse.swt.graphics.Image;

/**
 * Model of one row of the navigation trees. The id orders the rows and names the period or
 * initial the row stands for; the title is the caption shown. 
 * 
 * Two items are equal when their ids and their parents are equal, so the same month under two
 * years are different rows, and a new item with the same id and parent finds the existing one.
 *
 */
public class Item {

	private String id;
	private String title;
	private Image image;
	private Item parent;
	private Object object;
	
	/**
	 * Uses the title as the id too, with no image.
	 */
	public Item(String title) {
		this(title,title,null);
	}
	
	/**
	 * Uses the title as the id too.
	 */
	public Item(String title, Image img) {
		this(title,title,img);
	}
	
	public Item(String id,String title, Image img) {
		this.id = id;
		this.title = title;
		this.image = img;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Null for the rows at the root of the tree.
	 */
	public Item getParent() {
		return parent;
	}

	/**
	 * Changing the parent changes hashCode, so an item must not be re-parented while it sits in a
	 * hash-based collection.
	 */
	public void setParent(Item parent) {
		this.parent = parent;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public int hashCode() {
		// Example: a root item hashes to 31 * id.hashCode(). A child adds its parent's hash, which
		// recurses up to the root.
		int result = (id == null) ? 0 : id.hashCode();
		return 31 * result + ((parent == null) ? 0 : parent.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Item other = (Item) obj;
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		if (parent == null)
			return other.parent == null;
		return parent.equals(other.parent);
	}
}
