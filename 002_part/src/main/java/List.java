/**
 * Liste mit innerem Zeiger, die Spiel für seine Knöpfe und Speicherstände durchläuft.
 * Nach remove() steht der Zeiger auf dem Nachfolger des entfernten Elements.
 */
public class List
{
	private class Knoten
	{
		Object inhalt;
		Knoten naechster;
	}

	private Knoten erster, letzter, aktuell;

	/**
	 * Leaves the inner pointer where it is.
	 */
	public void append(Object inhalt)
	{
		Knoten neu = new Knoten();
		neu.inhalt = inhalt;
		if(erster == null)
		{
			erster = neu;
		}
		else
		{
			letzter.naechster = neu;
		}
		letzter = neu;
	}

	public void toFirst()
	{
		aktuell = erster;
	}

	public boolean hasAccess()
	{
		return aktuell != null;
	}

	public Object getObject()
	{
		if(aktuell == null)
		{
			return null;
		}
		return aktuell.inhalt;
	}

	public void next()
	{
		if(aktuell != null)
		{
			aktuell = aktuell.naechster;
		}
	}

	/**
	 * Searches from the first node for the predecessor. Removing the last node makes its
	 * predecessor the last, or null when the list becomes empty.
	 */
	public void remove()
	{
		if(aktuell == null)
		{
			return;
		}
		Knoten vorher = null;
		if(aktuell != erster)
		{
			vorher = erster;
			while(vorher.naechster != aktuell)
			{
				vorher = vorher.naechster;
			}
		}
		if(vorher == null)
		{
			erster = aktuell.naechster;
		}
		else
		{
			vorher.naechster = aktuell.naechster;
		}
		if(aktuell == letzter)
		{
			letzter = vorher;
		}
		aktuell = aktuell.naechster;
	}
}
