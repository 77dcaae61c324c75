/*
 * Runs the issuer setup wizard: the certificate page comes first, then the EmisorWizzard page, and
 * Finish is enabled only when both report complete. performFinish copies both pages' inputs into a
 * new Issuer, reuses or creates the stored Certificado, then saves the issuer, the certificate and
 * the license parameter.
 */
package com.zenvetec.e2500.ui.wizard;

import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;

import dominio.Certificado;
import dominio.Issuer;

import org.eclipse.jface.wizard.Wizard;

import servicios.FileUtils;

public class StartWizzard extends Wizard {
	/**
	 * Both page fields are assigned only in addPages, so canFinish and performFinish rely on it
	 * having run.
	 */
	EmisorWizzard emisor;

	CertificadosWizzard certificado;

	public StartWizzard() {
		setWindowTitle("Configuración del Emisor");
	}

	@Override
	public void addPages() {
		emisor = new EmisorWizzard();
		certificado = new CertificadosWizzard();

		// The add order sets the page order, so the certificate page is shown first.
		addPage(certificado);
		addPage(emisor);
	}

	@Override
	public boolean canFinish() {
		if (emisor.isPageComplete() && certificado.isPageComplete())
			return true;
		else
			return false;
	}

	/**
	 * Loads certificate and private-key bytes from the file paths typed on the certificate page,
	 * then copies the password, key material and the issuer page's name, RFC, address, email and
	 * contact texts into the given Issuer.
	 */
	private void setContribuyente(Issuer contribuyente) {
		String cerPath = certificado.getCertificadoForm().getTxtCertificado().getText();
		String keyPath = certificado.getCertificadoForm().getTxtLlavePrivada().getText();

		byte[] cert = FileUtils.INSTANCE.bytesFromFile(cerPath);
		byte[] key = FileUtils.INSTANCE.bytesFromFile(keyPath);

		contribuyente.setPassword(certificado.getCertificadoForm().getTxtPassword().getText());
		contribuyente.setCert(cert);
		contribuyente.setPrivkey(key);
		contribuyente.setName(emisor.getPersonaForm().getTxNombre().getText());
		contribuyente.setRfc(emisor.getPersonaForm().getTxRfc().getText());
		contribuyente.setStreet(emisor.getPersonaForm().getTxCalle().getText());
		contribuyente.setPostal_code(emisor.getPersonaForm().getTxCp().getText());
		contribuyente.setMunicipality(emisor.getPersonaForm().getTxMunicipio().getText());
		contribuyente.setState(emisor.getPersonaForm().getTxEstado().getText());
		contribuyente.setCountry(emisor.getPersonaForm().getTxPais().getText());
		contribuyente.setEmail(emisor.getPersonaForm().getTxCorreoElectronico().getText());
		contribuyente.setSuburb(emisor.getPersonaForm().getTxColonia().getText());
		contribuyente.setExtNumber(emisor.getPersonaForm().getTxNumExt().getText());
		contribuyente.setIntNumber(emisor.getPersonaForm().getTxNumInt().getText());
		contribuyente.setContact(emisor.getTxContacto().getText());
	}

	@Override
	public boolean performFinish() {
		Issuer contribuyente = new Issuer();

		setContribuyente(contribuyente);
		// The id is taken from getDefaultIssuerKey rather than from the form.
		contribuyente.setId(IssuerActions.INSTANCE.getDefaultIssuerKey());

		// This local variable shadows the certificado page field, which is why the license call
		// below uses this.certificado; a stored certificate is updated in place, and a new one is
		// built when none exists.
		Certificado certificado = CertificadoActions.INSTANCE.getCertificado();

		if (certificado == null)
			certificado = new Certificado();

		certificado.setCertificado(contribuyente.getCert());
		certificado.setPrivateKey(contribuyente.getPrivkey());
		certificado.setPassword(contribuyente.getPassword());

		// The issuer is saved before the certificate, and the method returns true unconditionally
		// afterwards.
		IssuerActions.INSTANCE.createOrUpdate(contribuyente);

		CertificadoActions.INSTANCE.update(certificado);

		// Stores the license value from the certificate page under CONFIG_LICENCIA with a fixed
		// description.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_LICENCIA,
				this.certificado.getLicenciaActiva(), "Licencia para la activación");

		return true;
	}
}
