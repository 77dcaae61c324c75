/*
 * Shakes a control side to side for a set time and then restores it. start records the location
 * and schedules itself on the display timer. run moves the control along a sine wave every 20 ms
 * and reschedules until the duration has passed. stop cancels the timer and puts the control back.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class Shaker implements Runnable {
	
	private Control control;
	private Display currentDisplay;
	private Point naturalLocation;
	private long startTime;
	private int shakeDuration;
	private int shakeTimer = 20;
	
    public Shaker (Control composite) {
    	this(composite, 200);
    }
    public Shaker (Control composite, int hintDuration) {
    	control = composite;
    	shakeDuration = hintDuration;
    }
    
    public void start() {
    	naturalLocation = control.getLocation ();
    	startTime = System.currentTimeMillis ();
    	if (!control.isDisposed ()) {
    		currentDisplay = control.getDisplay ();
    		currentDisplay.timerExec (shakeTimer, this);
    	}
    }
    
    public void stop() {
    	// A negative delay cancels the pending timer run; stop relies on start having saved a
    	// display.
    	currentDisplay.timerExec (-1, this);
    	currentDisplay = null;
    	if (!control.isDisposed ()) control.setLocation (naturalLocation);
    }
    
    
    @Override
	public void run() {
        double TWO_PI = 2 * Math.PI;
        double SHAKE_CYCLE = 50.0;
        long elapsed = System.currentTimeMillis () - startTime;
        // Position within a 50 ms cycle. For example, an elapsed time of 12 ms gives 0.24, an
        // angle of about 1.51 rad and a sine of about 1.0, which moves the control about 7 px
        // right after int truncation.
        double waveOffset = elapsed % SHAKE_CYCLE / SHAKE_CYCLE;
        double angle = waveOffset * TWO_PI;
        int SHAKE_DISTANCE = 8;
        int shakenX = (int) (Math.sin (angle) * SHAKE_DISTANCE + naturalLocation.x);
        if (!control.isDisposed ()) {
            control.setLocation (shakenX, naturalLocation.y);
        }
        if (elapsed >= shakeDuration) {
            stop();
        } else {
            currentDisplay.timerExec (shakeTimer, this);
        }
    }
}
