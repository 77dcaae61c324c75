/*
 * Draws a ribbon on an SWT canvas and routes mouse input to it. The ribbon is a row of tabs and,
 * under it, the groups and items of the selected tab. Tabs come in through tabAdded, which lays
 * out their bounds left to right. The paint listener draws the background, the bar, then each tab
 * according to its flags. Mouse handlers keep the hover tab, the hover item and the pressed item
 * in fields that paint and later events read. The row and bar heights are static caches measured
 * from the "defaultFont" metrics on the current Display. The collapsed flag shrinks the reported
 * bounds to the tab row.
 */
package com.zenvetec.ui.ribbon;

import com.zenvetec.e2500.ui.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The folder is its own mouse and mouse-move listener; the constructor registers it for both.
 */
public class RibbonTabFolder extends Canvas implements MouseListener, MouseMoveListener {

	/**
	 * List order is display order: recalculateTabBounds gives each tab its index and its x
	 * position from this order.
	 */
	private List<RibbonTab> mTabs;

	/**
	 * These spacing and margin values are non-final statics, so changing one affects every folder.
	 * Only layout and height computations that run after the change see it.
	 */
	public static int FIRST_TAB_SPACING = 46;
	public static int TAB_SPACING = 1;
	public static int TEXT_SPACING_SIDE = 9;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_HOVER = 1;
	public static final int STATE_HOVER_SELECTED = 2;
	public static final int STATE_INACTIVE = 3;

	public static int MARGIN_BUTTON_TEXT = 2;
	public static int MARGIN_TOP = 2;
	public static int MARGIN_BOTTOM = 6;
	public static int MARGIN_TAB_TOP = 5;
	public static int MARGIN_TAB_BOTTOM = 5;

	/**
	 * Lazily filled caches shared by all instances. They are measured with the font present at the
	 * first call and are never recomputed.
	 */
	private static Integer tabBarHeight = null;
	private static Integer tabHeight = null;

	private static RibbonRender mTabPainter = new RibbonRender();

	/**
	 * mHoverTab is the tab last marked hover by mouseMove. mouseExit clears that tab's hover flag
	 * but keeps this reference.
	 */
	private RibbonTab mHoverTab;
	private RibbonTab mSelectedTab;
	private boolean mCollapsedTabFolder;
	private boolean drawEmptyTabs = true;
	/**
	 * mItemHover is the item under the pointer. mItemSelected is the item pressed by mouseDown and
	 * awaiting mouseUp.
	 */
	private AbstractRibbonGroupItem mItemHover;
	private AbstractRibbonGroupItem mItemSelected = null;

	/**
	 * Get the total height of the ribbon (tab row plus tab bar)
	 * 
	 * @return height in pixels
	 */
	public static int getRibbonHeight() {
		return getTabHeight() + getTabBarHeight();
	}

	/**
	 * Get the height of the tab row
	 * 
	 * @return height in pixels
	 */
	public static int getTabHeight() {
		// Example: a font height of 15 gives 15 + 5 + 5 = 25 pixels.
		if (tabHeight == null) {
			GC gc = new GC(Display.getCurrent());
			gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			int height = gc.getFontMetrics().getHeight();
			gc.dispose();
			tabHeight = height + MARGIN_TAB_TOP + MARGIN_TAB_BOTTOM;
		}
		return tabHeight;
	}

	/**
	 * Get the total height of the ribbon bar
	 * 
	 * @return height in pixels
	 */
	public static int getTabBarHeight() {
		if (tabBarHeight == null) {
			GC gc = new GC(Display.getCurrent());
			gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			int height = gc.getFontMetrics().getHeight();
			gc.dispose();
			// Example: font height 15 and button height 32 give 15 + 32 + 2 + 2 + 6 = 57 pixels.
			tabBarHeight = height + RibbonButton.getButtonHeight() + MARGIN_BUTTON_TEXT + MARGIN_TOP + MARGIN_BOTTOM;
		}
		return tabBarHeight;
	}

	public void setSelectedTab(int i) {
		// An out-of-range index is ignored, leaving the current selection unchanged.
		if (i < 0 || i > mTabs.size() - 1) {
			return;
		}
		selectTab(mTabs.get(i));
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public RibbonTabFolder(Composite parent, int style) {
		// DOUBLE_BUFFERED makes SWT paint into an off-screen image first, so the many partial
		// redraws below are copied as one.
		super(parent, style | SWT.DOUBLE_BUFFERED );
		// Fills the bar height cache while the widget is being built on the UI thread.
		getTabBarHeight();

		mTabs = new ArrayList<RibbonTab>();
		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
			}
		});

		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {

				int yStart = 0;

				// Order matters: background, then bar, then tabs, each drawn over the one before.
				mTabPainter.drawTabFolderBackground(event.gc, getBounds());
				
				if (mCollapsedTabFolder) {
					mTabPainter.drawTabBarCollapsed(event.gc, getBounds(), mSelectedTab, yStart);
				} else {
					mTabPainter.drawTabBar(event.gc, getBounds(), mSelectedTab, yStart);
				}

				for (int i = 0; i < mTabs.size(); i++) {
					RibbonTab ft = mTabs.get(i);
					// Empty tabs are skipped only when drawEmptyTabs is false.
					if (ft.isEmpty() && !drawEmptyTabs) {
						continue;
					}
					// Only the selected tab paints its groups and items, so the bar always shows
					// that tab's content.
					if (ft.isSelected()) {
						mTabPainter.drawSelectedTab(event.gc, ft, yStart + 3);
						for (RibbonGroup gp : ft.getGroups()) {
							mTabPainter.drawGroup(event.gc, gp);
							for (AbstractRibbonGroupItem item : gp.getItems()) {
								item.drawElement(event.gc);
							}
						}
					} else if (ft.isHover()) {
						mTabPainter.drawHoverTab(event.gc, ft, yStart + 3);
					} else {
						mTabPainter.drawTab(event.gc, ft, yStart + 3);
					}
				}
			}
		});

		addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
			}

			public void mouseExit(MouseEvent e) {
				if (mHoverTab != null) {
					Rectangle oldBounds = mHoverTab.getBounds();
					// The repaint strip extends 10 pixels past each side of the tab and spans the
					// tab height plus 4, to cover the tab's drawn edges.
					redraw(oldBounds.x - 10, 0, oldBounds.width + 20, RibbonTabFolder.getTabHeight() + 4, false);
					mHoverTab.setHover(false);
				}
				if (mItemHover != null) {
					mItemHover.setHoverButton(false);
					// Leaving the canvas drops the press, so a later mouseUp does not fire the
					// item.
					mItemSelected = null;
					mItemHover.setSelected(false);
					redraw(mItemHover.getBounds());
				}
			}

			public void mouseHover(MouseEvent me) {
				if (mSelectedTab == null)
					return;

				for (RibbonGroup gp : mSelectedTab.getGroups()) {
					for (AbstractRibbonGroupItem item : gp.getItems()) {
						// A tooltip opens for each enabled item under the pointer. It is anchored
						// at the item's left x and the folder's bottom, converted to display
						// coordinates.
						if (item.isEnabled() && isInside(me.x, me.y, item.getBounds())) {
							RibbonTooltip tip = item.getToolTip();
							if(tip != null){
								RibbonTooltipDialog.makeDialog(item.getToolTip(), toDisplay(new org.eclipse.swt.graphics.Point(item.getBounds().x, getBounds().height)));								
							}
						}
					}
				}
			}
		});

		addMouseMoveListener(this);
		addMouseListener(this);
		
		addMouseWheelListener(new MouseWheelListener() {
			public void mouseScrolled(MouseEvent me) {
				if ((getBounds() == null) || (!isInside(me.x, me.y, getBounds())))
					return;
				
				// A positive wheel count moves to the previous tab, any other count to the next;
				// both stop at the ends.
				if (me.count > 0)
                    selectPrevTab();
				else 
                    selectNextTab();
			}
		});

	}

	/**
	 * Handles mouseDoubleClick events for the tab folder
	 * @see <code>Control.addMouseListener</code>
	 */
	@Override
	public void mouseDoubleClick(MouseEvent me) {
		return;
	}

	
	public void mouseDown(MouseEvent me) {
		// Any button press first closes an open tooltip.
		RibbonTooltipDialog.kill();
		if (me.button != 1){
			return;
		}
		
		// Only the left button selects tabs or presses items. Clicking the already selected tab
		// does nothing.
		for (int i = 0; i < mTabs.size(); i++) {
			RibbonTab ft = mTabs.get(i);
			if (ft.getBounds() != null)
                if (isInside(me.x, me.y, ft.getBounds()) && mSelectedTab != ft) {
				selectTab(ft);
			}
		}

		if (mSelectedTab == null)
			return;

		for (RibbonGroup gp : mSelectedTab.getGroups()) {
			for (AbstractRibbonGroupItem item : gp.getItems()) {
				// Pressing only marks the item selected and remembers it. The click fires later in
				// mouseUp.
				if (item.isEnabled() && isInside(me.x, me.y, item.getBounds())) {
					if(!item.isSelected()){
						mItemSelected = item;
						item.setSelected(true);
						redraw(item.getBounds());						
					}

				}
			}
		}
	}

	public void mouseUp(MouseEvent me) {

		if (mSelectedTab == null)
			return;

		// Selection listeners fire only when the release lands inside an enabled item that is
		// still marked selected. An item that lost its press when the pointer left does not fire.
		for (RibbonGroup gp : mSelectedTab.getGroups()) {
			for (AbstractRibbonGroupItem item : gp.getItems()) {
				if (item.isEnabled()) {
					if(isInside(me.x, me.y, item.getBounds()) && item.isSelected()){
						item.setSelected(false);
						mItemSelected = null;
						redraw(item.getBounds());
						item.notifySelectionListeners(me);
					}
				}
			}
		}
	}

	public void mouseMove(MouseEvent me) {
		RibbonTooltipDialog.kill(); 
		// Height of the tab-row repaint strip: the tab height plus 4.
		int y = getTabHeight() + 4;

		// While an item is pressed, moving inside it changes nothing. Leaving it unpresses it and
		// returns before any hover update.
		if (mItemSelected != null) {
			if (isInside(me.x, me.y, mItemSelected.getBounds())) {
				return;
			} else {
				mItemSelected.setSelected(false);
				mItemSelected.setHoverButton(false);
				redraw(mItemSelected.getBounds());
				return;
			}
		}

		// Hover moves to the tab under the pointer. Both the old and the new hover strips are
		// repainted.
		for (int i = 0; i < mTabs.size(); i++) {
			RibbonTab ft = mTabs.get(i);

			if (ft.getBounds() != null) {
				Rectangle tabBounds = ft.getBounds();
				if (isInside(me.x, me.y, ft.getBounds())) {
					if (!ft.isHover()) {
						if (mHoverTab != null) {
							Rectangle oldBounds = mHoverTab.getBounds();
							redraw(oldBounds.x - 10, 0, oldBounds.width + 20, y, false);
							mHoverTab.setHover(false);
						}
						ft.setHover(true);
						redraw(tabBounds.x - 10, 0, tabBounds.width + 20, y, false);
						mHoverTab = ft;
					}
				} else {
					// Any other tab still marked hover is cleared and repainted.
					if (ft.isHover()) {
						redraw(tabBounds.x - 10, 0, tabBounds.width + 20, y, false);
						ft.setHover(false);
					}
				}
			}
		}

		// check the hover on the area itself, if valid
		if (mItemHover != null) {
			// When the pointer leaves the hover item, both its hover and press states are cleared.
			if (!isInside(me.x, me.y, mItemHover.getBounds())) {
				mItemHover.setSelected(false);
				mItemHover.setHoverButton(false);
				mItemSelected = null;
				redraw(mItemHover.getBounds());
				mItemHover = null;
			}
		}

		if (mSelectedTab == null)
			return;

		boolean findButton = false;
		// Only groups containing the pointer are searched. The first matching item becomes the
		// hover item, and both loops stop there.
		for (RibbonGroup group : mSelectedTab.getGroups()) {
			if (isInside(me.x, me.y, group.getBounds())) {
				for (AbstractRibbonGroupItem item : group.getItems()) {
					if (isInside(me.x, me.y, item.getBounds())) {
						if(mItemHover != null){
							mItemHover.setHoverButton(false);
						}						
						mItemHover = item;
						item.setHoverButton(true);
						findButton = true;
						redraw(item.getBounds());
						break;
					} 
				}				
				if(findButton){
					break;					
				}
			}					
		}		
		// If the pointer is over no item, the hover item is released.
		if(!findButton && mItemHover != null){
			mItemHover.setHoverButton(false);
			redraw(mItemHover.getBounds());	
			mItemHover = null;
		}		
	}

	/**
	 * Passing false leaves child controls out of the repaint.
	 */
	private void redraw(Rectangle rect){
		redraw(rect.x, rect.y, rect.width, rect.height, false);		
	}
	
	public List<RibbonTab> getTabs() {
		return mTabs;
	}

	/**
	 * Disposes all of the children of this widget.
	 */
	public void disposeAllChildren() {
		// Disposes each tab and drops the hover and selection references before emptying the list.
		for (RibbonTab tab : mTabs)
			tab.dispose();
		mHoverTab = null;
		mSelectedTab = null;
		mTabs.clear();
		redraw();
	}

	@Override
	public void redraw() {
		super.redraw();
	}
	
	public boolean isDrawEmptyTabs(){
		return drawEmptyTabs;
	}
	
	/**
	 * The collapsed flag makes getBounds report only the tab row. The parent is then laid out
	 * again so it picks up the smaller size.
	 */
	public void collapseTabFolder() {
		mCollapsedTabFolder = true;
		redraw();
		layout(true);
		Rectangle bounds = getBounds();
		redraw(bounds.x, bounds.y, bounds.width, getTabHeight() + 4, true);
		this.getParent().layout(true, true);
	}

	public void expandTabFolder() {
		mCollapsedTabFolder = false;
		layout(true);
		redraw();
	}
	
	public boolean isCollapsed() {
		return mCollapsedTabFolder;
	}

	public boolean isExpanded() {
		return !mCollapsedTabFolder;
	}
	
	private void deselectTab(RibbonTab ft) {
		if (ft.isSelected()) {
			// The strip is scheduled for repaint before the flag changes. The new state shows at
			// the next paint.
			Rectangle tabBounds = ft.getBounds();
			redraw(tabBounds.x - 10, 0, tabBounds.width + 20, getTabHeight() + 4, false);
			ft.setSelected(false);
		}
	}

	public void selectTab(RibbonTab ft) {
		checkWidget();
		
		// Reselecting the current tab is a no-op. A tab with no bounds yet is not selected.
		if (mSelectedTab == ft)
			return;

		if (mSelectedTab != null) {
			deselectTab(mSelectedTab);
		}

		Rectangle tabBounds = ft.getBounds();
		
		if (tabBounds == null) 
			return;

		ft.setSelected(true);
		redraw();
		
		mSelectedTab = ft;
		// update() paints pending damage at once, before layout runs.
		update();
		layout(true);
	}

	public void selectNextTab() {
		checkWidget();
		
		// No wrap-around. Example: with 3 visible tabs and index 2 selected, cur becomes 3 and is
		// clamped to 2, so selectTab returns at once. A selected tab that is not visible gives
		// indexOf -1, so cur becomes 0 and the first visible tab is chosen.
		int cur = 0;
        List<RibbonTab> visibles = getVisibleTabs();
        if (visibles.isEmpty())
            return;
		if (mSelectedTab != null)
            cur = visibles.indexOf(mSelectedTab);
        cur++;

        if (cur > (visibles.size() - 1))
            cur = (visibles.size() - 1);

		selectTab(visibles.get(cur));
	}

    private List<RibbonTab> getVisibleTabs(){
        // Returns the live tab list when empty tabs are drawn; otherwise returns a new filtered
        // list.
        if (drawEmptyTabs) return mTabs;
        else {
            List<RibbonTab> ret = new ArrayList<RibbonTab>();
            for (int i = 0; i < mTabs.size(); i++){
                if (mTabs.get(i).isEmpty()) {
                    continue;
                } else ret.add(mTabs.get(i));
            }
            return ret;
        }

    }
	public void selectPrevTab() {
		checkWidget();
		
		// Mirrors selectNextTab: index 0 stays at 0, and a non-visible selection (-1 becomes -2)
		// is clamped to the first tab.
		int cur = 0;
        List<RibbonTab> visibles = getVisibleTabs();
        if (visibles.isEmpty())
            return;
		if (mSelectedTab != null)
			cur = visibles.indexOf(mSelectedTab);
		cur--;
		
		if (cur < 0)
			cur = 0;
		selectTab(visibles.get(cur));
	}

	void redrawArea(Rectangle rect) {
		redraw(rect.x, rect.y, rect.width, rect.height, false);
	}

	private boolean isInside(int x, int y, Rectangle rect) {
		if (rect == null) {
			return false;
		}
		// Inclusive on both edges of the rectangle. Example: x = 10 with width 5 matches 10 to 14.
		if ((x >= rect.x) && (y >= rect.y) && (x <= (rect.x + rect.width - 1))
				&& (y <= (rect.y + rect.height - 1)))
			return true;
		else {
			return false;
		}
	}

	protected void tabControlSet(RibbonTab ft) {
		this.layout(true);
	}

	protected void tabAdded(RibbonTab ft) {

		// Duplicates are ignored. The first tab added becomes the selected one. Each addition
		// recomputes every tab's bounds.
		if (!mTabs.contains(ft)) {

			if (mTabs.size() == 0) {
				ft.setSelected(true);
				mSelectedTab = ft;
			}
			mTabs.add(ft);
			recalculateTabBounds();
			redraw();
			return;
		}
		return;
	}

	private void recalculateTabBounds() {
		// Tabs are placed left to right starting at x = 46. Each width is the text width + 2 × 9 +
		// 10. Example: 40-pixel text gives width 68, and the next tab starts at 46 + 68 + 1 = 115.
		int x = FIRST_TAB_SPACING;
		GC temp = new GC(this);
		temp.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		int y = 0;
		for (int i = 0; i < mTabs.size(); i++) {

			RibbonTab ft = mTabs.get(i);

			ft.setIndex(i);
			Point p = temp.stringExtent(ft.getName());
			int width = p.x + TEXT_SPACING_SIDE * 2 + 10;
			Rectangle bounds = new Rectangle(x, y, width, getTabHeight());
			ft.setBounds(bounds);
			x += TAB_SPACING + width;
		}
		temp.dispose();
	}

	public RibbonTab getSelectedTab() {
		return mSelectedTab;
	}

	/**
	 * Returns a rectangle describing the receiver's size and location relative
	 * to its parent (or its display if its parent is null), unless the receiver
	 * is a shell. In this case, the location is relative to the display.
	 * 
	 * @return the receiver's bounding rectangle
	 * 
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                disposed
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
	 *                thread that created the receiver
	 *                </ul>
	 */
	public Rectangle getBounds() {
		// The paint listener uses these bounds too, so a collapsed folder paints and reports only
		// the tab row plus 4 pixels. heightBonus is always 0.
		checkWidget();
		Rectangle bounds = super.getBounds();
		Rectangle ret = null;
		int heightBonus = 0;

		if (mCollapsedTabFolder)
			ret = new Rectangle(bounds.x, bounds.y, bounds.width,
					getTabHeight() + 4 + heightBonus);
		else
			ret = new Rectangle(bounds.x, bounds.y, bounds.width,
					bounds.height);
		return ret;
	}

	/**
	 * Returns a point describing the receiver's size. The x coordinate of the
	 * result is the width of the receiver. The y coordinate of the result is
	 * the height of the receiver.
	 * <p>
	 * 
	 * @return the receiver's size
	 * 
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                disposed
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
	 *                thread that created the receiver
	 *                </ul>
	 */
	public Point getSize() {
		// Built from getBounds, so the collapsed height applies here as well.
		Rectangle bounds = getBounds();
		return (new Point(bounds.width, bounds.height));
	}

	public void setDrawEmptyTabs(boolean drawEmpty){
		// Affects painting and wheel or next/prev navigation. It does not trigger a repaint by
		// itself.
		drawEmptyTabs = drawEmpty;
	}

}
