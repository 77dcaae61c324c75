/*
 * Shows an undecorated, on-top shell clipped to a 250x250 rounded square with a corner radius of
 * 30, which fades in and out. The constructor builds the region and sizes the shell to it, and
 * putInDisplay positions it. open fades alpha from 0 to 200 over one second, and close fades it
 * back to 0 and then closes the shell. Fading runs through a Trident Timeline that drives setAlpha
 * on a helper, which posts each change to the UI thread.
 */
package com.zenvetec.ui.widgets;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.TimelineState;
import org.pushingpixels.trident.callback.TimelineCallback;

public class RoundRectFadeInDialog {
    private Shell shell;
    /**
     * Fade range on SWT's 0 to 255 alpha scale.
     */
    private int ALPHA_ZERO=0, ALPHA_TOP=200;
    private int WIDTH=250, HEIGHT=250, RADIO=30;
    /**
     * Target of the timeline, which interpolates the alpha property by calling setAlpha here.
     */
    public class RoundRectFaceInDialogHelper {
        private Shell shell;
        public RoundRectFaceInDialogHelper(Shell shell) {
            this.shell = shell;
        }
        public void setAlpha(final int alpha) {
            if (!shell.isDisposed()) {
                // Timeline pulses can arrive from outside the UI thread, so the shell change is
                // posted to its display.
                shell.getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        shell.setAlpha(alpha);
                    }
                });
            }
        }
    }
    public RoundRectFadeInDialog(Shell parentShell) {
        shell = new Shell(parentShell, SWT.NO_TRIM | SWT.ON_TOP);
        shell.setBackground(Activator.getDefault().getColorRegistry().get("background"));
        shell.setAlpha(ALPHA_TOP);
        final Region region = new Region();
        _roundRectRegion(region, WIDTH, HEIGHT, RADIO);
        shell.setRegion(region);
        // The shell size follows the region's bounds, which are 250x250 for the full grid.
        Rectangle size = region.getBounds();
        shell.setSize(size.width, size.height);
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                // Free the region resource along with the shell
                region.dispose();
            }
        });
    }
    
    public void putInDisplay() {
    	Display display = shell.getDisplay();
        Rectangle rectangle = display.getClientArea ();
        Rectangle shellRectangle = shell.getBounds ();
        // Centred horizontally and placed 85% of the free height down. For example, a 1920x1080
        // area with a 250x250 shell gives (835, 705).
        shell.setLocation (
                (int) (((rectangle.width - shellRectangle.width) * .5)),
                (int) (((rectangle.height - shellRectangle.height) * .85)));
    }
    
    public void open() {
    	Timeline timeline = new Timeline(new RoundRectFaceInDialogHelper(shell));
        timeline.setDuration(1000);
        timeline.addPropertyToInterpolate("alpha", ALPHA_ZERO, ALPHA_TOP);
        timeline.addCallback(new TimelineCallback() {
            // do nothing
            public void onTimelineStateChanged(TimelineState oldState, TimelineState newState, float durationFraction,
                                               float timelinePosition) {
            }
            public void onTimelinePulse(float durationFraction, float timelinePosition) {
            }
        });
        // Starting at 0 before open keeps the shell from showing at its top opacity before the
        // first pulse.
        shell.setAlpha(ALPHA_ZERO);
        shell.open();
        timeline.play();
    }
    
    public void close() {
        final Timeline timeline = new Timeline(new RoundRectFaceInDialogHelper(shell));
        timeline.setDuration(1000);
        timeline.addPropertyToInterpolate("alpha", ALPHA_TOP, ALPHA_ZERO);
        // close the shell once the fade-out has finished
        timeline.addCallback(new TimelineCallback() {
            public void onTimelineStateChanged(final TimelineState oldState, TimelineState newState,
                                               float durationFraction, float timelinePosition) {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the shell only on a state change whose previous state is DONE,
                        // inside a task posted to the default display.
                        if (oldState == TimelineState.DONE) {
                            timeline.abort();
                            shell.close();
                        }
                    }
                });
            }
            public void onTimelinePulse(float durationFraction, float timelinePosition) {
            }
        });
        // Resetting to the top alpha makes the fade start from the opacity that open ends at.
        shell.setAlpha(ALPHA_TOP);
        timeline.play();
    }
    /**
     * Adds each pixel of the width by height grid to region. It skips any pixel in a corner square
     * whose squared distance from that corner's circle centre, divided by the squared radius, is 1
     * or more.
     */
    private void _roundRectRegion(Region region, int width, int height, int radio) {
        // add every pixel except those outside the rounded corners
    
        Rectangle pixel = new Rectangle(0, 0, 1, 1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // For the top-left corner, pixel (0,0) gives 900+900=1800, and 1800/900=2, so it
                // is skipped; pixel (29,29) gives 2/900 and is kept.
                if ((x < radio) && (y < radio)) {
                    // LT
                    float fxsquare = x - radio;
                    float fysquare = y - radio;
                    fxsquare *= fxsquare;
                    fysquare *= fysquare;
                    float fradio = radio * radio;
                    if (((fxsquare + fysquare) / fradio) >= 1)
                        continue;
                }
                // Bottom and right corners measure from the far edge, as height - y or width - x,
                // so they apply only where that distance is below the radius; for height 250 that
                // means y above 220.
                if ((x < radio) && ((height - y) < radio)) {
                    // LB
                    float fxsquare = x - radio;
                    float fysquare = (height - y) - radio;
                    fxsquare *= fxsquare;
                    fysquare *= fysquare;
                    float fradio = radio * radio;
                    if (((fxsquare + fysquare) / fradio) >= 1)
                        continue;
                }
                if (((width - x) < radio) && (y < radio)) {
                    // RT
                    float fxsquare = (width - x) - radio;
                    float fysquare = y - radio;
                    fxsquare *= fxsquare;
                    fysquare *= fysquare;
                    float fradio = radio * radio;
                    if (((fxsquare + fysquare) / fradio) >= 1)
                        continue;
                }
                if (((width - x) < radio) && ((height - y) < radio)) {
                    // RB
                    float fxsquare = (width - x) - radio;
                    float fysquare = (height - y) - radio;
                    fxsquare *= fxsquare;
                    fysquare *= fysquare;
                    float fradio = radio * radio;
                    if (((fxsquare + fysquare) / fradio) >= 1)
                        continue;
                }
                pixel.x = x;
                pixel.y = y;
                // One 1x1 rectangle is reused, because Region.add unions its area and changing x
                // and y afterwards does not move pixels already added.
                region.add(pixel);
            }
        }
    }
    
    public Shell getShell() {
		return shell;
	}

}
