/*
 * Tests the launcher end to end against a local update-server process that is started once for the
 * whole class. The http.proxyHost and http.proxyPort system properties route the launcher's HTTP
 * requests to that server. Each test first empties the working folder, then clicks buttons on the
 * Swing event thread and checks the files written, the two text areas and the game process it
 * starts. The server, its port and the proxy properties are shared by all tests, and some tests
 * point the port elsewhere, so it is set again before each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Der Launcher, wie main() ihn baut, im Arbeitsordner target/arbeitsordner, gegen den
 * Update-Server aus stubs/, den er über die Proxy-Einstellungen von Java erreicht.
 */
class LauncherTest
{
	static Process server;
	static int port;

	/**
	 * Port 0 makes the operating system pick a free port, and the socket is closed on return so
	 * that a server process can bind the same number. patchOhneServerSchreibtNichts also uses such
	 * a port because nothing listens on it.
	 */
	static int freierPort() throws IOException
	{
		try(ServerSocket frei = new ServerSocket(0))
		{
			return frei.getLocalPort();
		}
	}

	/**
	 * Runs stubs/UpdateServer.java in Java's source-file mode with port, version, patch notes,
	 * ranking, game jar and main folder as arguments.
	 */
	static Process server(int port, String version, String spieljar) throws IOException
	{
		// basedir is this module's folder, and its parent holds stubs/ and 002_part/.
		File wurzel = new File(System.getProperty("basedir")).getParentFile();
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				new File(wurzel, "stubs/UpdateServer.java").getPath(), "" + port, version, "Neue Autos#uSchnellere Kaesten", "Anna 9000#uBert 4000",
				new File(wurzel, spieljar).getPath(), new File(wurzel, "002_part/main").getPath())
				.redirectErrorStream(true).start();
		// Die erste Zeile schreibt der Server, sobald er lauscht.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return server;
	}

	@BeforeAll
	static void serverStarten() throws IOException
	{
		port = freierPort();
		server = server(port, "3.2", "002_part/target/witzigfahren-spiel.jar");
		// Only the host is set once, because ordnerLeeren sets the port before every test.
		System.setProperty("http.proxyHost", "localhost");
	}

	@AfterAll
	static void serverBeenden()
	{
		server.destroy();
	}

	@BeforeEach
	void ordnerLeeren() throws IOException
	{
		// This restores the class server's port, since two tests point the proxy at other ports.
		System.setProperty("http.proxyPort", "" + port);
		try(Stream<Path> alle = Files.walk(Path.of(".")))
		{
			// Reverse order visits children before their folder, because File.delete removes only
			// empty directories; "." itself stays, and failed deletes are ignored.
			alle.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(Path.of("."))).forEach(p -> p.toFile().delete());
		}
	}

	static String ersteZeile(String datei) throws IOException
	{
		return Files.readAllLines(Path.of(datei)).get(0);
	}

	static void klicken(JButton knopf) throws Exception
	{
		// invokeAndWait runs doClick on the event thread and returns only after the button's
		// listeners have run.
		SwingUtilities.invokeAndWait(knopf::doClick);
	}

	@Test
	void patchInstalliertDieServierteVersion() throws Exception
	{
		Launcher launcher = new Launcher();
		klicken(launcher.checkdownload);

		// The zip's ORDNER/main is expected in ./main, while the jar stays inside
		// data/Witzigfahren_3.2.
		assertTrue(new File("data/Witzigfahren_3.2/Witzigfahren spielen.jar").isFile());
		assertTrue(new File("main/textures/Kaesten.png").isFile());
		assertTrue(new File("main/sounds/motor.wav").isFile());
		assertTrue(new File("main/saves").isDirectory());
		assertEquals("3.2", ersteZeile("versionID.txt"));
		assertEquals("Neue Autos#uSchnellere Kaesten", ersteZeile("patchnotes.txt"));
		assertEquals("Anna 9000#uBert 4000", ersteZeile("highscores.txt"));
		// Each "#u" in the patch notes shows as a line break, while patchnotes.txt keeps the raw
		// text.
		assertEquals("Version: 3.2\nPatchnotes:\nNeue Autos\nSchnellere Kaesten", launcher.info.getText());
		assertEquals("Rangliste: \nAnna 9000\nBert 4000", launcher.hs.getText());
		launcher.dispose();

		// A second launcher built afterwards must show the same texts as the first.
		Launcher neu = new Launcher();
		assertEquals(launcher.info.getText(), neu.info.getText());
		assertEquals(launcher.hs.getText(), neu.hs.getText());
		neu.dispose();
	}

	@Test
	void patchOhneServerSchreibtNichts() throws Exception
	{
		// No server listens on this new port, so the patch request fails.
		System.setProperty("http.proxyPort", "" + freierPort());
		Launcher launcher = new Launcher();
		String info = launcher.info.getText(), rangliste = launcher.hs.getText();
		klicken(launcher.checkdownload);

		// ordnerLeeren left the folder empty, so any file the failed patch wrote would be counted
		// here.
		assertEquals(0, new File(".").list().length);
		assertTrue(launcher.isVisible());
		assertEquals(info, launcher.info.getText());
		assertEquals(rangliste, launcher.hs.getText());
		assertEquals("Patch", launcher.checkdownload.getText());
		launcher.dispose();
	}

	@Test
	void spielenStartetDasInstallierteSpiel() throws Exception
	{
		Launcher launcher = new Launcher();
		klicken(launcher.checkdownload);
		// Version 3.3 ist angekündigt, aber ihr Download scheitert: 3.2 bleibt die installierte.
		int neuport = freierPort();
		Process neu = server(neuport, "3.3", "fehlt.jar");
		System.setProperty("http.proxyPort", "" + neuport);
		klicken(launcher.checkdownload);
		neu.destroy();
		// The Spielen button has no field, so it is found by its label among the content pane's
		// children.
		for(Component knopf : launcher.getContentPane().getComponents())
		{
			if(knopf instanceof JButton && ((JButton) knopf).getText().equals("Spielen"))
			{
				klicken((JButton) knopf);
			}
		}
		// A fixed wait leaves the launcher time to start the game process.
		Thread.sleep(3000);
		Optional<ProcessHandle> spiel = ProcessHandle.current().children()
				.filter(p -> p.info().commandLine().orElse("").endsWith("-jar data/Witzigfahren_3.2/Witzigfahren spielen.jar")).findFirst();
		try
		{
			assertTrue(spiel.isPresent() && spiel.get().isAlive());
		}
		finally
		{
			// finally ends the game process and the window even when the assertion fails.
			spiel.ifPresent(ProcessHandle::destroy);
			launcher.dispose();
		}
	}
}
