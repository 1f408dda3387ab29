/*
 * Bundles one save state (name, highscore, money and three boolean flag arrays) into a
 * Serializable object, so Java object serialization can write and read it.
 */
import java.io.Serializable;

public class Speicherstand implements Serializable
{
    String name; //Name des Speicherstandes
    int highscore; //Highscore
    int geld;
    boolean[] autos;
    boolean[] borillospoiler;
    boolean[] texturpakete;

    public Speicherstand(String name, int highscore, int geld, boolean[] autos, boolean[] borillospoiler, boolean[] texturpakete)
    {
        this.name = name;
        this.highscore = highscore;
        this.geld = geld;
        // The three arrays are stored by reference, not copied, so later changes the caller makes
        // to them also appear in this save state.
        this.autos = autos;
        this.borillospoiler = borillospoiler;
        this.texturpakete = texturpakete;
    }
}
