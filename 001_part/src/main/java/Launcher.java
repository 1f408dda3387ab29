/*
 * A Swing window that shows the installed version, its patch notes and a ranking, and can fetch
 * and install a newer build. At startup it reads versionID.txt, patchnotes.txt and highscores.txt
 * into fields, then places two text areas and two buttons at fixed positions. The Patch button
 * runs update(), which scans a remote page for three marker lines and refreshes the ranking. When
 * the remote version differs from the local one, it also downloads a zip, extracts it under data/,
 * moves the new main folder and rewrites the local files. The play button starts the installed jar
 * in a separate JVM, choosing the jar by the current version.
 */
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Launcher extends JFrame {

	/**
	 * Target of the download, relative to the working directory; update() writes to it before
	 * extraction.
	 */
	File path;
	public String version = "";
	/**
	 * Remote version found by the last check; it becomes version once an install succeeds.
	 */
	public String neueversion = "";
	public String link = "";
	/**
	 * Patch notes text, where "#u" marks a line break when displayed.
	 */
	public String pn = "";
	public String highscores = "";
	public String rangliste = "";
	final String[] KEYWORDS = {"diese="}; // kuerzeste aber eindeutigest Identifizierung; zuerst das Wichtigste zuerst
	/**
	 * Set when the remote version differs from version, and cleared after a completed install;
	 * update() only downloads while this is true.
	 */
	boolean update = false;
	JTextArea info;
	TextArea hs;
	JButton checkdownload;
	
	/**
	 * init() runs before sizing and showing, so every component exists when the frame appears.
	 */
	public Launcher() {
		super("Witzigfahren Launcher");
		init();
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(435,255);
		setAlwaysOnTop(false);
		setLocationByPlatform(true);
		setVisible(true);
	}
	
	public static void main(String[] args) {
		new Launcher();
	}
	
	/**
	 * Reads the page at s and, for each key in turn, stores the first following line that contains
	 * it in wichtig. The same reader continues from key to key, so the keys must appear on the
	 * page in the given order.
	 */
	private void versionabfragen(String s, String[] keys) {
		InputStreamReader isr = null;
		BufferedReader br = null;
		URL url = null;
		try {
			url = new URL(s);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (url != null) {

			try {
				isr = new InputStreamReader(url.openStream());
			} catch (IOException e1) {
				throw new UncheckedIOException(e1);
			}

			br = new BufferedReader(isr);
			String line = null;

			String[] wichtig = new String[keys.length];
			try {
				for (int i = 0; i < keys.length; i++) {
					boolean gefunden = false;
					// If a key is missing, the stream is read to its end, so every later key is
					// also reported as not found.
					while (!gefunden && (line = br.readLine()) != null) {
						if (checkKeyWords(line, keys[i])) {
							wichtig[i] = line;
							gefunden = true;
						}
					}
					if(!gefunden) {
						System.out.println("'" + keys[i] + "' nicht gefunden");
					}
				}
				br.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			if (wichtig != null) {
				// Skips 14 characters counted from the start of "diese=" and keeps the text up to
				// the next '<'.
				String versionsnr = wichtig[0].substring(wichtig[0].indexOf("diese=") + 14);
				String zwischenversion = versionsnr.substring(0, versionsnr.indexOf("<"));
				
				String versionslink = wichtig[0].substring(wichtig[0].indexOf("http"));
				char c = (char) 34; // "
				String zwischenlink = versionslink.substring(0, versionslink.indexOf(c)); // " endet der Link
				
				String zwischenpn = "";
				// 11 is the length of "patchnotes=". For example, "patchnotes=Fix#uNeu#ende"
				// yields "Fix#uNeu".
				zwischenpn = wichtig[1].substring(wichtig[1].indexOf(keys[1]) + 11);
				String pnr = zwischenpn.substring(0, zwischenpn.indexOf("#ende"));
				
				// Same slicing for "highscores=". Both indexes come from this one line, so "#ende"
				// must come after the marker.
				String zwischenrangliste = wichtig[2].substring(wichtig[2].indexOf("highscores=")+11, wichtig[2].indexOf("#ende"));
				
				// Wenn neue Version, dann neuen Link aktualisieren und update-Boolean setzen.
				if(!zwischenversion.equals(this.version)) {
					// Any difference counts as new, including a lower remote version.
					this.link = zwischenlink;
					this.neueversion = zwischenversion;
					this.pn = pnr;
					update = true;
				}
				
				// The ranking is refreshed and saved whether or not the version changed.
				highscoresaktualisieren(zwischenrangliste);
			}
		}
	}

	private boolean checkKeyWords(String line, String key) {
		// Plain substring test, so the key may appear anywhere in the line.
		if (line.indexOf(key) >= 0) return true;
		return false;
	}

	/**
	 * Each file load has its own try block. An IOException for one file leaves that field at its
	 * initial "" while the other two files still load.
	 */
	public void init() {
		this.update = false;
		path = new File("download.zip");
		
		// LOAD VERSION
		try {
			File versionid = new File("versionID.txt");
			BufferedReader in = new BufferedReader(new FileReader(versionid));
			if (versionid.exists()) {
				version = in.readLine();
			} else {
				update = true;
				update();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// LOAD PATCHNOTES
		try {
			File patchdata = new File("patchnotes.txt");
			BufferedReader in = new BufferedReader(new FileReader(patchdata));
			if (patchdata.exists()) {
				pn = in.readLine();
			} else {
				update = true;
				update();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// LOAD RANKING
		try {
			File rangdata = new File("highscores.txt");
			BufferedReader in = new BufferedReader(new FileReader(rangdata));
			if (rangdata.exists()) {
				rangliste = in.readLine();
			} else {
				update = true;
				update();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// With no layout manager, each component is placed only by its setBounds rectangle inside
		// the 435x255 frame.
		this.setLayout(null);
		info = new JTextArea("Version: " + version + "\nPatchnotes:\n" + pn.replace("#u", "\n"));
		//(#u = Umbruch)
		info.setBounds(5, 60, 200, 150);
		info.setEditable(false);
		this.add(info);
		
		hs = new TextArea("Rangliste: \n" + rangliste.replace("#u", "\n"));
		hs.setBounds(210, 60, 200, 150);
		hs.setEditable(false);
		this.add(hs);
		
		checkdownload = new JButton("Patch");
		checkdownload.setBounds(5, 5, 200, 50);
		this.add(checkdownload);
		
		ActionListener patchlistener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
			
		};
		checkdownload.addActionListener(patchlistener);
		
		JButton play = new JButton("Spielen");
		play.setBounds(215, 5, 200, 50);
		this.add(play);
		
		ActionListener spiellistener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The jar path uses version at click time, so after an update the same button
					// starts the new build. The child process is started without waiting for it or
					// reading its output.
					String[] args = {"java",
							"-jar",
							 "data/Witzigfahren_" + version + "/Witzigfahren spielen.jar"};
		 
					ProcessBuilder pb = new ProcessBuilder(args);
					pb.start();
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
			}
			
		};
		play.addActionListener(spiellistener);
	}

	/**
	 * Order: check, download to download.zip, extract into data/, delete the archive, move main,
	 * then save the version and notes. Any exception jumps to the outer catch, so the text files
	 * are only rewritten after the download and extraction return normally.
	 */
	public void update() {
		try {
			this.versionabfragen("http://game-updates.example/version/", new String[] {"diese=", "patchnotes=", "highscores="});
			
			if (this.update) {
				checkdownload.setText("Patching...");
				
				// try-with-resources closes the archive file before ZipFile opens it for
				// extraction.
				try (FileOutputStream fos = new FileOutputStream(this.path)) {
					downloadFile(this.link, fos);
				}
				
				File in = new File("download.zip");
				File out = new File("data/");
				this.extractArchive(in, out);
				
				File sollwech = new File("download.zip");
				sollwech.delete();
				
				// Moves data/<name>_<neueversion>/main to main in the working directory by
				// renaming.
				verschieben("data/" + "Witzigfahren_" + neueversion + "/main", "main");
				
				// SET VERSION
				version = neueversion;
				File versionfile = new File("versionID.txt");
				PrintWriter pw = new PrintWriter(versionfile);
				pw.println(version);
				pw.close();
				
				// SET PATCHNOTES
				File patchdata = new File("patchnotes.txt");
				PrintWriter pw2 = new PrintWriter(patchdata);
				pw2.println(pn);
				pw2.close();
				
				// Clearing the flag makes the next click check again instead of reinstalling.
				this.update = false;
				info.setText("Version: " + version + "\nPatchnotes:\n" + pn.replace("#u", "\n"));
				checkdownload.setText("Patch");
				this.repaint();
			} else {
				JOptionPane.showMessageDialog(new JFrame(), "Du hast bereits die neueste Version.", "",JOptionPane.PLAIN_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the field, then the text area, then highscores.txt. A write failure is only printed,
	 * so the display can differ from the file.
	 */
	public void highscoresaktualisieren(String zwischenrangliste) {
		this.rangliste  = zwischenrangliste;
		hs.setText("Rangliste: \n" + rangliste.replace("#u", "\n"));
		
		try {
			// SET SCORES
			File rangdata = new File("highscores.txt");
			PrintWriter pw3 = new PrintWriter(rangdata);
			pw3.println(rangliste);
			pw3.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET request and copies the body to os in 4096-byte chunks. The caller owns os and
	 * closes it. Any status other than 200 throws IllegalStateException carrying the code, before
	 * anything is written.
	 */
	public static void downloadFile(String url_str, OutputStream os)
			throws IllegalStateException, MalformedURLException,
			ProtocolException, IOException {

		// Spaces are not allowed in URLs
		URL url = new URL(url_str.replace(" ", "%20"));
	
		HttpURLConnection conn;
	
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
	
		// Connect to server :
		conn.connect();
	
		// Always check the responseCode :
		int responseCode = conn.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			byte[] tmp_buffer = new byte[4096];
			int n;
			try (InputStream is = conn.getInputStream()) {
				// read returns -1 at end of stream, which ends the loop.
				while ((n = is.read(tmp_buffer)) > 0) {
					os.write(tmp_buffer, 0, n);
					os.flush();
				}
			}
		} else {
			throw new IllegalStateException("HTTP response: " + responseCode);
		}
	}
	
	 /**
	  * Writes each file entry of archive under destDir and creates its parent folders. mkdir
	  * creates only destDir itself, so destDir's parent must already exist.
	  */
	 public void extractArchive(File archive, File destDir) throws Exception {
		    if (!destDir.exists()) {
		      destDir.mkdir();
		    }

		    try (ZipFile zipFile = new ZipFile(archive)) {
		      Enumeration<? extends ZipEntry> entries = zipFile.entries();

		      byte[] buffer = new byte[16384];
		      
		      while (entries.hasMoreElements()) {
		        ZipEntry entry = entries.nextElement();
		        String entryFileName = entry.getName();

		        // Skip entries that would end up outside the target directory
		        File target = new File(destDir, entryFileName);
		        // Compares canonical paths with a separator appended. An entry like "../x"
		        // resolves outside destDir and is skipped, and a sibling such as "data2" does not
		        // pass as a prefix match.
		        if (!target.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
		          continue;
		        }

		        File dir;
		        dir = buildDirectoryHierarchyFor(entryFileName, destDir);
		        
		        if (!dir.exists()) dir.mkdirs();
		        // Directory entries produce only the folders created above.
		        if (!entry.isDirectory()) {
		          try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(destDir, entryFileName)));
		              BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry))) {
		            int len;
		            while ((len = bis.read(buffer)) > 0) {
		              bos.write(buffer, 0, len);
		            }

		            bos.flush();
		          }
		        }
		      }
		    }
		  }

		  /**
		   * Keeps the entry name up to and including its last '/'. For example, "a/b/c.txt" gives
		   * destDir/a/b/, and "c.txt" (lastIndex -1) gives destDir itself.
		   */
		  private File buildDirectoryHierarchyFor(String entryName, File destDir) {
		    int lastIndex = entryName.lastIndexOf('/');
		    entryName.substring(lastIndex + 1);
		    String internalPathToEntry = entryName.substring(0, lastIndex + 1);
		    return new File(destDir, internalPathToEntry);
		  }
	
	/**
	 * Loads the whole file into memory and starts it as a Clip without waiting for playback to
	 * finish.
	 */
	public void playsound(String f) {
		try {
            AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(f));

            AudioFormat af = audioInputStream.getFormat();
            
            
            // Buffer size is frame size times frame count. For example, 4-byte frames times 44100
            // frames gives 176400 bytes.
            int size = (int) (af.getFrameSize() * audioInputStream.getFrameLength());
            byte[] audio = new byte[size];
            DataLine.Info info = new DataLine.Info(Clip.class, af, size);
            audioInputStream.read(audio, 0, size);
            audioInputStream.close();

            Clip clip = (Clip) AudioSystem.getLine(info);
            clip.open(af, audio, 0, size);
            clip.start();
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * File.renameTo reports failure by returning false rather than throwing, so the catch only
	 * covers runtime errors such as a null path.
	 */
	public void verschieben(String quelle, String ziel) {
		try {
			File quellDatei = new File(quelle);
			File zielDatei = new File(ziel);

			quellDatei.renameTo(zielDatei);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
