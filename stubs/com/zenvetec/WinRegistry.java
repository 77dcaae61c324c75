/* Stand-in for the Windows registry access class com.zenvetec.WinRegistry (the program only reads
 * and writes HKEY_LOCAL_MACHINE\SOFTWARE\EdiFactMx\E3000). The values of that key live in a
 * java.util.Properties file: the path given by the system property "e3000.registry", or
 * e3000-registry.properties in the working folder. Property names are the value names (SQL_HOST,
 * SQL_DB, SQL_USER, SQL_PASS, IV_PASS). Key paths compare without case, as Windows does. */
package com.zenvetec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

public class WinRegistry {

	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	public static final String PROPIEDAD_ARCHIVO = "e3000.registry";

	private static final String LLAVE = "SOFTWARE\\EdiFactMx\\E3000";

	private static File _file() {
		String path = System.getProperty(PROPIEDAD_ARCHIVO);
		if (path == null || path.trim().isEmpty())
			return new File(System.getProperty("user.dir"), "e3000-registry.properties");
		return new File(path);
	}

	private static boolean _esLlave(int hkey, String key) {
		return hkey == HKEY_LOCAL_MACHINE && key != null && key.equalsIgnoreCase(LLAVE);
	}

	private static Properties _load(File file) {
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/**
	 * The value, or null when the key, the value or the settings file does not exist.
	 */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (!_esLlave(hkey, key))
			return null;
		return _load(_file()).getProperty(valueName);
	}

	/**
	 * Writes (or replaces) a value of the key; the settings file is created when missing.
	 */
	public static synchronized void writeStringValueSafe(int hkey, String key, String valueName, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (!_esLlave(hkey, key))
			throw new IllegalArgumentException("Llave de registro desconocida: " + key);
		File file = _file();
		Properties properties = _load(file);
		properties.setProperty(valueName, value);
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Registro de Windows (stand-in): HKLM\\" + LLAVE);
		} catch (IOException e) {
			throw new InvocationTargetException(e, "No se pudo escribir " + file);
		}
	}
}
