/*
 * Builds a download-progress dialog with a title area (title, message and header image), a version
 * label, a read-only release-notes box, a custom-drawn progress bar, a percentage label and
 * Install and Cancel buttons. Widgets are created in createDialogArea and
 * createButtonsForButtonBar, and nothing in this class updates them afterwards. The caller reaches
 * them through the getters to set the version text, notes, bar value and percentage text, and to
 * reveal Install. The getters return null until the dialog's contents have been created. The bold
 * version font made here belongs to the dialog and is released when its shell is disposed.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.utils.GraphicUtil;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.common.widgets.ProgressBarEx;
import com.pfcomponents.common.widgets.ProgressBarExRendererGradient;
import com.pfcomponents.common.widgets.SliderColorType;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DescargarActualizacionDialog extends Dialogo {
	private Label lblPorcentaje;
	private ProgressBarEx progressBar;
	private ButtonEx btnOk;
	private ButtonEx btnCancel;
	private Label lblVersion;
	private StyledText changes;
		
	public DescargarActualizacionDialog(Shell parentShell) {
		super((Shell) null);
		setHelpAvailable(true);
	}

	/**
	 * Only SWT.DIALOG_TRIM is returned, so the shell gets a title bar, close box and border, but
	 * no resize or modality style bits.
	 */
	@Override
	protected int getShellStyle() {
		return SWT.DIALOG_TRIM;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Header text and both images are looked up by key in the plugin's shared image registry.
		setMessage("Descargando actualización, puede tomar unos minutos.");
		setTitle("Descarga de actualización");
		setTitleImage(Activator.getDefault().getImageRegistry().get("updateHeader"));
		getShell().setText("Descargando actualización");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("updateAction"));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		container.setLayout(layout);

		progressBar = new ProgressBarEx(container, SWT.NONE);
		progressBar.setValue(0);
		progressBar.setMinimimum(0);
		// The range 0 to 10000 lets a caller step the bar in units of 0.01%; for example,
		// setValue(2500) draws a quarter-full bar.
		progressBar.setMaximum(10000);
		// The renderer's drawBar is overridden so the bar is painted inside a rounded clip: first
		// a background gradient, then a flat bar with a gradient over one half, then the border.
		ProgressBarExRendererGradient rendererBlue =  new ProgressBarExRendererGradient(){
			public void drawBar(GC gc, Rectangle bounds, boolean horizontal,
					int min, int max, int value) {
				// Draw Back ground
				Device device = gc.getDevice();
				// The inner rectangle is the bounds shrunk by the renderer's top-left and
				// bottom-right offsets, and both fills are drawn inside it.
				Rectangle rect = new Rectangle(bounds.x + getOffSetLeftTop().x,
						bounds.y + getOffSetLeftTop().y, bounds.width - getOffSetLeftTop().x
						- getOffSetRightBottom().x, bounds.height - getOffSetLeftTop().y
						- getOffSetRightBottom().y);
				// The rounded path with radius 2 serves as the clip for both fills and as the
				// border outline, so corners stay rounded.
				Path path = GraphicUtil.getRoundPath(gc, device, rect, 2);
				gc.setForeground(getColorBackFrom());
				gc.setBackground(getColorBackTo());
				gc.setClipping(path);
				gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height,
						horizontal);
				// Draw Bar
				if (value > 0) {
					// The value is divided by the range width and min is not subtracted; with min
					// 0 and max 10000, a value of 2500 gives 0.25.
					double percent = ((double) value) / (max - min);
					int valuePx = 0;
					if (horizontal) {
						// The horizontal length scales the full bounds width: with a 400px width
						// and a fraction of 0.25, the bar is 100px long.
						valuePx = (int)((double)(bounds.width) * percent);
						Rectangle rectUper = new Rectangle(rect.x, rect.y, valuePx,
								rect.height );
						gc.setBackground(getColorBar());
						gc.fillRectangle(rectUper);
						gc.setForeground(getColorBarMiddle());
						// The lower half is repainted as a gradient from the middle colour to the
						// bar colour, which shades the flat bar beneath it.
						Rectangle rectLower = new Rectangle(rect.x, rect.y
								+ rect.height / 2, valuePx, rect.height / 2);
						gc.fillGradientRectangle(rectLower.x, rectLower.y,
								rectLower.width, rectLower.height, horizontal);
					} else {
						// The vertical case grows from the bottom edge upward, and the gradient
						// covers the right half of the bar.
						valuePx = (int)((double)(bounds.height - getOffsetBarLeftTop().y
								- getOffsetBarRightBottom().y)	* percent);
						Rectangle rectUper = new Rectangle(rect.x, rect.y
								+ rect.height - valuePx, rect.width, valuePx);
						gc.setBackground(getColorBar());
						gc.fillRectangle(rectUper);
						gc.setForeground(getColorBarMiddle());
						Rectangle rectLower = new Rectangle(rect.x + rect.width / 2,
								rect.y + rect.height - valuePx, rect.width / 2, valuePx);
						gc.fillGradientRectangle(rectLower.x, rectLower.y,
								rectLower.width, rectLower.height, horizontal);
					}
				}
				// The clip is cleared first so the border stroke along the path edge is not cut
				// off.
				gc.setClipping((Region) null);
				// Draw Border
				gc.setForeground(getColorBorder());
				gc.drawPath(path);
				// A new Path is created on each draw, so it is disposed here to free its native
				// resource.
				path.dispose();
			}			
		};
		rendererBlue.setColorType(SliderColorType.Blue);
		progressBar.setRenderer(rendererBlue);

		lblPorcentaje = new Label(container, SWT.NONE);
		lblPorcentaje.setText("0%");
		lblPorcentaje.setAlignment(SWT.CENTER);
		
		lblVersion = new Label(container, SWT.NONE);
		changes = new StyledText(container, SWT.BORDER | SWT.V_SCROLL);
		changes.setEditable(false);
		
		Label lblTitleChanges = new Label(container, SWT.NONE);
		lblTitleChanges.setText("Notas de la versión:");
		
		FormData fd = null;
		
		// Three controls chain down from the top (version, notes title, notes). The percentage
		// label is pinned 10px above the bottom, with the 20px bar above it, and the notes box
		// stretches between its title and the bar.
		fd = new FormData();
		fd.left = new FormAttachment(0, 15);
		fd.top = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -15);
		lblVersion.setLayoutData(fd);
		
		fd = new FormData();
		fd.left = new FormAttachment(0, 15);
		fd.top = new FormAttachment(lblVersion, 5);
		fd.right = new FormAttachment(100, -15);
		lblTitleChanges.setLayoutData(fd);
		
		fd = new FormData();
		fd.left = new FormAttachment(0, 15);
		fd.top = new FormAttachment(lblTitleChanges, 2);
		fd.bottom = new FormAttachment(progressBar, -10);
		fd.right = new FormAttachment(100, -15);
		changes.setLayoutData(fd);
		
		fd = new FormData();
		fd.height = 20;
		fd.left = new FormAttachment(0, 15);
		fd.right = new FormAttachment(100, -15);
		fd.bottom = new FormAttachment(lblPorcentaje, -10);
		progressBar.setLayoutData(fd);

		fd = new FormData();
		// The percentage label's left edge sits 10px left of the horizontal midpoint and the label
		// is 50px wide.
		fd.left = new FormAttachment(50, -10);
		fd.bottom = new FormAttachment(100, -10);
		fd.width = 50;
		lblPorcentaje.setLayoutData(fd);
		
		// The shared background colour goes on every widget except the notes box, which keeps its
		// own.
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		area.setBackground(background);
		container.setBackground(background);
		progressBar.setBackground(background);
		lblPorcentaje.setBackground(background);
		lblVersion.setBackground(background);
		lblTitleChanges.setBackground(background);
		
		Font font = Activator.getDefault().getFontRegistry()
				.get("defaultFont");
		
		progressBar.setFont(font);
		lblPorcentaje.setFont(font);
		lblVersion.setFont(font);
		changes.setFont(font);
		lblTitleChanges.setFont(font);
		
		// The version font starts from the first FontData of the default font just assigned. It is
		// enlarged by 2 points, made bold and created as a new Font that this dialog must dispose.
		FontData[] fD = lblVersion.getFont().getFontData();
		fD[0].setHeight(fD[0].getHeight() + 2);
		fD[0].setStyle(SWT.BOLD);
		final Font lblVersionFont = new Font(getShell().getDisplay(), fD[0]);
		lblVersion.setFont(lblVersionFont);
		
		// The registry fonts are not disposed here; only the Font created above is released, once
		// the shell goes away.
		getShell().addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				lblVersionFont.dispose();
				
			}
		});
		
		
		
		return area;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		// The superclass still builds the help control, since help is enabled in the constructor.
		// It is then hidden and the button-bar parent takes the background colour.
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(background);

		return helpControl;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent
				.setBackground(Activator.getDefault().getColorRegistry()
						.get("background"));
		btnOk = createButtonEx(parent, IDialogConstants.OK_ID,
				"Instalar", true);
		btnCancel = createButtonEx(parent,
				IDialogConstants.CANCEL_ID, "Cancelar", false);
		// Install starts hidden; the caller shows it through getBtnOk. Cancel is visible from the
		// start.
		btnOk.setVisible(false);
		
		Font font = Activator.getDefault().getFontRegistry()
				.get("defaultFont");
		
		btnOk.setFont(font);
		btnCancel.setFont(font);
	}
	
	/**
	 * These accessors return the live widgets, or null if called before the dialog's contents
	 * exist.
	 */
	public Label getLblPorcentaje() {
		return lblPorcentaje;
	}
	
	public ProgressBarEx getProgressBar() {
		return progressBar;
	}

	public ButtonEx getBtnOk() {
		return btnOk;
	}

	public ButtonEx getBtnCancel() {
		return btnCancel;
	}


	@Override
	protected Point getInitialSize() {
		// A fixed initial size of 500 by 350 is used instead of the computed preferred size.
		return new Point(500, 350);
	}

	public Label getLblVersion() {
		return lblVersion;
	}

	public StyledText getChanges() {
		return changes;
	}


	
}
