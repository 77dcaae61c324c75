/*
 * Wizard page where the user picks a certificate, private key and password in an embedded form,
 * sees the certificate's name, RFC and validity period, and then activates a license by download
 * or from a .key file. A validation toolkit watches the form's three fields. Its failure listener
 * clears the displayed data, disables both activation buttons and resets the active license. Its
 * success listener loads the certificate, fills the read-only fields and enables the buttons.
 * Either activation path checks the license against the displayed RFC and, on success, hands it to
 * selectEstacion, which stores it and marks the page complete; every validation event marks it
 * incomplete again.
 */
package com.zenvetec.e2500.ui.wizard;

import com.zenvetec.e2500.controllers.WizardPageFieldErrorMessageHandler;
import com.zenvetec.e2500.controllers.configuracion.ConsultaEstacionesController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.CertificadoForm;
import com.zenvetec.license.Verifier;
import com.zenvetec.sat.csd.CSDCertificateHelper;
import com.zenvetec.security.RSASecurity;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.configuracion.ConsultaEstacionDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidationToolKitCertificateKeyPassword;

import dominio.Certificado;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import servicios.FileUtils;

/**
 * Esta pagina es responsable de cargar un certificado y seleccionar una licencia.
 */
public class CertificadosWizzard extends WizardPage {
	
	private CertificadoForm certificadoForm;
	private ValidationToolKitCertificateKeyPassword validation;
	private WizardPageFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;
	private Text txtNombre;
	private Text txtRFC;
	private Text txtVigenciaDesde;
	private Text txtVigenciaHasta;
	/**
	 * License text accepted for the current certificate: empty until the first reset, set to null
	 * by every validation event and by each activation attempt that gets as far as verifying, and
	 * given a value only by selectEstacion.
	 */
	private String licenciaActiva = "";
	private Button btnActivacionLocal;
	private Button btnActivacionInternet;
	private Label lblNombre;
	private Label lblRFC;
	private Label lblVigencia;
	private Label lblVigenciaAl;
	private Link link;
	
	

	public CertificadosWizzard() {
		super("Certificados");
		setTitle("Certificado y llave privada");
		setDescription("Escoge el certificado y la llave privada y proporciona la contraseña para poder ser usados por el sistema de facturación");
		setImageDescriptor(ImageDescriptor.createFromImage(
				Activator.getDefault().getImageRegistry().get("certificadoHeader")));
	}

	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);
		FormLayout layout = new FormLayout();
		// The certificate form has no top attachment, so this 100-pixel margin sets where it
		// starts; every other widget hangs below it.
		layout.marginTop = 100;
		layout.marginRight = 10;
		layout.marginLeft = 10;
		container.setLayout(layout);
		FormData formData = null;
		
		txtNombre = new Text(container, SWT.BORDER);
		txtRFC = new Text(container, SWT.NO_FOCUS|SWT.BORDER|SWT.READ_ONLY);
		txtVigenciaDesde = new Text(container, SWT.BORDER|SWT.READ_ONLY);
		txtVigenciaHasta = new Text(container, SWT.BORDER|SWT.READ_ONLY);
		
		// These boxes only display data; the validation success listener fills them from the
		// loaded certificate, and the failure listener empties them.
		txtNombre.setEditable(false);
		txtRFC.setEditable(false);
		txtVigenciaDesde.setEditable(false);
		txtVigenciaHasta.setEditable(false);
		
		
		lblNombre = new Label(container, SWT.NONE);
		lblRFC = new Label(container, SWT.NONE);
		lblVigencia = new Label(container, SWT.NONE);
		lblVigenciaAl = new Label(container, SWT.NONE);
		
		lblNombre.setText("Nombre o Razón Social:");
		lblRFC.setText("RFC:");
		lblVigencia.setText("Vigencia:");
		lblVigenciaAl.setText("-");
		
		btnActivacionInternet = new Button(container, SWT.NONE);
		btnActivacionInternet.setText("Activar por Internet");
		
		btnActivacionLocal = new Button(container, SWT.NONE);
		btnActivacionLocal.setText("Activar con archivo");
		certificadoForm = new CertificadoForm(container, SWT.NONE);
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		certificadoForm.setBackground(backgroundColor);
		// The shell shares the same registry color as the page, so no default-colored band shows
		// around it.
		getShell().setBackground(backgroundColor);
		link = new Link(container, SWT.NONE);
		link.setText("Soporte Técnico: (01800) 000 00 00 o levante un ticket en: <a href=\"http://soporte.example/soporte.html\">http://soporte.example/soporte.html</a>");
		link.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// e.text is the href of the clicked anchor; Program.launch passes it to the
				// system's default handler.
				Program.launch(e.text);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		//Background colors
		
		parent.setBackground(backgroundColor);
		link.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		lblNombre.setBackground(backgroundColor);
		lblRFC.setBackground(backgroundColor);
		lblVigencia.setBackground(backgroundColor);
		lblVigenciaAl.setBackground(backgroundColor);
		btnActivacionInternet.setBackground(backgroundColor);
		btnActivacionLocal.setBackground(backgroundColor);
		
		// Labels line up on a common right edge 139 pixels from the left, each stacked 15 pixels
		// below the one above; the first sits 15 pixels below the certificate form.
		formData = new FormData();
		formData.right = new FormAttachment(0, 139);
		formData.top = new FormAttachment(certificadoForm, 15);
		lblNombre.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(lblNombre, 15);
		formData.right = new FormAttachment(lblNombre, 0, SWT.RIGHT);
		lblRFC.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(lblRFC, 15);
		formData.right = new FormAttachment(lblRFC, 0, SWT.RIGHT);
		lblVigencia.setLayoutData(formData);
		formData = new FormData();
		// The dash uses the same vertical offset as lblVigencia (15 below lblRFC) and sits right
		// of the start-date box, splitting the validity row in two.
		formData.top = new FormAttachment(lblRFC, 15);
		formData.left = new FormAttachment(txtVigenciaDesde, 13);
		lblVigenciaAl.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblNombre, 13);
		formData.right = new FormAttachment(100, -26);
		// The -2 offset puts the box's top 2 pixels above the label's top; the other three boxes
		// use the same offset against their labels.
		formData.top = new FormAttachment(lblNombre, -2, SWT.TOP);
		txtNombre.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblRFC, 13);
		formData.right = new FormAttachment(100, -26);
		formData.top = new FormAttachment(lblRFC, -2, SWT.TOP);
		txtRFC.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblVigencia, 13);
		// The start-date box ends at 58% of the container width; the dash and the end-date box
		// fill the rest, up to 26 pixels from the right.
		formData.right = new FormAttachment(58);
		formData.top = new FormAttachment(lblVigencia, -2, SWT.TOP);
		txtVigenciaDesde.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblVigenciaAl, 13);
		formData.right = new FormAttachment(100, -26);
		formData.top = new FormAttachment(lblVigenciaAl, -2, SWT.TOP);
		txtVigenciaHasta.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(0,44);
		formData.right =  new FormAttachment(100);
		certificadoForm.setLayoutData(formData);
		
		
		formData = new FormData();
		// Both buttons sit 6 pixels below the start-date box: the internet button against the
		// right margin, the file button 10 pixels to its left.
		formData.top = new FormAttachment(txtVigenciaDesde,6);
		formData.right = new FormAttachment(btnActivacionInternet, -10);
		btnActivacionLocal.setLayoutData(formData);
		formData = new FormData();
		formData.top = new FormAttachment(txtVigenciaDesde,6);
		formData.right = new FormAttachment(100, -10);
		btnActivacionInternet.setLayoutData(formData);
		
		
		formData = new FormData();
		formData.top = new FormAttachment(btnActivacionInternet,12);
		formData.right = new FormAttachment(100);
		link.setLayoutData(formData);
		// setControl and all widget creation must come before _setupDialog, because its validation
		// pass fires listeners that write into these text fields and buttons.
		setControl(container);
		_setupDialog();
		//Fonts
		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		certificadoForm.setFont(font);
		lblNombre.setFont(font);
		lblRFC.setFont(font);
		lblVigencia.setFont(font);
		lblVigenciaAl.setFont(font);
		link.setFont(font);
		txtNombre.setFont(font);
		txtRFC.setFont(font);
		txtVigenciaDesde.setFont(font);
		txtVigenciaHasta.setFont(font);
		btnActivacionInternet.setFont(font);
		btnActivacionLocal.setFont(font);
		
		// This runs after the initial validation in _setupDialog, so both buttons start disabled
		// whatever that pass found. Only a later success event from the toolkit enables them.
		btnActivacionInternet.setEnabled(false);
		btnActivacionLocal.setEnabled(false);
		
		//Agregamos selection listener
		btnActivacionInternet.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
					// The runnable runs on the UI thread with a busy cursor, so the download
					// blocks the dialog until it returns.
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						public void run() {
							// The old license is cleared before trying, so a failed attempt leaves
							// no earlier license stored.
							setLicenciaActiva(null);
							try {
								
									// Download and verification both use the RFC shown in the
									// read-only field; the station list is extracted only from a
									// license that verifies against that same RFC.
									String licencia = Verifier.descargarLicencia(txtRFC.getText());
									if(Verifier.verifyLicense(licencia, txtRFC.getText())) {
										String[] estaciones = Verifier.esForLicense(licencia, txtRFC.getText());
										selectEstacion(licencia,estaciones);
										
									}else{
										MessageDialog dialog = new MessageDialog(getShell());
										dialog.setTitle("Licencia invalida");
										dialog.setMessage("No existe ninguna licencia para el RFC: " + txtRFC.getText() + "\nContacte a soporte@soporte.example si cree que existe algún error.");
										dialog.open();
									}
								
							} catch (Exception e) {
								e.printStackTrace();
								MessageDialog dialog = new MessageDialog(getShell());
								dialog.setTitle("Licencia invalida");
								dialog.setMessage("No existe ninguna licencia para el RFC: " + txtRFC.getText() + "\nContacte a soporte@soporte.example si cree que existe algún error.");
								dialog.open();
								e.printStackTrace();
							}
						}
					});
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		btnActivacionLocal.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					public void run() {
						FileDialog fileDialog = new FileDialog(getShell());
						fileDialog.setFilterExtensions(new String[]{"*.key"});
						// open returns null when the user cancels; that case skips everything
						// below, including the license reset, so the stored license is kept.
						String filename = fileDialog.open();
						String license = null;
						if(filename != null) {
							setLicenciaActiva(null);
							File file = new File(filename);
							if(file.exists()) {	
									try {
										// The whole file is read and decoded as UTF-8 text before
										// being verified against the displayed RFC, as on the
										// internet path.
										license = new String(FileUtils.INSTANCE.bytesFromFile(filename),"UTF8");
										if(Verifier.verifyLicense(license, txtRFC.getText())) {
											String[] estaciones = Verifier.esForLicense(license, txtRFC.getText());
											selectEstacion(license,estaciones);
										}else{
											MessageDialog dialog = new MessageDialog(getShell());
											dialog.setTitle("Licencia invalida");
											dialog.setMessage("No existe ninguna licencia para el RFC: " + txtRFC.getText());
											dialog.open();
										}
									} catch (UnsupportedEncodingException e1) {
										MessageDialog dialog = new MessageDialog(getShell());
										dialog.setTitle("Licencia invalida");
										dialog.setMessage("No existe el archivo seleccionado");
										dialog.open();
										e1.printStackTrace();
									}
								
							}else{
								MessageDialog dialog = new MessageDialog(getShell());
								dialog.setTitle("Licencia invalida");
								dialog.setMessage("No existe el archivo seleccionado");
								dialog.open();
							}
						}
					}
				});
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
	}
	

	private void _setupDialog() {
		
		// A fresh Certificado is bound to the form's certificate, private key and password fields;
		// the toolkit reports on them through the two listeners registered below.
		validation = new ValidationToolKitCertificateKeyPassword(new Certificado(),
				certificadoForm.getTxtCertificado(), certificadoForm.getTxtLlavePrivada(),
				certificadoForm.getTxtPassword());
		validation.addValidationFailedListener(new Listener() {
			public void handleEvent(Event event) {
				setPageComplete(false);
				txtRFC.setText("");
				txtNombre.setText("");
				txtVigenciaDesde.setText("");
				txtVigenciaHasta.setText("");
				btnActivacionInternet.setEnabled(false);
				btnActivacionLocal.setEnabled(false);
				setLicenciaActiva(null);
				// Only the first error in the order certificate, private key, password is shown.
				// For example, a bad key and a bad password together display only the key error.
				if(validation.getCertificateError()!=null) {
					defaultErrorMessageHandler.handleErrorMessage(validation.getCertificateError(), "");
				}else if(validation.getPrivateKeyError()!=null) {
					defaultErrorMessageHandler.handleErrorMessage(validation.getPrivateKeyError(), "");
				}else if(validation.getPasswordError()!=null) {
					defaultErrorMessageHandler.handleErrorMessage(validation.getPasswordError(), "");
				}
				
			}
		});
		
		validation.addValidationSucessListener(new Listener() {
			public void handleEvent(Event event) {
				//clear error message
				try {
					defaultErrorMessageHandler.clearMessage();
					// The certificate is read again from the path in the certificate field. On a
					// SecurityException the trace is only printed, and the fields and buttons keep
					// their earlier state.
					X509Certificate certificate = RSASecurity.INSTANCE
							.loadCertificate(FileUtils.INSTANCE.bytesFromFile(certificadoForm.getTxtCertificado().getText()));
					CSDCertificateHelper certificateHelper = new CSDCertificateHelper(certificate);
					// Name and RFC are written only when the helper finds them, so a missing value
					// leaves the box's previous text.
					if(certificateHelper.getRfc()!=null) {
						txtRFC.setText(certificateHelper.getRfc());
					}
					if(certificateHelper.getNombre()!=null) {
						txtNombre.setText(certificateHelper.getNombre());
					}
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
					// Dates are formatted with the pattern above as year-month-day followed by a
					// 24-hour time.
					txtVigenciaDesde.setText(sdf.format(certificate.getNotBefore()));
					txtVigenciaHasta.setText(sdf.format(certificate.getNotAfter()));
					btnActivacionInternet.setEnabled(true);
					btnActivacionLocal.setEnabled(true);
					// A newly validated certificate drops any earlier license; the page stays
					// incomplete until a license is activated for this RFC.
					setLicenciaActiva(null);
					setPageComplete(false);
					
				} catch (com.zenvetec.security.SecurityException e) {
					e.printStackTrace();
				}
				
			}
		});
		// The handler is assigned after the listeners are registered, since they only use it when
		// fired. It must stay before validateFields, whose listeners call it; otherwise a
		// NullPointerException is thrown.
		defaultErrorMessageHandler = new WizardPageFieldErrorMessageHandler(this);
		defaultErrorMessageHandler.setDefaultMessage(getDescription());
		validation.validateFields();
		// Clearing right after the first pass keeps any error from that initial validation off the
		// page as it opens.
		defaultErrorMessageHandler.clearMessage();
	}


	public CertificadoForm getCertificadoForm() {
		return certificadoForm;
	}

	
	public String getNombre() {
		return txtNombre.getText();
	}
	
	public String getRFC() {
		return txtRFC.getText();
	}
	
	/**
	 * Activa la licencia y ofrece consultar sus estaciones.
	 * @param licencia
	 * @param estaciones
	 */
	private void selectEstacion(final String licencia, final String[] estaciones) {
		// The YES/NO answer only decides whether the station dialog opens. The license is stored
		// and the page completed either way, after the dialogs close.
		MessageDialog dialog = new MessageDialog(getShell(), MessageDialog.MessageDialogType.YES_NO);
		dialog.setTitle("Licencia activada");
		dialog.setMessage("Se ha activado la licencia para el RFC: " + txtRFC.getText() + "\n" +
						  "¿Desea consultar las estaciones contenidas en la licencia?");
		if(IDialogConstants.YES_ID ==  dialog.open()){
			// The controller gets the raw license text and the displayed RFC, so it lists the
			// stations for the license just verified.
			ConsultaEstacionesController controller = 
				new ConsultaEstacionesController(new ConsultaEstacionDialogo(getShell()),licencia, txtRFC.getText());
			controller.openDialog();
		}
		setLicenciaActiva(licencia);
		setPageComplete(true);
	}


	/**
	 * @return the licenciaActiva
	 */
	public String getLicenciaActiva() {
		// Returns the empty string if no reset or activation has happened, null after a reset, or
		// the license text after an activation.
		return licenciaActiva;
	}


	/**
	 * @param licenciaActiva the licenciaActiva to set
	 */
	public void setLicenciaActiva(String licenciaActiva) {
		this.licenciaActiva = licenciaActiva;
	}
	
}
