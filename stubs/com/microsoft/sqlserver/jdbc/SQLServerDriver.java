/* Stand-in for the Microsoft SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver).
 * It reads jdbc:sqlserver://HOST;databaseName=DB; URLs and hands each one on to an H2 file
 * database in MSSQLServer mode: <dir>/<HOST>/<DB>, where <dir> is the system property
 * "e3000.dbdir" (default ~/.e3000/db). A host name that does not resolve is refused like an
 * unreachable server. A new database first gets the tables and rows of schema.sql (shipped with the
 * program); its text columns compare without regard to case, as SQL Server's default collation
 * does. User and password are passed through. The database is embedded: it opens no network
 * port, so one process at a time uses it. */
package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class SQLServerDriver implements Driver {

	public static final String PROPIEDAD_CARPETA = "e3000.dbdir";

	private static final String PREFIJO = "jdbc:sqlserver://";

	private static final String ESQUEMA = "schema.sql";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIJO, 0, PREFIJO.length());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;

		// jdbc:sqlserver://servidor[\instancia][:puerto][;propiedad=valor]*
		String[] partes = url.substring(PREFIJO.length()).split(";");
		String servidor = partes[0].trim();
		String baseDatos = null;
		Properties propiedades = new Properties();
		if (info != null)
			propiedades.putAll(info);
		// Of the URL's properties this stub reads only databaseName (or database), user and
		// password, and drops the rest, whereas the real driver also applies the other connection
		// properties it knows.
		for (int i = 1; i < partes.length; i++) {
			int igual = partes[i].indexOf('=');
			if (igual <= 0)
				continue;
			String nombre = partes[i].substring(0, igual).trim();
			String valor = partes[i].substring(igual + 1).trim();
			if (nombre.equalsIgnoreCase("databaseName") || nombre.equalsIgnoreCase("database"))
				baseDatos = valor;
			else if (nombre.equalsIgnoreCase("user") || nombre.equalsIgnoreCase("password"))
				propiedades.setProperty(nombre.toLowerCase(), valor);
		}
		// This stub refuses a URL without databaseName, whereas the real driver then connects to
		// the login's default database.
		if (baseDatos == null || baseDatos.isEmpty())
			throw new SQLException("No se indico databaseName en " + url);

		String host = servidor.split("[\\\\:,]")[0];
		try {
			InetAddress.getByName(host.isEmpty() ? "localhost" : host);
		} catch (UnknownHostException e) {
			throw new SQLException("The TCP/IP connection to the host " + servidor + " has failed.", "08S01", e);
		}

		File archivo = new File(new File(_carpeta(), _nombreArchivo(servidor)), _nombreArchivo(baseDatos));
		boolean nueva = !new File(archivo.getPath() + ".mv.db").exists();
		String h2url = "jdbc:h2:file:" + archivo.getAbsolutePath() + ";MODE=MSSQLServer;IGNORECASE=TRUE";

		Connection connection = new org.h2.Driver().connect(h2url, propiedades);
		if (nueva) {
			_crearEsquema(connection);
		}
		return connection;
	}

	private static File _carpeta() {
		String carpeta = System.getProperty(PROPIEDAD_CARPETA);
		if (carpeta == null || carpeta.trim().isEmpty())
			return new File(System.getProperty("user.home"), ".e3000" + File.separator + "db");
		return new File(carpeta);
	}

	/**
	 * Un nombre de servidor o base (p. ej. "PC\SQLEXPRESS") como nombre de archivo.
	 */
	private static String _nombreArchivo(String nombre) {
		return nombre.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static void _crearEsquema(Connection connection) throws SQLException {
		InputStream in = SQLServerDriver.class.getClassLoader().getResourceAsStream(ESQUEMA);
		if (in == null)
			throw new SQLException("No se encontro " + ESQUEMA + " para crear la base de datos");
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			RunScript.execute(connection, reader);
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// This stub always returns an empty array, whereas the real driver describes its
		// connection properties here.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// This stub always throws, whereas the real driver returns its own logger.
		throw new SQLFeatureNotSupportedException();
	}
}
