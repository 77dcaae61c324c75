/*
 * Keeps per-workstation settings in a properties file under the directory given by user.dir. The
 * file is loaded once on first use and written back whole on every set; later reads never touch
 * the file again.
 */
package dominio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Configuracion de esta estacion de trabajo (no de la base de datos), p. ej. "use-remote-path" y
 * "remote-path". Se guarda en e3000-local.properties en la carpeta de trabajo del programa, junto a
 * e3000.log.
 */
public enum LocalConfig {
	INSTANCE;

	private static final String ARCHIVO = "e3000-local.properties";

	private Properties properties;

	private File _getFile() {
		return new File(System.getProperty("user.dir"), ARCHIVO);
	}

	/**
	 * Synchronized so two threads cannot both create the cache. A missing or unreadable file
	 * leaves it empty, and because the field is then non-null, the file is never read again in
	 * this run.
	 */
	private synchronized Properties _load() {
		if (properties == null) {
			properties = new Properties();
			File file = _getFile();
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	/**
	 * El valor guardado, o "" si no existe.
	 */
	public String getOrEmpty(String key) {
		return _load().getProperty(key, "");
	}

	public synchronized void set(String key, String value) {
		_load().setProperty(key, value == null ? "" : value);
		try (OutputStream out = new FileOutputStream(_getFile())) {
			properties.store(out, "E3000 - configuracion local");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
