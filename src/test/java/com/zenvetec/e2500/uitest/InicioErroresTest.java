/*
 * Covers two paths through ApplicationWorkbenchAdvisor.eventLoopException. The first starts an
 * HTTP server on the loopback address, points IssueReporter at it through a system property and
 * reports an IllegalStateException. It waits until the handler records the request, then checks
 * the method, path and JSON body. The second answers the connection dialog with "No" and raises a
 * RuntimeException that wraps a DbErrorException, then checks that the dialog asked about
 * restarting.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvetec.e2500.dao.DbErrorException;
import com.zenvetec.e2500.ui.ApplicationWorkbenchAdvisor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import servicios.IssueReporter;

/**
 * Los errores que llegan al manejador de la aplicacion: uno de base de datos abre
 * DbConnectionDialog, los demas van a IssueReporter, que con la direccion de Redmine puesta crea
 * el issue por REST (aqui en un servidor HTTP local).
 */
public class InicioErroresTest {

	@Test
	public void unErrorSeReportaComoIssueEnRedmine() throws Exception {
		// Index 0 holds the method and path, and index 1 holds the body. The array is also the
		// lock, because the handler runs on the server's thread.
		final String[] recibido = new String[2];
		// Port 0 lets the system choose a free port, which is read back later with getAddress.
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", new HttpHandler() {
			public void handle(HttpExchange intercambio) throws IOException {
				String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				byte[] respuesta = "{}".getBytes(StandardCharsets.UTF_8);
				// The handler answers 201 with a "{}" body before recording anything.
				intercambio.sendResponseHeaders(201, respuesta.length);
				try (OutputStream out = intercambio.getResponseBody()) {
					out.write(respuesta);
				}
				// Both fields are written in one synchronized block, so once recibido[1] is
				// non-null, recibido[0] is set too.
				synchronized (recibido) {
					recibido[0] = intercambio.getRequestMethod() + " " + intercambio.getRequestURI().getPath();
					recibido[1] = cuerpo;
				}
			}
		});
		servidor.start();
		System.setProperty(IssueReporter.URL_PROPERTY, "http://localhost:" + servidor.getAddress().getPort());
		try {
			new ApplicationWorkbenchAdvisor().eventLoopException(new IllegalStateException("falla de prueba s7"));
			Pantalla.esperar("el issue llega al servidor", () -> {
				synchronized (recibido) {
					return recibido[1] != null;
				}
			});
			assertEquals("POST /issues.json", recibido[0]);
			assertTrue(recibido[1], recibido[1].contains("\"subject\":\"java.lang.IllegalStateException: falla de prueba s7\""));
			assertTrue(recibido[1], recibido[1].contains("\"project_id\":\"e3000\""));
			// The test class name is not in the exception message, so it can only be in the body
			// through the stack trace.
			assertTrue(recibido[1], recibido[1].contains("InicioErroresTest"));
		} finally {
			// The property is cleared and the server stopped even when an assertion fails, so
			// later tests do not report to this port.
			System.clearProperty(IssueReporter.URL_PROPERTY);
			servidor.stop(0);
		}
	}

	@Test
	public void unErrorDeBaseDeDatosAbreElDialogoDeConexion() throws Exception {
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		// "No" answers the restart question, so the application keeps running for the following
		// tests.
		String[] mensaje = dialogos.responder("Error en la conexión", "No");
		// The DbErrorException is only the cause, and it must still lead to the connection dialog.
		new ApplicationWorkbenchAdvisor().eventLoopException(new RuntimeException(new DbErrorException("Error en base de datos")));
		dialogos.terminar();
		assertNotNull("no se abrio DbConnectionDialog", mensaje[0]);
		assertTrue(mensaje[0], mensaje[0].contains("¿Desea reiniciar la aplicación?"));
	}
}
