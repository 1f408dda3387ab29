// Stand-in for the game's update server, which can't be had here (a game's server is not
// rebuilt). It answers on loopback with the version page that Launcher.update() reads and the
// release zip that the page links to, built from the game jar of the build and 002_part/main.
// The launcher keeps its fixed URL and reaches this stand-in through Java's proxy settings:
//   java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT -jar witzigfahren-launcher.jar
// Start: java stubs/UpdateServer.java PORT VERSION PATCHNOTES RANGLISTE SPIELJAR MAINORDNER

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer
{
	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		String version = args[1];
		String ordner = "Witzigfahren_" + version;
		Path spieljar = Path.of(args[4]);
		Path main = Path.of(args[5]);
		// Launcher.versionabfragen liest die Version ab 14 Zeichen nach "diese=" bis zum nächsten
		// "<", den Link von "http" bis zum nächsten Anführungszeichen.
		String seite = "<html><body>\n"
				+ "<p>diese=Version " + version + "<a href=\"http://game-updates.example/release/" + ordner + ".zip\">Download</a></p>\n"
				+ "<p>patchnotes=" + args[2] + "#ende</p>\n"
				+ "<p>highscores=" + args[3] + "#ende</p>\n"
				+ "</body></html>\n";

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", austausch -> {
			String pfad = austausch.getRequestURI().getPath();
			byte[] antwort = null;
			if(pfad.equals("/version/"))
			{
				antwort = seite.getBytes(StandardCharsets.UTF_8);
			}
			else if(pfad.equals("/release/" + ordner + ".zip"))
			{
				antwort = release(ordner, spieljar, main);
			}
			if(antwort == null)
			{
				austausch.sendResponseHeaders(404, -1);
			}
			else
			{
				austausch.sendResponseHeaders(200, antwort.length);
				austausch.getResponseBody().write(antwort);
			}
			austausch.close();
		});
		server.start();
		System.out.println("UpdateServer auf " + server.getAddress() + ", Version " + version);
	}

	/**
	 * Das Release: ORDNER/Witzigfahren spielen.jar, wie der Spielen-Knopf es startet, und
	 * ORDNER/main mit den Texturen, den Sounds und einem leeren saves/.
	 */
	static byte[] release(String ordner, Path spieljar, Path main) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			zip.putNextEntry(new ZipEntry(ordner + "/Witzigfahren spielen.jar"));
			Files.copy(spieljar, zip);
			for(String unterordner : new String[] {"textures", "sounds"})
			{
				try(DirectoryStream<Path> dateien = Files.newDirectoryStream(main.resolve(unterordner)))
				{
					for(Path datei : dateien)
					{
						zip.putNextEntry(new ZipEntry(ordner + "/main/" + unterordner + "/" + datei.getFileName()));
						Files.copy(datei, zip);
					}
				}
			}
			zip.putNextEntry(new ZipEntry(ordner + "/main/saves/"));
		}
		return bytes.toByteArray();
	}
}
