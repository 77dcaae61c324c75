/*
 * Busy indicator: 14 round-capped spokes in a circle, one drawn dark and the rest light grey, with
 * the dark spoke advanced by a background thread. start creates the canvas, colors and thread on
 * first use and resets the animation fields. The thread only bumps counters and posts redraws to
 * the UI thread; paintCanvas does all drawing. stop starts a fade-out whose last steps interrupt
 * the thread and clear its field, so a later start makes a new one. stop assumes start has already
 * created the panel.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Draws the visual effect of a busy widget on a Canvas
 *
 */
public class LoadingSpinner {
	
	private static final int NUMBER_OF_STEPS = 10;
	
	private Composite parent;
	
	private boolean fadeIn;
	private boolean fadeOut;
	private Canvas panel;
	
	private int barsCount;
	private int currentPosition;
	private int lineWidth;
	private float fps;
	private int alpha;
	private Color defaultColor;
	private Color selectionColor;
	private Thread animatorThread;
	private int fadeOutCounter;
	

	/**
	 * Create an instance of this spinner
	 * @param parent
	 */
	public LoadingSpinner(Composite parent){
		
		this.parent = parent;
		
		this.barsCount = 14;
		this.fps = 15;
		this.lineWidth = 16;
		this.alpha = 200;
		this.fadeIn = false;
		this.fadeOut = false;
		this.fadeOutCounter = 0;
	}
	
	/**
	 * Start the busy effect
	 */
	public void start(){
		
		// Every start restores the defaults, so a spinner that has faded out can be restarted with
		// full alpha.
		this.barsCount = 14;
		this.fps = 15;
		this.lineWidth = 16;
		this.alpha = 200;
		this.fadeIn = false;
		this.fadeOut = false;
		this.fadeOutCounter = 0;
		
		if ( this.defaultColor == null )
		{
			this.defaultColor = new Color(parent.getDisplay(), 200, 200, 200);
		}
		
		if ( this.selectionColor == null )
		{
			this.selectionColor = new Color(parent.getDisplay(), 0, 0, 0);
		}
		
		if(this.parent.isDisposed()) SWT.error(SWT.ERROR_WIDGET_DISPOSED);
		
		// Canvas and listeners are made only once; later starts reuse them.
		if(this.panel == null){
			
			this.panel = new Canvas(parent, SWT.DOUBLE_BUFFERED);
			
			this.panel.addPaintListener(new PaintListener() {
				public void paintControl(final PaintEvent e) {
					LoadingSpinner.this.paintCanvas(e);
				}
			});
			
			// Disposing the parent frees both colors and interrupts the thread so it leaves its
			// loop.
			this.parent.addDisposeListener(new DisposeListener(){
		
				public void widgetDisposed(DisposeEvent e) {
					if(defaultColor != null && !defaultColor.isDisposed()) defaultColor.dispose();
					if(selectionColor != null && !selectionColor.isDisposed()) selectionColor.dispose();
					if ( animatorThread != null )
					{
						animatorThread.interrupt();
					}
				}
			});
		}
	
		if ( this.animatorThread == null )
		{
			this.animatorThread = new Thread(){
				public void run(){
					while(!Thread.interrupted()){
						
						++LoadingSpinner.this.currentPosition;
						// Wraps the dark spoke through 0..13, moving one spoke per tick.
						LoadingSpinner.this.currentPosition %= LoadingSpinner.this.barsCount;
						
						if ( fadeOut )
						{
							++fadeOutCounter;
						}
						
						if(LoadingSpinner.this.panel.isDisposed()) break;
						
						// redraw must run on the UI thread, so it is posted there and skipped if
						// the panel was disposed meanwhile.
						LoadingSpinner.this.panel.getDisplay().asyncExec(new Runnable(){
	
							public void run() {
								if(!LoadingSpinner.this.panel.isDisposed())LoadingSpinner.this.panel.redraw();
							}
						});
						
						try {
							// Ticks every 1000 / 15 = 66 ms normally, every 20 ms while fading
							// out.
							sleep(fadeOut ? 20 : (long) (1000 / LoadingSpinner.this.fps));
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			};
			
			this.animatorThread.start();
		}
	}

	/**
	 * Draw the busy Canvas
	 * @param e
	 */
	public void paintCanvas(PaintEvent e) {
		// Alpha is reset to opaque on each paint before the fade handlers adjust it, so the
		// previous frame's value does not carry over.
		e.gc.setAlpha(255);
		Rectangle rect = ((Canvas)e.widget).getClientArea();
		GC buffer = e.gc;
		handleFadeIn(e.gc);
		handleFadeOut(e.gc);
		e.gc.fillRectangle(rect);
		drawTicker(rect, buffer);
	}

	private void handleFadeOut(GC gc) 
	{
		if ( fadeOut )
		{
			// Stops once the counter reaches NUMBER_OF_STEPS. The thread field is cleared so that a later start
			// creates a new thread.
			if( fadeOutCounter >= NUMBER_OF_STEPS )
			{
				if ( this.animatorThread != null )
				{
					this.animatorThread.interrupt();
					this.animatorThread = null;
				}
			}
			// Opacity falls by 20 per step: with alpha 200, counter 5 gives 255 - 5*200/10 = 155,
			// and at 10 or more it stays at 55.
			gc.setAlpha( 255 - Math.min(fadeOutCounter, NUMBER_OF_STEPS) * alpha / NUMBER_OF_STEPS);
		}
	}

	private void handleFadeIn(GC gc) 
	{
		if ( fadeIn )
		{
			if( currentPosition == NUMBER_OF_STEPS )
			{
				fadeIn = false;
				gc.setAlpha(alpha);
			}
			else
			{
				gc.setAlpha(currentPosition * alpha / NUMBER_OF_STEPS);
			}
		}
	}

	private void drawTicker(Rectangle clientArea, GC buffer) {

		int xCenter = clientArea.width / 2;
		int yCenter = clientArea.height / 2;

		// Outer radius is 30% of the smaller side and the inner is half of it: a 100x100 area
		// gives spokes from radius 15 to 30.
		int outerRadius = (int) (Math.min(clientArea.width, clientArea.height) *0.6f) / 2;
		int innerRadius = (int) (0.5f * outerRadius);

		double maxX = 0d, minX = 0d, maxY = 0d, minY = 0d;
		double x, y;

		double fixedAngle = 2.0 * Math.PI;

		// The first spoke points straight up; subtracting 2π/14 each step, with y flipped for
		// screen coordinates, places later spokes clockwise.
		double angle = Math.PI / 2.0d;
		
		buffer.setLineCap(SWT.CAP_ROUND);
		buffer.setLineWidth(lineWidth);
		buffer.setAntialias(SWT.ON);
		
		for (int step = 0; step < barsCount; step++) {
			
			x = Math.cos(angle);
			y = Math.sin(angle);
			maxX = (xCenter + x*outerRadius);
			maxY = (yCenter - y*outerRadius);
			minX = (xCenter + x*innerRadius);
			minY = (yCenter - y*innerRadius);
			
			if( step == currentPosition ){
				buffer.setForeground(selectionColor);
			}else{
				buffer.setForeground(defaultColor);
			}
			buffer.drawLine((int) minX, (int) minY, (int) maxX, (int) maxY);
			
			angle -= fixedAngle / barsCount;
		}
	}
	
	/**
	 * Get the Canvas representing the widget, so it can be layout
	 * @return the Canvas
	 */
	public Canvas getCanvas(){
		return this.panel;	
	}
	
	public void stop() 
	{
		// Only flags the fade-out; the thread keeps running until handleFadeOut interrupts it
		// during a later paint.
		if( !LoadingSpinner.this.panel.isDisposed() && !LoadingSpinner.this.panel.getDisplay().isDisposed())
		{
			fadeOut = true;
		}
	}
}
