/*
 * Builds a disposable self-signed certificate and key by running the openssl command line in a
 * subfolder named after the certificate. It writes a minimal CA config, an empty index and a
 * serial file. It then makes an RSA key and request, self-signs them with the chosen extension
 * section and validity window, and exports the certificate as DER and the key as encrypted PKCS#8
 * DER beside the subfolder. Each openssl step must exit with 0 or the calling test fails.
 */
package com.zenvetec.security;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Certificados de prueba hechos con openssl: un certificado autofirmado (.cer, DER) con el nombre
 * y el RFC en el sujeto como los lee CSDCertificateHelper, y su llave (.key) en PKCS#8 DER cifrada
 * con des3 y hmacWithSHA1, que not-yet-commons-ssl sabe leer.
 */
public class CertificadosPrueba {

	/** Usos de llave de un CSD: solo firma digital y no repudio. */
	public static final String CSD = "csd";
	/** Usos de llave de una FIEL, que no es un CSD. */
	public static final String FIEL = "fiel";

	/**
	 * This is long so that desdeDias * DIA is computed in long: 400 days is 34,560,000,000 ms,
	 * well beyond the int range.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	/**
	 * CSD and FIEL are the names of the [csd] and [fiel] sections, which is why generar passes
	 * usos straight to -extensions. The policy makes every subject field optional so the custom
	 * subject is accepted. unique_subject=no allows the same subject twice, and preserve=yes keeps
	 * the request's field order. The empty [dn] satisfies req, since -subj supplies the subject.
	 */
	private static final String CONFIGURACION = "[ca]\ndefault_ca=prueba\n[prueba]\ndatabase=index.txt\n"
			+ "new_certs_dir=.\nserial=serial\ndefault_md=sha256\npolicy=politica\nunique_subject=no\npreserve=yes\n"
			+ "[politica]\ncommonName=optional\nname=optional\nx500UniqueIdentifier=optional\norganizationalUnitName=optional\n"
			+ "[csd]\nkeyUsage=critical,digitalSignature,nonRepudiation\n"
			+ "[fiel]\nkeyUsage=critical,digitalSignature,nonRepudiation,dataEncipherment,keyAgreement\n"
			+ "[req]\ndistinguished_name=dn\n[dn]\n";

	/**
	 * Hace nombre.cer y nombre.key en carpeta: usos CSD o FIEL, vigente desde hoy mas desdeDias
	 * hasta hoy mas hastaDias. Devuelve {cer, key}.
	 */
	public static File[] generar(File carpeta, String nombre, String razonSocial, String rfc, String usos,
			int desdeDias, int hastaDias, String password) throws Exception {
		// The same name reuses its folder; index.txt and serial are rewritten below, so a second
		// call starts from an empty database.
		File dir = new File(carpeta, nombre);
		dir.mkdirs();
		Files.write(new File(dir, "ca.cnf").toPath(), CONFIGURACION.getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(dir, "index.txt").toPath(), new byte[0]);
		// Every call restarts the serial at 01, so every certificate made here has serial 1.
		Files.write(new File(dir, "serial").toPath(), "01\n".getBytes(StandardCharsets.US_ASCII));
		// openssl ca takes -startdate and -enddate as YYYYMMDDHHMMSSZ in UTC, hence the UTC zone.
		SimpleDateFormat fecha = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		fecha.setTimeZone(TimeZone.getTimeZone("UTC"));
		long hoy = System.currentTimeMillis();

		// -nodes leaves llave.pem unencrypted; only the exported .key is protected by the
		// password.
		openssl(dir, "req", "-new", "-newkey", "rsa:2048", "-nodes", "-keyout", "llave.pem", "-config", "ca.cnf",
				"-subj", "/CN=" + razonSocial + "/name=" + razonSocial + "/x500UniqueIdentifier=" + rfc + "/OU=Matriz",
				"-out", "solicitud.csr");
		// -selfsign signs with the request's own key given in -keyfile. For example, desdeDias
		// -400 and hastaDias -30 give a certificate that expired 30 days ago.
		openssl(dir, "ca", "-batch", "-selfsign", "-config", "ca.cnf", "-extensions", usos, "-keyfile", "llave.pem",
				"-in", "solicitud.csr", "-notext", "-out", "certificado.pem",
				"-startdate", fecha.format(new Date(hoy + desdeDias * DIA)),
				"-enddate", fecha.format(new Date(hoy + hastaDias * DIA)));
		File cer = new File(carpeta, nombre + ".cer");
		File key = new File(carpeta, nombre + ".key");
		// Absolute paths, because openssl runs inside dir while the outputs belong in carpeta.
		openssl(dir, "x509", "-in", "certificado.pem", "-outform", "DER", "-out", cer.getAbsolutePath());
		openssl(dir, "pkcs8", "-topk8", "-v2", "des3", "-v2prf", "hmacWithSHA1", "-in", "llave.pem",
				"-outform", "DER", "-out", key.getAbsolutePath(), "-passout", "pass:" + password);
		return new File[] { cer, key };
	}

	private static void openssl(File dir, String... argumentos) throws IOException, InterruptedException {
		String[] comando = new String[argumentos.length + 1];
		comando[0] = "openssl";
		System.arraycopy(argumentos, 0, comando, 1, argumentos.length);
		// Output and errors go to openssl.log so the process cannot block on a full pipe. The
		// assertion message names the failing step's arguments.
		Process p = new ProcessBuilder(comando).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "openssl.log")).start();
		assertEquals("openssl " + Arrays.toString(argumentos), 0, p.waitFor());
	}
}
