/*
 * Shows a dialog where the user picks two image files, a logo and a cedula image, and previews
 * each in a bordered 350x350 label. Each Examinar button opens a file chooser and loads the chosen
 * file into an SWT Image. It then passes the image to setLogoImage or setCedulaImage, which shrink
 * oversized images through resize and dispose the image they replace. Callers read the result
 * through getLogo and getCedula, but a dispose listener on the shell frees both images when the
 * dialog closes, so they must be used or copied before then.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.EventObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogotipoDialogo extends Dialogo {
	private Text ImagePath;
	private Image logo = null;
	private Label lblLogotipo;
	private Text cedulaPath;
	private Image cedula = null;
	private Label lblCedula;
	/**
	 * Maximum preview size in pixels; it sizes both preview labels and is the bounding box that
	 * resize fits larger images into.
	 */
	private int width = 350;
	private int height = 350;
	/**
	 * One filter entry holding every pattern separated by semicolons, so the chooser offers a
	 * single combined image filter rather than one per format.
	 */
	private static final String[] IMAGEEXTENSIONS = new String[] { "*.gif; *.jpg; *.jpeg; *.png; *.bmp;" };

	/**
	 * Create the dialog.
	 */
	public LogotipoDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Proporcione una imagen de logotipo para la representacion impresa del CFDI");
		setTitle("Modificar Logotipo");
		getShell().setText("Modificar Logotipo");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("EditarLogoAction"));
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		setTitleImage(Activator.getDefault().getImageRegistry().get("editarLogoHeader"));
		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		FormLayout layout = new FormLayout();
		container.setLayout(layout);
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 15;
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setBackground(backgroundColor);
		lblLogotipo = new Label(container, SWT.CENTER | SWT.BORDER);
		FormData data = new FormData();
		data.left = new FormAttachment(0);
		data.top = new FormAttachment(0);
		data.height = height;
		data.width = width;
		lblLogotipo.setLayoutData(data);
		lblLogotipo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		lblCedula = new Label(container, SWT.CENTER | SWT.BORDER);
		data = new FormData();
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(0);
		data.height = height;
		data.width = width;
		lblCedula.setLayoutData(data);
		lblCedula.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setText("Seleccionar logotipo:");
		ImagePath = new Text(container, SWT.BORDER);
		ImagePath.setEditable(false);
		final ButtonEx btnNewButton = new SafeButtonEx(container, SWT.NONE);
		btnNewButton.setText("Examinar");
		btnNewButton.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		final Label lblSeleccionarCedula = new Label(container, SWT.NONE);
		lblSeleccionarCedula.setText("Seleccionar Cedula:");
		cedulaPath = new Text(container, SWT.BORDER);
		cedulaPath.setEditable(false);
		
		final ButtonEx btnSeleccionarCedula = new SafeButtonEx(container, SWT.NONE);
		btnSeleccionarCedula.setText("Examinar");
		
		
		// The two selector rows are stacked from the bottom: the cedula label sits 20 px above the
		// container bottom and the logo label 20 px above that, leaving the previews at the top.
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.bottom = new FormAttachment(lblSeleccionarCedula,- 20,SWT.TOP);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(lblNewLabel, 3);
		fd_text.top = new FormAttachment(lblNewLabel, -3,SWT.TOP);
		// Stopping the text 115 px short of the right edge leaves room for the Examinar button
		// attached 6 px to its right.
		fd_text.right = new FormAttachment(100, -115);
		ImagePath.setLayoutData(fd_text);
		
		FormData fd_btnNewButton = new FormData();
		fd_btnNewButton.top = new FormAttachment(lblNewLabel, -6,SWT.TOP);
		fd_btnNewButton.left = new FormAttachment(ImagePath,6);
		btnNewButton.setLayoutData(fd_btnNewButton);
		
		FormData fd_lblcedula = new FormData();
		fd_lblcedula.bottom = new FormAttachment(100,-20);
		// Right-aligning this label with the logo label lines up both rows, since both texts
		// attach 3 px after the logo label's right edge.
		fd_lblcedula.right = new FormAttachment(lblNewLabel, 0,SWT.RIGHT);
		lblSeleccionarCedula.setLayoutData(fd_lblcedula);
		
		FormData fd_txtCedula = new FormData();
		fd_txtCedula.left = new FormAttachment(lblNewLabel, 3);
		fd_txtCedula.top = new FormAttachment(lblSeleccionarCedula, -3,SWT.TOP);
		fd_txtCedula.right = new FormAttachment(100, -115);
		cedulaPath.setLayoutData(fd_txtCedula);
		
		FormData fd_btnCedula = new FormData();
		fd_btnCedula.top = new FormAttachment(lblSeleccionarCedula, -6,SWT.TOP);
		fd_btnCedula.left = new FormAttachment(cedulaPath,6);
		btnSeleccionarCedula.setLayoutData(fd_btnCedula);
		
		lblNewLabel.setBackground(backgroundColor);
		btnNewButton.setBackground(backgroundColor);
		lblLogotipo.setBackground(backgroundColor);
		lblCedula.setBackground(backgroundColor);
		lblSeleccionarCedula.setBackground(backgroundColor);
		lblSeleccionarCedula.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		btnNewButton.addButtonClickListener(new ButtonClickListener() {
			@Override
			public void onClick(EventObject event) {
				FileDialog fileDialog = new FileDialog(getShell());
				fileDialog.setFilterExtensions(IMAGEEXTENSIONS);
				fileDialog.setText("Buscar imagenes");
				// open returns null when the user cancels, so nothing changes in that case.
				String candiate = fileDialog.open();
				if (candiate != null) {
					try {
						// Loading fails with an exception for unreadable files, and the catch then
						// only shows a message. The previous image, preview and path stay as they
						// were, because the path is set only after a successful load.
						Image image = new Image(getShell().getDisplay(), candiate);
						setLogoImage(image);
						ImagePath.setText(candiate);
					} catch (Exception e) {
						MessageDialog dialog = new MessageDialog(getShell());
						dialog.setTitle("Imagen no reconocida");
						dialog.setMessage("La imagen que selecciono no es reconocida por el sistema.\nUtilice gif, jpg, png o bmp.");
						dialog.open();
					}

				}
			}
		});
		
		btnSeleccionarCedula.addButtonClickListener(new ButtonClickListener() {
			@Override
			public void onClick(EventObject event) {
				FileDialog fileDialog = new FileDialog(getShell());
				fileDialog.setFilterExtensions(IMAGEEXTENSIONS);
				fileDialog.setText("Buscar imagenes");
				String candiate = fileDialog.open();
				if (candiate != null) {
					try {
						Image image = new Image(getShell().getDisplay(), candiate);
						setCedulaImage(image);
						cedulaPath.setText(candiate);
					} catch (Exception e) {
						MessageDialog dialog = new MessageDialog(getShell());
						dialog.setTitle("Imagen no reconocida");
						dialog.setMessage("La imagen que selecciono no es reconocida por el sistema.\nUtilice gif, jpg, png o bmp.");
						dialog.open();
					}

				}
			}
		});
		
		
		ImagePath.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblNewLabel.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));

		
		// Frees whichever of the two images is still held once the shell goes away. Images read
		// through the getters are disposed at that point too.
		getShell().addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (logo != null && !logo.isDisposed())
					logo.dispose();
				if (cedula != null && !cedula.isDisposed()) {
					cedula.dispose();
				}
					
			}
		});

		
		cedulaPath.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		ImagePath.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblCedula.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblLogotipo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry().get("background");
		parent.setBackground(color);
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		ButtonEx button_1 = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);
		button.setBackground(color);
		button_1.setBackground(color);

	}


	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// 800 px wide fits the two 350 px previews plus the 15 px side margins (730 px).
		return new Point(800, 600);
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Control helpControl = super.createHelpControl(parent);
		// The help control is still created, because help is marked available in the constructor,
		// but it is hidden.
		helpControl.setVisible(false);
		return helpControl;
	}

	public Text getImagePath() {
		return ImagePath;
	}
	
	public Text getCedulaPath() {
		return cedulaPath;
	}
	
	public Label getLblLogo() {
		return lblLogotipo;
	}
	
	/**
	 * Scales the image to fit inside width x height and keeps the aspect ratio, using the smaller
	 * ratio when both sides are too large. For example, 1000x500 gives rw 0.35 and rh 0.7, so it
	 * uses 0.35 and becomes 350x175. For 700x350, only the width exceeds the limit (350 is not
	 * less than 350), so the factor is 0.5 and the result is again 350x175. The setters call this
	 * only when a side exceeds the limit, so one branch always applies.
	 */
	private Image resize(Image image, int width, int height) {
		int destWidth = width;
		int destHeight = height;
		if (width < image.getBounds().width && height < image.getBounds().height) {
			float rw = width / (float) image.getBounds().width;
			float rh = height / (float) image.getBounds().height;
			float ruse = Math.min(rw, rh);
			destHeight = (int) (image.getBounds().height * ruse);
			destWidth = (int) (image.getBounds().width * ruse);
		} else if (width < image.getBounds().width) {
			float ruse = width / (float) image.getBounds().width;
			destHeight = (int) (image.getBounds().height * ruse);
			destWidth = (int) (image.getBounds().width * ruse);
		} else if (height < image.getBounds().height) {
			float ruse = height / (float) image.getBounds().height;
			destHeight = (int) (image.getBounds().height * ruse);
			destWidth = (int) (image.getBounds().width * ruse);
		}

		Image scaled = new Image(Display.getDefault(), destWidth, destHeight);
		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, destWidth, destHeight);

		gc.dispose();
		// The source image is consumed here, so the caller must use only the returned copy
		// afterwards.
		image.dispose();

		return scaled;
	}

	/**
	 * Takes ownership of the image: it may be replaced by a scaled copy (disposing the original),
	 * and the previously held logo is disposed before the new one is stored and shown.
	 */
	public void setLogoImage(Image image) {
		if (image.getBounds().height > height || image.getBounds().width > width)
			image = resize(image, width, height);
		if (logo != null && !logo.isDisposed())
			logo.dispose();
		this.logo = image;
		lblLogotipo.setImage(image);
	}
	
	/**
	 * Same ownership rules as setLogoImage, applied to the cedula image and its preview label.
	 */
	public void setCedulaImage(Image image){
		if (image.getBounds().height > height || image.getBounds().width > width)
			image = resize(image, width, height);
		if (cedula != null && !cedula.isDisposed())
			cedula.dispose();
		this.cedula = image;
		lblCedula.setImage(cedula);
	}
	public Image getLogo() {
		return logo;
	}
	public Image getCedula(){
		return cedula;
	}
}
