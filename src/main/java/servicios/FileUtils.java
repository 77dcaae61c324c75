/*
 * Loads an entire file into one byte array through java.nio, so the whole file sits in memory at
 * once. Invalid paths surface as runtime exceptions and are caught along with read errors.
 */
package servicios;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public enum FileUtils {
	INSTANCE;

	/**
	 * The whole file's bytes. A file that cannot be read gives an empty array, never null, which
	 * the key and certificate checks then refuse.
	 */
	public byte[] bytesFromFile(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException | RuntimeException e) {
			// RuntimeException: an invalid path
			e.printStackTrace();
			return new byte[0];
		}
	}
}
