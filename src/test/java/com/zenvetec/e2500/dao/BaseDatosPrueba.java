/*
 * On the first call only, creates a temporary folder holding a registry file with the SQL
 * connection keys and a db subfolder, and points e3000.registry and e3000.dbdir at them. Later
 * calls return the same file.
 */
package com.zenvetec.e2500.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Prepara, una vez por JVM, el registro (archivo temporal) y la carpeta de bases de datos que usan
 * los stand-ins, antes del primer uso de DbManager. Todas las pruebas comparten esa base.
 */
public class BaseDatosPrueba {

	/**
	 * Public so tests can compare the password read back after the registry file has been
	 * rewritten.
	 */
	public static final String PASSWORD = "secreto";

	private static File registro;

	public static synchronized File preparar() throws IOException {
		if (registro == null) {
			File carpeta = Files.createTempDirectory("e3000-prueba").toFile();
			registro = new File(carpeta, "registro.properties");
			Properties valores = new Properties();
			valores.setProperty("SQL_HOST", "localhost");
			valores.setProperty("SQL_DB", "E3000");
			valores.setProperty("SQL_USER", "sa");
			valores.setProperty("SQL_PASS", PASSWORD);
			try (OutputStream out = new FileOutputStream(registro)) {
				valores.store(out, null);
			}
			System.setProperty("e3000.registry", registro.getAbsolutePath());
			System.setProperty("e3000.dbdir", new File(carpeta, "db").getAbsolutePath());
		}
		return registro;
	}
}
