package com.zenvetec.e2500.ui.treelistview;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

/**
 * Model with children. Children represent possibles
 * states the GroupItem can take. e.g. Por Categoria items
 * the selection can select each category listed in the database. 
 * 
 *
 */
public class GroupItem  extends Item{

	 private ArrayList<Item> items = new ArrayList<Item>();
	 
	
	 
	/**
	 * Uses the title as the id too, with no image.
	 */
	public GroupItem( String title) {
		 this(title,title,null);
		
	}
	
	public GroupItem(String id,String title) {
		 super(id,title,null);
		
	}
	
	public GroupItem(String title, Image img) {
		super(title,title,img);
	}
	
	public GroupItem(String id,String title, Image img) {
		super(id,title,img);
	}
	public ArrayList<Item> getItems() {
		return items;
	}
	/**
	 * Stores the list as given. Unlike addItem, it does not set the children's parent.
	 */
	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
	
	/**
	 * The parent link is what lets callers recognise a child by getParent() == group.
	 */
	public void addItem( Item item){
		items.add(item);
		item.setParent(this);
	}
}
