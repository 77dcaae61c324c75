/*
 * Launches the packaged program as a separate JVM through its launcher jar and asserts the exit
 * code. launch writes a fresh registry, finds the OSGi framework jar, assembles the JVM and
 * program arguments, and waits while echoing the output. For the UI tests, installTestFragment
 * first builds a second copy of the program that also carries the test fragment.
 */
package com.zenvetec.e2500;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Runs the built program (target/e3000) through the Equinox launcher: -justshutdown, and the UI tests
 * of the package uitest inside the real workbench, through the test-only fragment
 * com.zenvetec.e2500.tests that this class builds and installs into a copy of the program.
 */
public class WorkbenchIT {

	/**
	 * Resolved against the current directory, so the tests expect to run from the project root
	 * after the program is built.
	 */
	private static final Path APP = Paths.get("target", "e3000").toAbsolutePath();

	@Test
	public void justShutdownReturnsAtOnceWithZero() throws Exception {
		Path dir = Files.createTempDirectory("e3000-shutdown");
		// -justshutdown has no -D prefix, so launch passes it to the program rather than to the
		// JVM.
		assertEquals(0, launch(APP, "com.zenvetec.e2500.application", dir, "-justshutdown"));
	}

	@Test
	public void uiTestsPassInTheWorkbench() throws Exception {
		Path app = Paths.get("target", "e3000-tests").toAbsolutePath();
		installTestFragment(app);
		Path classes = Paths.get("target", "test-classes", "com", "zenvetec", "e2500", "uitest");
		String tests;
		// Files.list is not recursive, so only classes directly in uitest whose names end in
		// Test.class are run, sorted and joined with commas.
		try (Stream<Path> files = Files.list(classes)) {
			tests = files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith("Test.class"))
					.map(n -> "com.zenvetec.e2500.uitest." + n.substring(0, n.length() - ".class".length()))
					.sorted().collect(Collectors.joining(","));
		}
		Path work = Files.createTempDirectory("e3000-uitest");
		assertEquals(0, launch(app, "com.zenvetec.e2500.tests", work, "-De3000.tests=" + tests));
	}

	/** A copy of the program with the test fragment (test classes, JUnit and GreenMail) among its plugins. */
	static void installTestFragment(Path app) throws Exception {
		Path plugins = app.resolve("plugins");
		Files.createDirectories(plugins);
		for (File f : APP.resolve("plugins").toFile().listFiles())
			Files.copy(f.toPath(), plugins.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(APP.resolve("launcher.jar"), app.resolve("launcher.jar"), StandardCopyOption.REPLACE_EXISTING);
		Path fragment = plugins.resolve("com.zenvetec.e2500.tests");
		copyTree(Paths.get("src", "test", "fragment"), fragment);
		copyTree(Paths.get("target", "test-classes"), fragment.resolve("test-classes"));
		Files.createDirectories(fragment.resolve("lib"));
		// Each library jar is located from where one of its classes was loaded, so the test
		// classpath decides what is copied.
		copyJarOf(org.junit.Test.class, fragment.resolve("lib/junit.jar"));
		copyJarOf(org.hamcrest.Matcher.class, fragment.resolve("lib/hamcrest-core.jar"));
		copyJarOf(com.icegreen.greenmail.util.GreenMail.class, fragment.resolve("lib/greenmail.jar"));
		copyJarOf(org.slf4j.LoggerFactory.class, fragment.resolve("lib/slf4j-api.jar"));
		// Runs only after every plugin is in place, and it must exit with 0 or the install fails.
		Process p = new ProcessBuilder("bash", "build/mkconfig.sh", app.toString()).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	private static void copyJarOf(Class<?> c, Path to) throws Exception {
		Files.copy(Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()), to, StandardCopyOption.REPLACE_EXISTING);
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				// Files.walk gives each directory before its contents, and gives from itself first
				// with an empty relative path, so to is created before anything is copied into it.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Starts the program in app with a fresh registry file and database under work; returns its exit code. */
	static int launch(Path app, String application, Path work, String... args) throws Exception {
		Path registry = work.resolve("registry.properties");
		Files.write(registry, Arrays.asList("SQL_HOST=localhost", "SQL_DB=e3000test", "SQL_USER=sa", "SQL_PASS=secreto"));
		String framework;
		try (Stream<Path> files = Files.list(app.resolve("plugins"))) {
			// Matches a plugins entry named org.eclipse.osgi- followed by a digit, optionally
			// after a dotted prefix; get throws if none exists.
			framework = files.map(p -> p.getFileName().toString()).filter(n -> n.matches("(.*\\.)?org\\.eclipse\\.osgi-[0-9].*")).findFirst().get();
		}
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-De3000.registry=" + registry, "-De3000.dbdir=" + work.resolve("db")));
		List<String> appArgs = new ArrayList<String>();
		// -D arguments must come before -jar to reach the JVM; everything else follows the
		// launcher options as program arguments.
		for (String a : args)
			(a.startsWith("-D") ? command : appArgs).add(a);
		// user.dir and the process directory both point at work, so files the program writes
		// there, such as the local configuration, land in the temporary folder.
		command.addAll(Arrays.asList("-Duser.dir=" + work, "-Dosgi.framework=file:" + app.resolve("plugins").resolve(framework), "-jar", app.resolve("launcher.jar").toString(),
				"-install", app.toString(), "-configuration", "file:" + app.resolve("configuration") + "/", "-data", work.resolve("workspace").toString(),
				"-application", application, "-consoleLog", "-nosplash", "-clean"));
		command.addAll(appArgs);
		final Process p = new ProcessBuilder(command).directory(work.toFile()).redirectErrorStream(true).start();
		// Drains the merged output while the program runs so a full pipe cannot stall it, and
		// drops lines starting with Hibernate:.
		Thread echo = new Thread() {
			public void run() {
				try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
					for (String line; (line = out.readLine()) != null;)
						if (!line.startsWith("Hibernate:"))
							System.out.println(line);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		echo.start();
		if (!p.waitFor(10, TimeUnit.MINUTES)) {
			p.destroyForcibly();
			throw new AssertionError("the program did not end");
		}
		// Joined before the exit code is read, so all output is printed first.
		echo.join();
		return p.exitValue();
	}
}
