/*
 * Holds a menu button's label, callback name, optional image, three colours and its rectangle, all
 * set once by the constructor. The three shorter constructors pass on to the full one with a null
 * image or the default colours darkGray, lightGray and gray.
 */
import java.awt.Color;
import java.awt.Image;

/**
 * Ein Knopf, den Spiel selbst zeichnet (malen) und prüft (passt); keine Swing-Komponente.
 * incolor füllt ihn, outcolor rahmt ihn, hitcolor füllt ihn, solange er gedrückt ist.
 */
public class Knopf
{
	/**
	 * callback is the name that the tests hand to Spiel.Knopfcallback to trigger this button's
	 * action.
	 */
	String name, callback;
	Image img;
	Color incolor, outcolor, hitcolor;
	/**
	 * The rectangle is read only through the getters, while the label, callback, image and colours
	 * stay package-visible.
	 */
	private int x, y, breite, hoehe;

	public Knopf(String name, int x, int y, int b, int h, String cb)
	{
		this(name, x, y, b, h, cb, null, Color.darkGray, Color.lightGray, Color.gray);
	}

	public Knopf(String name, int x, int y, int b, int h, String cb, Image img)
	{
		this(name, x, y, b, h, cb, img, Color.darkGray, Color.lightGray, Color.gray);
	}

	public Knopf(String name, int x, int y, int b, int h, String cb, Color incolor, Color outcolor, Color hitcolor)
	{
		this(name, x, y, b, h, cb, null, incolor, outcolor, hitcolor);
	}

	public Knopf(String name, int x, int y, int b, int h, String cb, Image img, Color incolor, Color outcolor, Color hitcolor)
	{
		this.name = name;
		this.x = x;
		this.y = y;
		this.breite = b;
		this.hoehe = h;
		this.callback = cb;
		this.img = img;
		this.incolor = incolor;
		this.outcolor = outcolor;
		this.hitcolor = hitcolor;
	}

	public String callback()
	{
		return callback;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getBreite()
	{
		return breite;
	}

	public int getHoehe()
	{
		return hoehe;
	}
}
