/* Stand-in for the licence server client com.zenvetec.license.Verifier, whose server is not
 * reachable and whose keys exist nowhere: it ALWAYS refuses. No licence is downloaded, none is
 * ever valid and no licence has stations, so the licence check stays in force. */
package com.zenvetec.license;

import java.io.IOException;

public class Verifier {

	private Verifier() {
	}

	/**
	 * Always throws: there is no licence server to download from.
	 */
	public static String descargarLicencia(String rfc) throws IOException {
		throw new IOException("No hay servidor de licencias disponible para el RFC " + rfc);
	}

	/**
	 * Always false: no licence is valid.
	 */
	public static boolean verifyLicense(String licencia, String rfc) {
		return false;
	}

	/**
	 * Always false: no station is active in any licence.
	 */
	public static boolean verifyLicense(String licencia, String rfc, String estacion) {
		return false;
	}

	/**
	 * No licence lists any station.
	 */
	public static String[] esForLicense(String licencia, String rfc) {
		return new String[0];
	}
}
