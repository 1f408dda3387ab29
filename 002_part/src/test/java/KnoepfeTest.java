/*
 * Checks Spiel's menu buttons through its knoepfe list, which is read by walking the list's own
 * cursor into a Java list. One test checks that a click runs a button's callback only inside its
 * rectangle. Another removes the first, a middle and the last button and then appends one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Knöpfe des Menüs, so wie main() das Spiel baut: gezeichnet und geprüft von Spiel selbst,
 * gehalten in dessen List.
 */
class KnoepfeTest
{
	Spiel spiel;

	@BeforeEach
	void starten()
	{
		spiel = new Spiel();
	}

	@AfterEach
	void schliessen()
	{
		spiel.dispose();
	}

	/**
	 * Walking the list moves the shared cursor and leaves it past the last element.
	 */
	static java.util.List<Knopf> knoepfe(Spiel spiel)
	{
		java.util.List<Knopf> alle = new ArrayList<>();
		spiel.knoepfe.toFirst();
		while(spiel.knoepfe.hasAccess())
		{
			alle.add((Knopf) spiel.knoepfe.getObject());
			spiel.knoepfe.next();
		}
		return alle;
	}

	static Knopf knopf(Spiel spiel, String callback)
	{
		for(Knopf co : knoepfe(spiel))
		{
			if(co.callback.equals(callback))
			{
				return co;
			}
		}
		// An AssertionError makes a missing callback show up as a test failure naming it.
		throw new AssertionError("kein Knopf " + callback);
	}

	/** Maus bewegen, dann klicken, wie AWT es meldet: 10 Pixel über dem gezeichneten Bild. */
	static void klicken(Spiel spiel, int x, int y) throws InterruptedException
	{
		// The loop waits, with no time limit, until keinknoppzeit has reached zero.
		while(spiel.keinknoppzeit > 0)
		{
			Thread.sleep(10);
		}
		spiel.mouseMoved(new MouseEvent(spiel, MouseEvent.MOUSE_MOVED, 0, 0, x, y + 10, 0, false));
		spiel.mouseClicked(new MouseEvent(spiel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y + 10, 1, false));
	}

	@Test
	void menueknopfKlickenFuehrtSeinenCallbackAus() throws InterruptedException
	{
		spiel.Knopfcallback("menü");
		assertEquals(java.util.List.of("beenden", "spielen", "autos_kaufen", "garage", "speichernstarten", "standladen", "texturen"),
				knoepfe(spiel).stream().map(Knopf::callback).toList());

		Knopf autos = knopf(spiel, "autos_kaufen");
		// This point is one pixel left of the button's left edge, so the view must stay on "menü".
		klicken(spiel, autos.getX() - 1, autos.getY() + autos.getHoehe() / 2);
		assertEquals("menü", spiel.anzeige);

		klicken(spiel, autos.getX() + autos.getBreite() / 2, autos.getY() + autos.getHoehe() / 2);
		assertEquals("autokauf", spiel.anzeige);
	}

	@Test
	void entferneknopfNimmtErstenMittlerenUndLetztenHeraus()
	{
		spiel.Knopfcallback("menü");
		// In the menu order asserted above, Beenden is first, Garage is in the middle and Texturen
		// is last. The append afterwards checks that the list's end is still tracked correctly
		// after the last element was removed.
		spiel.entferneknopf("Beenden");
		spiel.entferneknopf("Garage");
		spiel.entferneknopf("Texturen");
		spiel.machknopf("Neu", 0, 0, 10, 10, "leer");

		assertEquals(java.util.List.of("Spielen", "Autos kaufen", "Speichern", "Laden", "Neu"),
				knoepfe(spiel).stream().map(co -> co.name).toList());
	}
}
