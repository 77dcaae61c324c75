/* Stand-in for the unserved JUnique library (it.sauronsoftware.junique): one process at a time holds
 * a lock id through a FileChannel lock on <java.io.tmpdir>/junique/<id>.lock; the holder listens on a
 * loopback ServerSocket whose port it writes into <id>.port beside the lock, and sendMessage hands a
 * message to it there and returns its handler's reply. Locks last until the process ends. */
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class JUnique {

	private static final int TIMEOUT = 5000;

	/** Held locks by id, kept so that neither the lock nor its server is collected. */
	private static final Map<String, Object[]> LOCKS = new HashMap<String, Object[]>();

	private JUnique() {
	}

	/**
	 * Takes the lock on id for this process and starts answering messages with handler (which may be
	 * null: messages then get no reply).
	 */
	public static synchronized void acquireLock(String id, final MessageHandler handler) throws AlreadyLockedException {
		if (LOCKS.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		File lockFile = file(id, ".lock");
		RandomAccessFile file = null;
		FileLock lock = null;
		try {
			lockFile.getParentFile().mkdirs();
			file = new RandomAccessFile(lockFile, "rw");
			FileChannel channel = file.getChannel();
			lock = channel.tryLock();
		} catch (OverlappingFileLockException e) {
			lock = null;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot open lock file " + lockFile, e);
		} finally {
			if (lock == null && file != null) {
				try {
					file.close();
				} catch (IOException e) {
					// nothing to release
				}
			}
		}
		if (lock == null) {
			throw new AlreadyLockedException(id);
		}
		final ServerSocket server;
		try {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Files.write(file(id, ".port").toPath(),
					String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot open the message channel of " + id, e);
		}
		Thread listener = new Thread("JUnique " + id) {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						try {
							socket.setSoTimeout(TIMEOUT);
							DataInputStream in = new DataInputStream(socket.getInputStream());
							DataOutputStream out = new DataOutputStream(socket.getOutputStream());
							String message = in.readUTF();
							String reply = handler != null ? handler.handle(message) : null;
							out.writeBoolean(reply != null);
							if (reply != null) {
								out.writeUTF(reply);
							}
							out.flush();
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						// a broken connection ends only that message
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		};
		listener.setDaemon(true);
		listener.start();
		// No entry is ever removed here, so a lock lasts until the process ends; JUnique's
		// releaseLock, which frees a lock earlier, has no counterpart in this stub.
		LOCKS.put(id, new Object[] { file, lock, server });
	}

	/**
	 * Sends message to the process holding the lock on id and returns its reply; null when no process
	 * answers or the handler gave no reply.
	 */
	public static String sendMessage(String id, String message) {
		int port;
		try {
			port = Integer.parseInt(new String(Files.readAllBytes(file(id, ".port").toPath()),
					StandardCharsets.US_ASCII).trim());
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(message);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			return in.readBoolean() ? in.readUTF() : null;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static File file(String id, String suffix) {
		String name = id.replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(new File(System.getProperty("java.io.tmpdir"), "junique"), name + suffix);
	}
}
