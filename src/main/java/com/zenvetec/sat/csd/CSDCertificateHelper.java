package com.zenvetec.sat.csd;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

/**
 * Helper Class to get information from a CSD (Certificado de Sello Digital)
 */
public class CSDCertificateHelper {
	private X509Certificate certificate;

	private static final String NOMBRE = "NOMBRE";
	private static final String CURP = "CURP";
	private static final String RFC = "RFC";
	/**
	 * CURP and RFC take lazy groups that stop at the first ", "; NOMBRE's lazy group stops at the
	 * first ", " that starts the next attribute, so a quoted name may hold a comma. All three need
	 * a ", " after the value, so an attribute printed last leaves its field null.
	 */
	private static final String PATTERN_NOMBRE = ".*NOMBRE=\"?(.*?)\"?, [A-Z0-9.]+=.*";
	private static final String PATTERN_CURP = ".*CURP=\"?(.*?)\"?, .*";
	private static final String PATTERN_RFC = ".*RFC=\"?(.*?)\"?, .*";

	private String rfc;
	private String curp;
	private String nombre;
	private String rfcRepresentanteLegal;
	private String curpRepresentanteLegal;
	private boolean esCSD = false;
	private boolean esFIEL = false;


	/**
	 * Constructor of the CSDCertificateHelper.
	 * This class will parse the x509 Certificate and retrieve the most commons properties
	 * that we would like to have quickly ready.
	 *
	 * @param certificate the certificate to parse
	 */
	public CSDCertificateHelper(X509Certificate certificate) {
		this.certificate = certificate;
		this._parseCertificate();
	}

	/**
	 * FIEL is flagged when the key usage is exactly digitalSignature, nonRepudiation,
	 * dataEncipherment and keyAgreement. Any other combination sets neither flag.
	 */
	private void _useUsageMethod() {
		/**
		 * Aqui se valida si es un certificado usado para el SAT, validando que solo
		 * tenga las KeyUsages [0] digitalSignature
         * [1] nonRepudiation
		 */
		boolean[] usage = this.certificate.getKeyUsage();

		if (usage == null) {
			return;
		}

		if (usage[0] && usage[1] && !usage[2] && !usage[3] &&
				!usage[4] && !usage[5] && !usage[6]
				&& !usage[7] && !usage[8]) {
			setEsCSD(true);
		} else if (usage[0] && usage[1] && !usage[2] && usage[3] &&
				usage[4] && !usage[5] && !usage[6]
				&& !usage[7] && !usage[8]) {
			setEsFIEL(true);
		}
	}

	/**
	 * Runs once from the constructor and fills every field; fields that find no match stay null.
	 */
	private void _parseCertificate() {
		X500Principal principal = this.certificate.getSubjectX500Principal();
		this._useUsageMethod();

		// With this map, getName prints these attributes as CURP=, RFC= and NOMBRE=, which are the
		// keywords the patterns below look for.
		HashMap<String, String> params = new HashMap<>();
		params.put("2.5.4.5", CURP);
		params.put("2.5.4.45", RFC);
		params.put("2.5.4.41", NOMBRE);

		String name = principal.getName(X500Principal.RFC1779, params);

		Pattern pattern = Pattern.compile(PATTERN_NOMBRE);
		Matcher matcher = pattern.matcher(name);

		if (matcher.matches()) {
			this.nombre = matcher.group(1);
		}

		pattern = Pattern.compile(PATTERN_RFC);
		matcher = pattern.matcher(name);

		if (matcher.matches()) {
			String rfcCanditate = matcher.group(1);
			// "X / " splits into ["X ", " "], giving rfc "X" and a null representative. " / Y"
			// gives a null rfc and representative "Y".
			if (rfcCanditate != null && rfcCanditate.contains("/")) {
				String[] rfcs = rfcCanditate.split("/");
				// More than one "/" leaves both null. So does "X/", because split drops the
				// trailing empty part and leaves only one element.
				if (rfcs.length == 2) {
					this.rfc = rfcs[0].trim();
					this.rfcRepresentanteLegal = rfcs[1].trim();

					if (this.rfc.equals("")) {
						this.rfc = null;
					}

					if (this.rfcRepresentanteLegal.equals("")) {
						this.rfcRepresentanteLegal = null;
					}
				}
			} else {
				// With no "/", the whole value belongs to the holder and the representative stays
				// null.
				this.rfc = rfcCanditate;
			}
		}

		pattern = Pattern.compile(PATTERN_CURP);
		matcher = pattern.matcher(name);

		if (matcher.matches()) {
			String curpCanditate = matcher.group(1);
			// Same splitting rule as the RFC above.
			if (curpCanditate != null && curpCanditate.contains("/")) {
				String[] curps = curpCanditate.split("/");
				if (curps.length == 2) {
					this.curp = curps[0].trim();
					this.curpRepresentanteLegal = curps[1].trim();

					if (this.curp.equals("")) {
						this.curp = null;
					}

					if (this.curpRepresentanteLegal.equals("")) {
						this.curpRepresentanteLegal = null;
					}
				}
			} else {
				this.curp = curpCanditate;
			}
		}
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public String getRfc() {
		return rfc;
	}

	public String getCurp() {
		return curp;
	}

	public String getNombre() {
		return nombre;
	}

	public String getRfcRepresentanteLegal() {
		return rfcRepresentanteLegal;
	}

	public String getCurpRepresentanteLegal() {
		return curpRepresentanteLegal;
	}

	public boolean isCSD() {
		return esCSD;
	}

	public void setEsCSD(boolean esCSD) {
		this.esCSD = esCSD;
	}

	public boolean isEsFIEL() {
		return esFIEL;
	}

	public void setEsFIEL(boolean esFIEL) {
		this.esFIEL = esFIEL;
	}
}
