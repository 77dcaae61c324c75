/*
 * Lets the user pick a digital seal certificate, its private key and its password, and shows the
 * certificate's RFC, name and validity dates. loadData reads the stored certificate and the
 * current issuer's RFC. setupDialog wires a validation toolkit whose failure listener clears the
 * detail fields and shows the first error. Its success listener loads the certificate and fills
 * those fields. aceptar saves only when both validation passes and the certificate's RFC equals
 * the issuer's RFC. It then hands the key material to CFDICreator, broadcasts CERTIFICATE_UPDATED
 * and asks for a connector restart.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.cfdi.CFDICreator;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.sat.csd.CSDCertificateHelper;
import com.zenvetec.security.RSASecurity;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCertificadosDialog;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidationToolKitCertificateKeyPassword;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Certificado;
import dominio.IssuerSingleton;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import servicios.FileUtils;

public class ConfigurarCertificadosController extends DialogoController
<ConfigurarCertificadosDialog> {
	
	private ValidationToolKitCertificateKeyPassword validation;
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;
	
	private Certificado certificado;
	private ValidatingField<String> validateRFC;
	/**
	 * Compared to the RFC shown from the certificate, so a certificate for another taxpayer is
	 * refused.
	 */
	private String issuerRFC;

	public ConfigurarCertificadosController(ConfigurarCertificadosDialog dialogo) {
		super(dialogo);
	}
	
	protected boolean loadData() {
		certificado=CertificadoActions.INSTANCE.getCertificado();
		issuerRFC=IssuerSingleton
			.INSTANCE.getIssuer().getRfc(); 
		return true;
	};
	protected void setupDialog() {
	    super.setupDialog();
	    
	    // With no stored certificate, an empty one keeps the validation toolkit and the listeners
	    // free of null checks on the object itself.
	    if(certificado == null){
			certificado=new Certificado();
		}
		StringValidationToolkit toolkit = new StringValidationToolkit(16384,1,true);
		
		shake = new Shaker(dialogo.getShell());

	    validation = new ValidationToolKitCertificateKeyPassword(certificado,
	    		dialogo.getCertificadoForm().getTxtCertificado(),
				dialogo.getCertificadoForm().getTxtLlavePrivada(),
	    		dialogo.getCertificadoForm().getTxtPassword());
	    
	    //Cargar datos a los campos
    dialogo.getCertificadoForm().getTxtCertificado().setText("*Asignado*");
    // The *Asignado* placeholder in both path fields means the stored bytes are in use. Both the
    // success listener and aceptar read a file only when the text differs from it.
    dialogo.getCertificadoForm().getTxtLlavePrivada().setText("*Asignado*");

	    
	    if(certificado.getPassword()!=null){
	    	dialogo.getCertificadoForm().getTxtPassword().setText(certificado.getPassword());
	    }
	    
	  
	    validation.addValidationFailedListener(new Listener() {
	        public void handleEvent(Event event) {
	        	dialogo.getTxtRFC().setText("");
				dialogo.getTxtNombre().setText("");
				dialogo.getTxtVigenciaDesde().setText("");
				dialogo.getTxtVigenciaHasta().setText("");
	        	
	        	// Only the first error found is shown, checked in the order certificate, private
	        	// key, password.
	        	if(validation.getCertificateError() != null) {
	            	defaultErrorMessageHandler.handleErrorMessage(validation.getCertificateError(), "");
	            }

	            else if(validation.getPrivateKeyError() != null) {
	            	defaultErrorMessageHandler.handleErrorMessage(validation.getPrivateKeyError(), "");
	            }
	            else if(validation.getPasswordError() != null) {
	            	defaultErrorMessageHandler.handleErrorMessage(validation.getPasswordError(), "");
	            }
	        }
	    });
	    
	    validation.addValidationSucessListener(new Listener(){
	    	public void handleEvent(Event event){
	    		try {
	    			defaultErrorMessageHandler.clearMessage();
	    			
	    			String pathCert=dialogo.getCertificadoForm().getTxtCertificado().getText();
	    			byte [] cert;
	    			if(pathCert.equals("*Asignado*")){
	    				if(certificado.getCertificado()!=null){
			    			cert=certificado.getCertificado();
	    				}else{
	    					// With no stored bytes, an empty array is passed to loadCertificate
	    					// instead of null.
	    					cert=new byte [0];
	    				}
	    			}else{
	    				cert=FileUtils.INSTANCE.bytesFromFile(pathCert);
	    			}
	    			
				    	X509Certificate certificate = RSASecurity.INSTANCE
						.loadCertificate(cert);
				    	
					CSDCertificateHelper certificateHelper = new CSDCertificateHelper(certificate);
					
					if(certificateHelper.getRfc()!=null)
						dialogo.getTxtRFC().setText(certificateHelper.getRfc());
					
					if(certificateHelper.getNombre()!=null)
						dialogo.getTxtNombre().setText(certificateHelper.getNombre());

					// For example, a certificate valid from midnight on the first of a month shows
					// a time part of 00:00:00 in this pattern.
					SimpleDateFormat dateFormat = new SimpleDateFormat();
					dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
					
					dialogo.getTxtVigenciaDesde().setText(dateFormat.format(certificate.getNotBefore()));
					dialogo.getTxtVigenciaHasta().setText(dateFormat.format(certificate.getNotAfter()));
					

				} catch (com.zenvetec.security.SecurityException e) {
					e.printStackTrace();
				}
	    		
	    	}
	    });
	    
	    // Created after both listeners are registered. This works because the listeners only use
	    // it when they fire, and the first validateFields call below comes after this line.
	    defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
	    defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());
	    
	    validateRFC = toolkit.createField(dialogo.getTxtRFC(),
				new StringRequiredValidator() {
					public boolean isValid(String value){
						// Exact, case-sensitive match against the issuer RFC loaded in loadData.
						return value.equals(issuerRFC);
					}
						
					public String getErrorMessage() {

						// Builds the message and also pushes it to the dialog title area.
						String error="El Certificado de Sello Digital no corresponde al RFC del emisor actual ("+issuerRFC+")";
						defaultErrorMessageHandler.handleErrorMessage(error, "");
						return error;
					}
				}, true, "");
	    
	    // Runs validation once at setup, so the RFC, name and dates are filled from the stored
	    // certificate as soon as the dialog opens.
	    validation.validateFields();
	    
	}
	
	
	protected boolean aceptar() {
		if(validation.validateFields()==ValidationToolKitCertificateKeyPassword.ValidationAnswer.CORRECT){
				// Valid files for the wrong RFC still block saving and shake the dialog.
				if(!validateRFC.isValid()){
					shake.start();
					return false;
				}
		
				// Re-reads the stored record into a local variable instead of using the field,
				// then overwrites only the parts whose fields hold a new path.
				Certificado certificado=CertificadoActions.INSTANCE.getCertificado();
				if(certificado==null){
					certificado=new Certificado();
				}
			
				
				String pathCer=dialogo.getCertificadoForm().getTxtCertificado().getText();
				String pathKey=dialogo.getCertificadoForm().getTxtLlavePrivada().getText();
				if(!pathCer.equals("*Asignado*")){
					certificado.
					setCertificado(
							FileUtils.INSTANCE.bytesFromFile(
									pathCer));
				}
				if(!pathKey.equals("*Asignado*")){
					certificado
					.setPrivateKey(
							FileUtils.INSTANCE.bytesFromFile(
									pathKey));
				}
				// The password is always taken from the field as typed, without trimming.
				certificado.setPassword(
						dialogo.getCertificadoForm().
						getTxtPassword().getText());

				// If the update fails, the method falls through to return false and the dialog
				// stays open.
				if(CertificadoActions.INSTANCE.update(certificado)){
					
					try {
						// Runs only after a successful save, so the signer never gets key material
						// that was not stored.
						CFDICreator.
						INSTANCE.setPrivateKeyPasswordAndCertificate(
								certificado.getPrivateKey(), 
								certificado.getPassword().toCharArray(), 
								certificado.getCertificado());
						
						NotificationCenter.INSTANCE.notify("CERTIFICATE_UPDATED",null);

					} catch (com.zenvetec.security.SecurityException e) {
					}
					
					MessageReiniciarConector dialog = 
						new MessageReiniciarConector(dialogo.getShell());
					dialog.open();
					return true;
				}
				
		}else{
			shake.start();
			return false;
		}		
		return false;
	}

}
