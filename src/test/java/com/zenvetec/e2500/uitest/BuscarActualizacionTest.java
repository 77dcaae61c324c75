/*
 * Runs the search-for-updates command against an HttpServer on the loopback address. The server
 * answers with a properties XML naming a version, the download URL and the MD5 of a 200000-byte
 * installer, and it also serves the installer itself. Each test sets the version field before it
 * runs the command, and the handler reads that field on each request, so one server can offer a
 * newer version or the current Constants.VERSION. The system property e3000.update.url points the
 * command at this server. After each test the property is cleared, the server is stopped and the
 * downloaded file is deleted from the temp folder.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.ui.dialogs.configuracion.DescargarActualizacionDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dominio.Constants;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import javax.xml.bind.DatatypeConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Buscar Actualización" asks the update server (a local one here) for the latest version and,
 * when it is newer, downloads it showing DescargarActualizacionDialog; otherwise it says so.
 */
public class BuscarActualizacionTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configuracion.searchUpdates";
	private static final String ARCHIVO = "e3000-k6-instalador.bin";

	private HttpServer servidor;
	private String version;
	private final byte[] instalador = new byte[200000];

	@Before
	public void servidor() throws Exception {
		// A fixed seed gives the same installer bytes on every run.
		new Random(6).nextBytes(instalador);
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// the URLs are built.
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/e3000/version.xml", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws java.io.IOException {
				String base = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/e3000/";
				try {
					// The checksum entry is the lower-case hex of the MD5 of the same bytes the
					// installer context serves, so a complete download matches it.
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
							+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>"
							+ "<entry key=\"version\">" + version + "</entry>"
							+ "<entry key=\"whats_new\">Plantillas nuevas (k6)</entry>"
							+ "<entry key=\"download_url\">" + base + ARCHIVO + "</entry>"
							+ "<entry key=\"checksum\">" + DatatypeConverter.printHexBinary(MessageDigest.getInstance("MD5").digest(instalador)).toLowerCase() + "</entry>"
							+ "</properties>";
					responder(intercambio, xml.getBytes(StandardCharsets.UTF_8));
				} catch (java.security.NoSuchAlgorithmException e) {
					// handle may only throw IOException, so the checked NoSuchAlgorithmException
					// from MessageDigest is wrapped in one.
					throw new java.io.IOException(e);
				}
			}
		});
		servidor.createContext("/e3000/" + ARCHIVO, new HttpHandler() {
			public void handle(HttpExchange intercambio) throws java.io.IOException {
				responder(intercambio, instalador);
			}
		});
		servidor.start();
		System.setProperty("e3000.update.url", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/e3000/version.xml");
	}

	@After
	public void detener() {
		System.clearProperty("e3000.update.url");
		servidor.stop(0);
		new File(System.getProperty("java.io.tmpdir"), ARCHIVO).delete();
	}

	private static void responder(HttpExchange intercambio, byte[] cuerpo) throws java.io.IOException {
		// The exact body length is sent as a fixed Content-Length, so the client knows where the
		// body ends.
		intercambio.sendResponseHeaders(200, cuerpo.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(cuerpo);
		}
	}

	@Test
	public void descargaLaVersionNueva() throws Exception {
		version = "9.9.0";
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		// The handler checks the version and change notes taken from the server, waits until the
		// download finishes, then presses the cancel button instead of installing.
		dialogos.cuando(DescargarActualizacionDialog.class, shell -> {
			DescargarActualizacionDialog d = (DescargarActualizacionDialog) shell.getData();
			assertEquals("Versión 9.9.0", d.getLblVersion().getText());
			assertEquals("Plantillas nuevas (k6)", d.getChanges().getText());
			// "Instalar" shows once the download is complete.
			Pantalla.esperar("la descarga termina", () -> d.getBtnOk().isVisible());
			assertEquals("100%", d.getLblPorcentaje().getText());
			Pantalla.pulsar(d.getBtnCancel());
		});
		dialogos.ejecutar(COMANDO);

		// The download is expected in java.io.tmpdir under ARCHIVO, identical byte for byte to
		// what the server sent.
		assertArrayEquals(instalador, Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), ARCHIVO).toPath()));
	}

	@Test
	public void sinVersionNuevaLoDice() throws Exception {
		// Serving the running version means the command finds nothing newer; it must then show
		// only the message box and never open the download dialog.
		version = Constants.VERSION;
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.responder("Buscar Actualización", "Ya cuenta con la versión más reciente.", "Aceptar");
		dialogos.ejecutar(COMANDO);
		assertTrue(Pantalla.dialogo(DescargarActualizacionDialog.class) == null);
	}
}
