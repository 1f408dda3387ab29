/*
 * Tests Spiel's game logic by calling its callbacks, key handlers and helpers directly on an
 * instance whose intro has been ended with a key. Saves go to main/saves, which is created before
 * each test and emptied after it, so one test's save files never reach another.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben des Spiels, so wie main() es baut, im Arbeitsordner target/arbeitsordner mit main/
 * wie ausgeliefert. Jeder Test beendet zuerst das Intro mit einer Taste.
 */
class SpielTest
{
	static final File SAVES = new File("main/saves");

	Spiel spiel;

	@BeforeEach
	void starten() throws InterruptedException
	{
		SAVES.mkdirs();
		// Every test starts on the menu, because introBeenden has ended the intro first.
		spiel = introBeenden(new Spiel());
	}

	@AfterEach
	void schliessen()
	{
		spiel.dispose();
		for(File datei : SAVES.listFiles())
		{
			datei.delete();
		}
	}

	static Spiel introBeenden(Spiel spiel) throws InterruptedException
	{
		// Any key ends the intro, then this polls for up to 100 times 10 ms for "menü" without
		// failing if it never appears.
		spiel.keyPressed(taste(spiel, KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
		for(int i = 0; i < 100 && !spiel.anzeige.equals("menü"); i++)
		{
			Thread.sleep(10);
		}
		return spiel;
	}

	static KeyEvent taste(Spiel spiel, int art, int code)
	{
		return new KeyEvent(spiel, art, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	/**
	 * Each code is pressed and released in turn, so no key stays held between steps.
	 */
	void druecken(int... codes)
	{
		for(int code : codes)
		{
			spiel.keyPressed(taste(spiel, KeyEvent.KEY_PRESSED, code));
			spiel.keyReleased(taste(spiel, KeyEvent.KEY_RELEASED, code));
		}
	}

	@Test
	void eineTasteBeendetDasIntroUndZeigtDasMenue() throws InterruptedException
	{
		Spiel neu = new Spiel();
		assertEquals("vorschau", neu.anzeige);
		introBeenden(neu);
		assertEquals("menü", neu.anzeige);
		assertEquals(7, KnoepfeTest.knoepfe(neu).size());
		neu.dispose();
	}

	@Test
	void spielenFahrenPausierenUnfallUndRakete()
	{
		spiel.Knopfcallback("spielen");
		assertFalse(spiel.fahren);
		druecken(KeyEvent.VK_ENTER);
		assertTrue(spiel.fahren);

		// Setting ammo to munition fills the magazine before the missile is fired.
		spiel.ammo = spiel.munition;
		druecken(KeyEvent.VK_SPACE);
		druecken(KeyEvent.VK_ESCAPE);
		assertFalse(spiel.fahren);
		assertTrue(spiel.missileused[0]);
		// Of five slots, one is shown as an empty X after the single shot.
		assertEquals(" / / / / X", spiel.munitionsanzeige());

		// Placing box 0 exactly on missile 0 makes kastenstirbt count a hit, which moves the box
		// to Y 10000 and frees the missile slot.
		spiel.kastenX[0] = spiel.missileX[0];
		spiel.kastenY[0] = spiel.missileY[0];
		spiel.kastenstirbt();
		assertEquals(10000, spiel.kastenY[0]);
		assertFalse(spiel.missileused[0]);

		spiel.score = 1234;
		// With highscore equal to score, the crash must pay out 223, reset score to 0 and leave
		// highscore at 1234.
		spiel.highscore = 1234;
		spiel.kistenbonus = 100;
		spiel.geld = 0;
		spiel.spielertot();
		assertEquals(223, spiel.geld);
		assertEquals("Unfall! Score: 1234. 223€ verdient.", spiel.text);
		assertEquals(0, spiel.score);
		assertEquals(1234, spiel.highscore);
	}

	/**
	 * This counts the source lines that are open across all audio mixers.
	 */
	static int offeneLeitungen()
	{
		int offen = 0;
		for(Mixer.Info mixer : AudioSystem.getMixerInfo())
		{
			offen += AudioSystem.getMixer(mixer).getSourceLines().length;
		}
		return offen;
	}

	@Test
	void soundSpieltUndGibtDieLeitungDanachFrei() throws InterruptedException
	{
		spiel.playsound("main/sounds/crash1.wav");
		assertTrue(offeneLeitungen() >= 1);
		Thread.sleep(1000);
		// The line must be released again within one second of playback.
		assertEquals(0, offeneLeitungen());
	}

	@Test
	void autoKaufenNurMitGenugGeld()
	{
		spiel.Knopfcallback("autos_kaufen");
		// 4999 fails, and 6000 leaves 1000 after the purchase, so auto2 costs 5000.
		spiel.geld = 4999;
		spiel.Knopfcallback("auto2kauf");
		assertEquals("Nicht genug Geld!", spiel.text);
		assertFalse(spiel.autos[1]);

		spiel.geld = 6000;
		spiel.Knopfcallback("auto2kauf");
		assertTrue(spiel.autos[1]);
		assertEquals(1000, spiel.geld);
		assertEquals("auto2", spiel.auto);
		assertEquals(1, spiel.bremsstärke);
		assertEquals(1, spiel.booststärke);

		spiel.Knopfcallback("autos_kaufen");
		// When the shop is reopened, the bought car's button reads "Bereits erstanden" and has the
		// callback "leer".
		assertTrue(KnoepfeTest.knoepfe(spiel).stream().anyMatch(co -> co.name.equals("Bereits erstanden") && co.callback.equals("leer")));
	}

	@Test
	void garageLackierenUndBorillospoiler()
	{
		spiel.Knopfcallback("garage");
		spiel.Knopfcallback("autorot");
		assertEquals(Color.red, spiel.autofarbe);

		// 499 fails and 500 leaves 0, so the spoiler costs 500.
		spiel.geld = 499;
		spiel.Knopfcallback("spoiler1_borillokauf");
		assertEquals("Nicht genug Geld!", spiel.text);
		assertFalse(spiel.borillospoiler[0]);

		spiel.geld = 500;
		spiel.Knopfcallback("spoiler1_borillokauf");
		assertTrue(spiel.borillospoiler[0]);
		assertEquals(0, spiel.geld);
		spiel.Knopfcallback("spoiler1_serie");
		assertEquals("serie", spiel.auto1spoiler);
		spiel.Knopfcallback(KnoepfeTest.knopf(spiel, "spoiler1_borillonutz").callback());
		assertEquals("borillo", spiel.auto1spoiler);
	}

	@Test
	void speichernUndLaden() throws InterruptedException
	{
		spiel.geld = 4321;
		spiel.highscore = 999;
		spiel.autos[2] = true;
		spiel.borillospoiler[1] = true;
		spiel.texturen[1] = true;

		spiel.Knopfcallback("speichernstarten");
		spiel.Knopfcallback("speichernan");
		// 15 backspaces delete the default name "Speicherstand 1".
		for(int i = 0; i < "Speicherstand 1".length(); i++)
		{
			druecken(KeyEvent.VK_BACK_SPACE);
		}
		// Holding Shift while pressing T makes the name start with a capital, "Test".
		spiel.keyPressed(taste(spiel, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT));
		druecken(KeyEvent.VK_T);
		spiel.keyReleased(taste(spiel, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT));
		druecken(KeyEvent.VK_E, KeyEvent.VK_S, KeyEvent.VK_T, KeyEvent.VK_ENTER);
		assertEquals("Test", KnoepfeTest.knopf(spiel, "speichernan").name);
		spiel.Knopfcallback("speichernaus");
		assertEquals("Karte <Test> gespeichert.", spiel.text);
		// The save is written as the name plus ".sav" in main/saves.
		assertTrue(new File(SAVES, "Test.sav").exists());

		spiel.Knopfcallback("speichernstarten");
		// Choosing an existing save puts its name back on the input button.
		spiel.Knopfcallback(KnoepfeTest.knopf(spiel, "speichern/Test").callback());
		assertEquals("Test", KnoepfeTest.knopf(spiel, "speichernan").name);

		// A new Spiel loads the file, so the values come from disk and not from the first
		// instance. Index 0 of autos and texturen is true, although this test never set it.
		Spiel neu = introBeenden(new Spiel());
		try
		{
			neu.Knopfcallback("standladen");
			neu.Knopfcallback(KnoepfeTest.knopf(neu, "laden/Test").callback());
			assertEquals(4321, neu.geld);
			assertEquals(999, neu.highscore);
			assertArrayEquals(new boolean[] {true, false, true, false}, neu.autos);
			assertArrayEquals(new boolean[] {false, true, false, false}, neu.borillospoiler);
			assertArrayEquals(new boolean[] {true, true, false}, neu.texturen);
		}
		finally
		{
			neu.dispose();
		}
	}

	@Test
	void leererNameWirdNichtGespeichert()
	{
		spiel.Knopfcallback("speichernstarten");
		spiel.Knopfcallback("speichernan");
		for(int i = 0; i < "Speicherstand 1".length(); i++)
		{
			druecken(KeyEvent.VK_BACK_SPACE);
		}
		// Enter with an empty name, followed by speichernaus, must be rejected without creating
		// any file.
		druecken(KeyEvent.VK_ENTER);
		spiel.Knopfcallback("speichernaus");
		assertEquals("Ungültiger Name.", spiel.text);
		assertEquals(0, SAVES.listFiles().length);
	}

	@Test
	void texturKaufenUndWaehlen() throws IOException
	{
		spiel.Knopfcallback("texturen");
		spiel.geld = 9999;
		// 9999 is one short of the 10000 the texture costs, so nothing changes.
		spiel.Knopfcallback("texturkaufen/Wald");
		assertFalse(spiel.texturen[1]);
		assertEquals("Kaesten", spiel.textur);
		assertEquals(9999, spiel.geld);

		spiel.geld = 10000;
		spiel.Knopfcallback("texturkaufen/Wald");
		assertTrue(spiel.texturen[1]);
		assertEquals("Wald", spiel.textur);
		assertEquals(0, spiel.geld);
		// Comparing one pixel shows that the Kaesten image was reloaded from Wald.png.
		int wald = ImageIO.read(new File("main/textures/Wald.png")).getRGB(7, 7);
		assertEquals(wald, ((BufferedImage) spiel.Kaesten).getRGB(7, 7));
	}

	@Test
	void beendenFragtNachUndNoeSpassFuehrtZurueck()
	{
		// beenden sets the flag and shows a confirm button, and the menü callback clears the flag
		// and restores all seven buttons.
		spiel.Knopfcallback("beenden");
		assertTrue(spiel.beenden);
		assertEquals("Klar, was denkst du?!", KnoepfeTest.knopf(spiel, "schliessen").name);
		spiel.Knopfcallback(KnoepfeTest.knopf(spiel, "menü").callback());
		assertFalse(spiel.beenden);
		assertEquals(7, KnoepfeTest.knoepfe(spiel).size());
	}

	@Test
	void berührtsichAnEckenUndKantenNichtAberAufAbstand()
	{
		// If the first four numbers are one rectangle and the last four the other, these cases are
		// touching corners, a shared edge and an overlap, while a one-pixel gap and a distant
		// rectangle do not touch.
		assertTrue(spiel.berührtsich(0, 0, 15, 25, 15, 25, 15, 15));
		assertTrue(spiel.berührtsich(30, 10, 15, 25, 15, 0, 15, 15));
		assertTrue(spiel.berührtsich(10, 10, 15, 25, 20, 30, 15, 15));
		assertFalse(spiel.berührtsich(0, 0, 15, 25, 16, 26, 15, 15));
		assertFalse(spiel.berührtsich(0, 0, 15, 25, 100, 0, 15, 15));
	}

	@Test
	void munitionsanzeigeZeigtGeladeneUndLeere()
	{
		spiel.ammo = 0;
		// Empty slots show as X and loaded ones as /, with a leading space before each slot.
		assertEquals(" X X X X X", spiel.munitionsanzeige());
		spiel.ammo = 5;
		assertEquals(" / / / / /", spiel.munitionsanzeige());
	}
}
