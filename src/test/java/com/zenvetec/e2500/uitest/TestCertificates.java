package com.zenvetec.e2500.uitest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A test CSD made with openssl: a self-signed RSA certificate (DER) with the key usage of a SAT
 * CSD (digitalSignature, nonRepudiation only) and the RFC in x500UniqueIdentifier as CSDs carry
 * it ("RFC / "), and its private key as PKCS#8 DER encrypted with DES3 and HMAC-SHA1, which
 * not-yet-commons-ssl reads (OpenSSL 3's default PKCS#8 encryption it cannot).
 */
public class TestCertificates {

	public final File cer;
	public final File key;
	public final String password;

	private TestCertificates(File cer, File key, String password) {
		this.cer = cer;
		this.key = key;
		this.password = password;
	}

	/** A CSD for rfc and nombre, valid from now for a year, in a new temporary folder. */
	public static TestCertificates csd(String rfc, String nombre, String password) throws Exception {
		File dir = Files.createTempDirectory("csd").toFile();
		File pem = new File(dir, "llave.pem");
		File cer = new File(dir, rfc + ".cer");
		File key = new File(dir, rfc + ".key");
		openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "365",
				"-keyout", pem.getPath(), "-outform", "DER", "-out", cer.getPath(),
				"-subj", "/CN=" + nombre + "/name=" + nombre + "/O=" + nombre + "/x500UniqueIdentifier=" + rfc
						+ " \\/ /serialNumber= \\/ /OU=Matriz",
				"-addext", "keyUsage=critical,digitalSignature,nonRepudiation");
		openssl("pkcs8", "-topk8", "-v2", "des3", "-v2prf", "hmacWithSHA1", "-in", pem.getPath(),
				"-outform", "DER", "-out", key.getPath(), "-passout", "pass:" + password);
		pem.delete();
		return new TestCertificates(cer, key, password);
	}

	private static void openssl(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 1];
		command[0] = "openssl";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (process.waitFor() != 0)
			throw new IOException("openssl " + args[0] + " falló");
	}
}
