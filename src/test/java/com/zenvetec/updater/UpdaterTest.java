/*
 * Tests Updater against an in-process HTTP server bound to the loopback address on a free port,
 * started before and stopped after each test. The server answers only /instalador.bin, with a
 * fixed body; any other path gets its default 404, which drives the failure cases. Versions are
 * checked as number-by-number comparisons, in both the static and the instance form.
 */
package com.zenvetec.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The version comparison and the download check of Updater, against a local update server. */
public class UpdaterTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private HttpServer servidor;
	private String base;
	private final byte[] instalador = "instalador de prueba".getBytes(StandardCharsets.UTF_8);

	@Before
	public void servidor() throws IOException {
		// Port 0 lets the system pick a free port, read back just below; backlog 0 means the
		// default.
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + servidor.getAddress().getPort();
		servidor.createContext("/instalador.bin", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws IOException {
				// The length is sent up front, so the client knows the full size of the body.
				intercambio.sendResponseHeaders(200, instalador.length);
				try (OutputStream salida = intercambio.getResponseBody()) {
					salida.write(instalador);
				}
			}
		});
		servidor.start();
	}

	@After
	public void detener() {
		servidor.stop(0);
	}

	@Test
	public void comparaLasVersionesPorNumero() {
		assertTrue(Updater.needsUpdate("1.0.0", "1.0.1"));
		assertTrue(Updater.needsUpdate("1.2", "1.10"));
		assertTrue(Updater.needsUpdate("1.9.9", "2"));
		assertFalse(Updater.needsUpdate("1.0.0", "1.0"));
		assertFalse(Updater.needsUpdate("1.10", "1.9.9.9"));
		assertFalse(Updater.needsUpdate("1.0.0", "1.0.0"));
	}

	@Test
	public void sinVersionDelServidorNoHayActualizacion() {
		// A new Updater has no server version and reports no update. Once a version is set, even a
		// null local version counts as needing one.
		Updater updater = new Updater();
		assertFalse(updater.needsUpdate("1.0.0"));
		updater.setVersion("1.0.1");
		assertTrue(updater.needsUpdate("1.0.0"));
		assertTrue(updater.needsUpdate(null));
	}

	@Test
	public void unServidorQueNoRespondeNoDaUpdater() {
		// Both a 404 and an empty URL are expected to give null rather than throw.
		assertNull(Updater.updaterWithURL(base + "/no-existe.xml"));
		assertNull(Updater.updaterWithURL(""));
	}

	@Test
	public void descargaYCompruebaLaSuma() throws Exception {
		Updater updater = new Updater();
		updater.setDownloadURL(base + "/instalador.bin");
		// A checksum that does not match the served body.
		updater.setChecksum("8c5e5b0fcb9a1d1f1ab2fa2d5ae8a9ab");
		File archivo = new File(carpeta.getRoot(), "instalador.bin");
		// A checksum that does not match: refused, nothing left behind.
		assertFalse(updater.downloadUpdate(archivo.getPath()));
		assertFalse(archivo.exists());

		// A lowercase hex MD5 of exactly the served bytes. With it the download must succeed, keep
		// those bytes and report progress 100.
		updater.setChecksum(org.apache.commons.codec.digest.DigestUtils.md5Hex(instalador));
		assertTrue(updater.downloadUpdate(archivo.getPath()));
		assertArrayEquals(instalador, Files.readAllBytes(archivo.toPath()));
		assertEquals(100, updater.getProgress(), 0.001);
	}
}
