/*
 * Runs a small Swing driving game in which a car moves inside a lane while boxes scroll down
 * toward it, with a scripted intro, a menu, a car shop, a garage, texture packs and save/load
 * dialogs. Two java.util.Timer tasks push update() and repaint() onto the event thread every 10
 * ms. update() has malen() render the whole screen into a fresh BufferedImage, and paint() copies
 * that image to the window. The string anzeige selects the screen, both for the per-tick logic and
 * for drawing. Clickable buttons are Knopf objects kept in knoepfe; a click hit-tests them and
 * passes the chosen button's callback string to Knopfcallback, which usually clears and rebuilds
 * the list. Progress is stored as serialized Speicherstand objects under main/saves.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Registers itself as key, mouse and mouse-motion listener, so every input handler and both timer
 * tasks read and write the same instance fields, all on the Swing event thread.
 */
public class Spiel extends JFrame implements KeyListener, MouseListener, MouseMotionListener {

	Font normal = new Font("Dialog",Font.PLAIN,12);
	Font groß = new Font("Arial",Font.BOLD,20);
				
	/**
	 * fahren is true while a run is driving rather than paused, and the four direction flags come
	 * from the arrow keys during play but are set by script during the intro. autos, texturen and
	 * borillospoiler are ownership flags, with autos[n-1] for car "auto<n>", and only the first
	 * car and first texture start owned. speichern marks the save-name field as being edited, and
	 * laden shows the save/load panel on the menu screen.
	 */
	boolean fahren, linksfahren, rechtsfahren, obenfahren, untenfahren, kisteda, shift, speichervorgang, 
	autos[] = {true,false,false,false}, texturen[] = {true,false,false}, borillospoiler[] = {false,false,false,false}, waffenkisteda, farbtrolloda, neuerhighscore, speichern, laden;
	
	/**
	 * kastenanzahl and kastenanzahl2 are the lengths of the two box arrays, and kasten chooses
	 * which array allesspawner refills next. bremszeit and boostzeit are per-tick countdowns that
	 * gate vertical moves and are reloaded from bremsstärke and booststärke. v1 to v5 are the y
	 * positions of the intro boxes. munition is the missile capacity and ammo the shots left.
	 * mausX and mausY hold the last pointer position in window coordinates, and mX0 and mY0 hold
	 * it at the moment of the last press.
	 */
	int x, y, kastenanzahl, kastenanzahl2, score, kastenbreite, kastenhöhe, scoremarke, scoremarke2, bremszeit, bremsstärke, boostzeit, booststärke, 
	highscore, altscore, autobreite, kasten, kisteX, kisteY, autolänge, vorschauzeit, kistenbonus, design, munition, explosionX, explosionY,
	textzeit, geldbonus, geld = 0, v1, v2, v3, v4, v5, stopFlag, ammo, explosionszeit, pausestringzeit, borillopreis, auto2preis, auto3preis, auto4preis,
	farbtrollozeit, geldzeit, waffenkisteX, waffenkisteY, waffenzeit, waffenzähler, farbtrolloX, farbtrolloY, zeitzumtroll, trollozähler, mausX, mausY, mX0, mY0,
	textur1preis, textur2preis;
	
	/**
	 * Parallel arrays: index i of an X array and of its Y array together give one box or one
	 * missile position.
	 */
	int kastenX [], kastenY [], kastenX2 [], kastenY2 [], missileX [], missileY [];
	
	/**
	 * missileused[i] is true while missile slot i is in flight; only slots marked true are drawn,
	 * moved into collisions or counted by wirdgeschossen.
	 */
	boolean missileused[], musikan = false, pressed = false, beenden = false;
	
	Color autofarbe;
	/**
	 * Kaesten is the image drawn for every box and is replaced when the texture pack changes.
	 */
	Image dbImage, Kaesten;
	Graphics dbGraphics;
	
	/**
	 * auto holds "auto1" to "auto4" for the selected car, and each spoiler string is either
	 * "serie" or "borillo".
	 */
	String auto, anzeige, text, auto1spoiler, auto2spoiler, auto3spoiler, auto4spoiler;
	
	/**
	 * These counters drop by one each tick. The first three gate how often the engine, nitro and
	 * brake sounds restart, and keinknoppzeit blocks button clicks while it is above zero.
	 */
	int brummzeit = 0, nitrozeit = 0, brakezeit = 0, keinknoppzeit = 0;
	private Clip clip;
	JPanel panel;
	/**
	 * cImage holds the most recently rendered frame, which paint() copies to the screen.
	 */
	BufferedImage cImage;
	/**
	 * Holds the Knopf buttons of the current screen in creation order, which is both the drawing
	 * order and the order used for click hit-testing.
	 */
	List knoepfe;
	
	/**
	 * Holds the Speicherstand objects read during the last save or load listing, so that a
	 * "laden/" callback can find one by name without reading the disk again.
	 */
	List speicherstaende;
	/**
	 * speichertext is the save name being typed, path is the prefix placed in front of save file
	 * names, and textur names the active texture pack, which also chooses the lane colour.
	 */
	String speichertext, path, textur;
	
	/**
	 * The constructor already shows the window and starts the timers; main then only adds an empty
	 * panel with the frame's background colour.
	 */
	public static void main(String[] args) {

		JFrame frame = new Spiel();
		
		JPanel panel = new JPanel();
		panel.setBackground(frame.getBackground());
		frame.add(panel);
		panel.setVisible(true);
	
	}

	/**
	 * init() must run before setVisible and start(), so that fields such as anzeige and knoepfe
	 * exist before the first paint or timer tick reads them.
	 */
	public Spiel() {
		super("Witzigfahren 3.1.1");
		init();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(false);
		setLocationByPlatform(true);
		setVisible(true);
		start();
}
	
	//Sounds abspielen
   public void playsound(String f)
   {
       // Any failure, such as a missing or unsupported sound file, is caught and printed, so a
       // sound problem never interrupts the caller's game tick.
       try{
       
       // The whole sound file is read into memory, with size = frame size times frame count. Each
       // call opens its own Clip, so sounds can overlap, and closes it when it has played.
       final AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File (f));
       final AudioFormat af = audioInputStream.getFormat();
       final int size = (int)(af.getFrameSize() * audioInputStream.getFrameLength());
       final byte[] audio = new byte[size];
       final DataLine.Info info = new DataLine.Info(Clip.class, af, size);
       // The whole buffer is filled before the Clip is opened, which lets the stream be closed
       // right away.
       audioInputStream.read(audio, 0, size);
       audioInputStream.close();
       final Clip clip = (Clip)AudioSystem.getLine(info);
       // Closing the Clip on STOP releases its line after each sound; without this, every playback
       // would keep a line open.
       clip.addLineListener(e -> {if(e.getType() == LineEvent.Type.STOP) {clip.close();}});
       clip.open(af, audio, 0, size);
       clip.start();
       }catch(Exception e){e.printStackTrace(); }
       }
		
	   
	public void stop() {
}

	/**
	 * Sets the starting state. The missile arrays are sized from munition, so munition has to be
	 * assigned before them, and any later change to munition needs new arrays.
	 */
	public void init() {
		
		text = "Schinken!!!";
		path = "main/saves/";
		textur = "Kaesten";
		speichertext = "Speicherstand 1";
		knoepfe = new List();
		textur1preis = 10000;
		textur2preis = 15000;
		design = 1;
		anzeige = "vorschau";
		// The button list is replaced with an empty one, which also starts the short click lock.
		entfernealleknoepfe();
		munition = 5;
		missileused = new boolean[munition];
		missileX = new int [munition];
		missileY = new int [munition];
		auto2preis = 5000;
		auto3preis = 10000;
		auto4preis = 7500;
		// 600 ticks of 10 ms give an intro of about six seconds, unless a key press ends it early.
		vorschauzeit = 600;
		addKeyListener(this);
		addMouseMotionListener(this);
		fahren = false;
		maushin();
		setSize (900,610);
		autofarbe = Color.blue;
		// The intro car starts at (650, 50) heading down, because obenfahren is set to true below.
		x = 650;
		y = 50;
		score = 0;
		kastenanzahl = 10;
		kastenanzahl2 = 10;
		kastenbreite = 15;
		kastenhöhe = 15;
		kasten = 1;
		auto = "auto1";
		auto1spoiler = "serie";
		auto2spoiler = "serie";
		auto3spoiler = "serie";
		auto4spoiler = "serie";
		autobreite = 15;
		autolänge = 25;
		bremsstärke = 2;
		booststärke = 2;
		obenfahren = true;
		addMouseListener(this);
		removeMouseListener(this);
		borillopreis = 500;
		// The intro boxes lose one pixel of y per tick, so they rise through the white 50 to 550
		// band. For example, v4 starts at 500 and is visible at once, while v2 at 900 enters only
		// after 350 ticks.
		v1=650;
		v2=900;
		v3=600;
		v4=500;
		v5=750;
		// Threshold for the first design step: design rises at the first 600-point spawn step
		// whose score is above 2400.
		scoremarke2=2400;
		try {
		// If the box image cannot be read, the error is printed and start-up continues.
		Kaesten = ImageIO.read(new File("main/textures/Kaesten.png"));} catch (IOException e) {e.printStackTrace();}
		}
	
	public void start() {
		
		Timer timer = new Timer();
		
		// This one-shot run draws a first frame after 10 ms, before the repeating task begins. Both
		// run on the event thread, which also handles keys and clicks, so that only one of them at a
		// time works on the buttons and the boxes.
		timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        SwingUtilities.invokeLater(() -> {
		        update();
		    	repaint();
		        });
		    }
		}, 10); //Nach 10 Milliseconds starten
		
		// Runs every 10 ms after a 10 ms delay. invokeAndWait keeps the timer thread waiting until
		// the tick has finished on the event thread, so ticks never overlap. The catch block keeps
		// an exception from escaping run(), since a TimerTask that throws cancels its Timer.
		timer.scheduleAtFixedRate(new TimerTask() {
		    @Override
		    public void run() 
		    {
		    	try {
		    	SwingUtilities.invokeAndWait(() -> {
		    	// The frame is rendered before this tick's movement, so what is shown lags the
		    	// state by one tick.
		    	update();
		    	repaint();
		    	// The countdowns go below zero without limit; checks use "< 0" to rearm and "> 0"
		    	// to test whether something is active.
		    	textzeit--;
		    	brummzeit--;
		    	nitrozeit--;
		    	brakezeit--;
		    	keinknoppzeit--;
		    	if(anzeige.equals("vorschau"))
		    	{
		    		// Each sound restarts only once its countdown is below zero: brake every 33
		    		// ticks (about 0.33 s), nitro and engine every 101 ticks (about 1 s).
		    		if(untenfahren && brakezeit < 0)
		    		{
		    			playsound("main/sounds/brake.wav");
		    			brakezeit = 32;
		    		}
		    		
		    		if(obenfahren && nitrozeit < 0)
		    		{
		    			playsound("main/sounds/nitro.wav");
		    			nitrozeit = 100;
		    		}
		    		
		    		if(brummzeit < 0 )
		    		{
		    			playsound("main/sounds/motor.wav");
		    			brummzeit = 100;
		    		}	
		    		
		    		vorschauzeit--;
		    		v1--;
		    		v2--;
		    		v3-=1;
		    		v4-=1;
		    		v5-=1;
		    		// Scripted intro drive. While obenfahren is set, the car moves 2 px down per
		    		// tick and 1 px left until x reaches 450 (200 ticks from 650). From y = 50 it
		    		// passes 500 after 226 ticks, then untenfahren moves it up 1 px per tick until
		    		// it stops at exactly 300.
		    		if(obenfahren)
		    		{
		    		if(x>450){x--;} 
		    		y+=2;
		    		}
		    		else if(untenfahren)
		    		{
		    		untenfahren = true;
		    		y--;
		    		}
		    			
		    		if (y>500) 
		    		{
		    			obenfahren = false;
		    			untenfahren = true;
		    		}
		    		if (y == 300) {untenfahren = false;}
		    		// When the intro ends, whether by timeout or by a key press setting
		    		// vorschauzeit to 0, the same seven menu buttons as the "menü" callback are
		    		// built, the box field is spawned fresh and the car is centred.
		    		if (vorschauzeit <= 0) 
		    		{
		    			anzeige = "menü";
		    			
		    			entfernealleknoepfe();
		    			machknopf("Beenden", getWidth()/2-30, 500, 60, 20, "beenden");
		    			machknopf("Spielen", getWidth()/2-25, 90, 50, 20, "spielen");
		    			machknopf("Autos kaufen", getWidth()/2-40, 140, 80, 20, "autos_kaufen");
		    			machknopf("Garage", getWidth()/2-25, 190, 50, 20, "garage");
		    			machknopf("Speichern", getWidth()/2-35, 240, 70, 20, "speichernstarten");
		    			machknopf("Laden", getWidth()/2-25, 290, 50, 20, "standladen");
		    			machknopf("Texturen", getWidth()/2-32, 340, 64, 20, "texturen");
		    			
		    			neuspawner();
		    			x=450;
		    			y=300;
		    			 
		    		}
		    		
		    	}
		    	else if (anzeige.equals("spielen"))
		    	{
		    		// Everything below runs only while fahren is true, so a pause also freezes the
		    		// score, the scrolling, the pickups and the sounds.
		    		if (fahren)
		    		{
		    			if(untenfahren && brakezeit < 0)
		    			{
		    			playsound("main/sounds/brake.wav");
		    			brakezeit = 32;
		    			}
		    			
		    			if(obenfahren && nitrozeit < 0)
		    			{
		    				playsound("main/sounds/nitro.wav");
			    			nitrozeit = 100;
		    			}
		    			
		    			if(brummzeit < 0)
		    			{
		    				playsound("main/sounds/motor.wav");
			    			brummzeit = 100;
		    			}
		    				
		    			
		    			
		    			bremszeit--;
		    			boostzeit--;
		    			geldzeit--;
		    			waffenzeit--;
		    			zeitzumtroll--;
		    			explosionszeit--;
		    			// The score rises by one per tick, about 100 points per second of driving.
		    			score++;
		    			farbtrollozeit--;

		    			// The "Neuer Highscore!" banner appears at most once per run, because
		    			// neuerhighscore stays true until spielertot clears it.
		    			if(highscore<score){highscore=score;
		    			if(neuerhighscore == false)
		    			{
		    			text="Neuer Highscore!";
		    			textzeit=100;
		    			neuerhighscore = true;
		    			}}
		    			
		    			// Pickups and the explosion scroll down one pixel per tick together with
		    			// the boxes.
		    			kisteY++;
		    			waffenkisteY++;
		    			farbtrolloY++;
		    			explosionY++;
		    			
		    			// While any missile is in flight, every slot's y is lowered by 3 px per
		    			// tick; free slots move as well, but their positions are never drawn or
		    			// tested.
		    			if(wirdgeschossen()) {for (int i=0;i<munition;i++)
		    			{
		    				missileY[i] -= 3;
		    			}}
		    			
		    			// Missile hits are resolved before the boxes move this tick.
		    			kastenstirbt();
		    			for (int i=0; i<kastenanzahl; i++)
		    					{kastenY[i]++;}
		    			for (int i=0; i<kastenanzahl2; i++)
		    			{kastenY2[i]++;} 
		    			// Since the score rises by exactly one per tick, this equality is met
		    			// every 600 points. Each time, one box array is refilled and scoremarke
		    			// moves up. Example: with scoremarke2 = 2400, the step at 3000 raises
		    			// design and sets scoremarke2 to 6000, so the next raise comes at 6600.
		    			if (score == scoremarke + 600) 
		    					{allesspawner();
		    					scoremarke = score;
		    					
		    					if (score > scoremarke2)
		    					{
		    						design++;
		    						kastenhöhe += 0;
		    						kastenbreite += 0;
		    						scoremarke2 = score * 2;
		    					}
		    					
		    					}
		    			// Left and right move one pixel per tick while the key is held, limited to
		    			// the lane drawn between x 200 and 700.
		    			if(linksfahren && x>=200) {x--;}
		    			if(rechtsfahren && x<700-autobreite) {x++;}
		    			// Holding up moves the car up one pixel each time boostzeit drops below
		    			// zero, and then reloads boostzeit. With booststärke 2 that is one pixel
		    			// every third tick, and with 0 it is one pixel every tick.
		    			if(obenfahren && y>0 && boostzeit < 0) {y--;boostzeit = booststärke;}
		    			// Holding down works the same way with bremszeit and bremsstärke, moving
		    			// the car down and keeping its bottom edge above 600.
		    			if(untenfahren && y<600-autolänge && bremszeit <0) {y++;bremszeit = bremsstärke;}
		    			// This line can fire only when the up move above did not use the
		    			// countdown, which happens when y is 0 or less; the car is then moved one
		    			// pixel down.
		    			if(obenfahren && y<600-autolänge && boostzeit <0) {y++;boostzeit = booststärke;}
		    		    // Pickups are 15 by 15 and disappear on contact. The colour pickup makes
		    		    // the car change colour every frame for 1000 ticks (about 10 s), and the
		    		    // money box adds 50 to kistenbonus, which is paid out at the crash.
		    		    if(berührtsich(x, y, autobreite, autolänge, farbtrolloX, farbtrolloY, 15, 15) && farbtrolloda)
		    		    	{farbtrollozeit = 1000;farbtrolloda = false;playsound("main/sounds/plop.wav");
		    		    	}
		    		    if(berührtsich(x, y, autobreite, autolänge, kisteX, kisteY, 15, 15) && kisteda) {kistenbonus+=50;kisteda = false;playsound("main/sounds/plop.wav");}
		    			// The weapon box refills ammo to full capacity and frees every missile
		    			// slot, which also removes missiles already in flight.
		    			if(berührtsich(x, y, autobreite, autolänge, waffenkisteX, waffenkisteY, 15, 15) && waffenkisteda) 
		    			{waffenkisteda = false; ammo = munition;
		    			for(int i=0;i<munition;i++) {missileused[i] = false;}
		    			playsound("main/sounds/reload.wav");
		    			}
		    			// Touching any box in either array ends the run through spielertot.
		    			for (int i=0; i<kastenanzahl; i++){
		    				if(berührtsich(x, y, autobreite, autolänge, kastenX[i], kastenY[i], kastenbreite, kastenhöhe))
		    				{spielertot();}} 
		    			for (int i=0; i<kastenanzahl2; i++){
		    				if(berührtsich(x, y, autobreite, autolänge, kastenX2[i], kastenY2[i], kastenbreite, kastenhöhe))
		    				{spielertot();}}
		    		}
		    	}
		    	});
		    	} catch (Exception e) {e.printStackTrace();}
		    }
		}, 10, 10); //t=10
	}

	/**
	 * Ends a run. It pays score/10 plus the collected box bonus into geld and resets all per-run
	 * state, while keeping highscore, money and ownership. Example: score 1234 with one money box
	 * gives 123 + 50, and the message reports 173 €. maushin re-enables clicks so the Menü button
	 * works again.
	 */
	public void spielertot()
	{
		playsound("main/sounds/crash1.wav");
		
		fahren = false;
		maushin();
		
		geldbonus+=score/10;
		text="Unfall!"+" "+"Score: "+score+"."+" "+(geldbonus+kistenbonus)+"€ verdient.";
		geld+=geldbonus;
		geld+=kistenbonus;
		geldbonus=0;
		kistenbonus=0;
		score =0;
		scoremarke = 0;
		textzeit=500;
		kastenanzahl=10;
		kastenanzahl2=10;
	    ammo = 0;
	    kisteda = false;
		waffenkisteda = false;
		farbtrolloda = false;
		explosionszeit = 0;
		farbtrollozeit = 0;
		design = 1;
		neuerhighscore = false;
		
		// Frees every missile slot so that no missile survives into the next run.
		for(int j=0;j<munition;j++){
		missileused[j] = false;
		}
		
		// The box field is regenerated and the car placed back at the lane centre before the next
		// run.
		neuspawner();
		x=450;
		y=300;
	}
	
	/**
	 * Picks red, yellow or orange with about a third chance each; because it is called on every
	 * draw, the flames flicker.
	 */
	public Color feuer()
	{
		double zufall = Math.random()*100;
		Color feuer;
		if(zufall<33){feuer = Color.red;}
		else if (zufall<66){feuer = Color.yellow;}
		else {feuer = Color.orange;}
		return feuer;
	}
	
	/**
	 * Picks gray, black or white with about a third chance each, for flickering brake smoke.
	 */
	public Color rauch()
	{
		double zufall = Math.random()*100;
		Color rauch;
		if(zufall<33){rauch = Color.gray;}
		else if (zufall<66){rauch = Color.black;}
		else {rauch=Color.white;}
		return rauch;
	}
	
	public Color zufallsfarbe()
	{
		// Each channel is (int)(Math.random()*255), which lies between 0 and 254.
		return new Color((int)(Math.random()*255),(int)(Math.random()*255),(int)(Math.random()*255));
	}
	
	
	/**
	 * Returns true as soon as at least one slot is marked in flight; it is used to skip missile
	 * movement when none is airborne.
	 */
	public boolean wirdgeschossen()
	{
		boolean h = false;
		
		for (int i=0;i<munition;i++)
		{
			if(missileused[i]){h=true;}
		}
		return h;
	}
	
	/**
	 * The bounds are strict, so a point exactly on a button's edge does not count. Example: a
	 * button at x 420 with width 50 accepts x from 421 to 469.
	 */
	public boolean passt(int x, int y, Knopf f)
	{
		boolean h = false;
		
		if(x>f.getX())
		{
			if(x<f.getX()+f.getBreite())
			{
				if(y>f.getY())
				{
					if(y<f.getY()+f.getHoehe())
					{
						h = true;
					}
				}
			}
		}
		
		return h;
	}
	
	/**
	 * Hit-tests the pointer against the buttons in list order and fires only the first match.
	 * mausY is lowered by 10 because paint() draws the frame 10 px down. After a hit, further
	 * clicks are locked for 5 ticks (about 50 ms).
	 */
	public void pruefeknopf()
	{
		if(keinknoppzeit<=0)
		{
			Knopf co;
			boolean notfound = true;
			knoepfe.toFirst();
			while(knoepfe.hasAccess() && notfound)
			{
				co = (Knopf) knoepfe.getObject();
				if(passt(mausX, (mausY-10), co))
				{
					Knopfcallback(co.callback());
					notfound = false;
					keinknoppzeit = 5;
				}
				knoepfe.next();
			}
		}
	}
	
	/**
	 * Image buttons draw img in place of a label; this form leaves the colours to the Knopf
	 * constructor.
	 */
	public void machbildknopf(String name, int x, int y, int b, int h, String cb, Image i)
	{
		Knopf co = new Knopf (name, x, y, b, h, cb, i);
		knoepfe.append(co);
	}
	
	/**
	 * Image button with explicit colours; the shop uses it with gray to show owned items.
	 */
	public void machbildknopf(String name, int x, int y, int b, int h, String cb, Image i, Color c, Color cc, Color ccc)
	{
		Knopf co = new Knopf (name, x, y, b, h, cb, i, c, cc, ccc);
		knoepfe.append(co);
	}
	
	/**
	 * Text button with three colours: malen uses them as the outer frame, the pressed highlight
	 * and the inner fill.
	 */
	public void machknopf(String name, int x, int y, int b, int h, String cb, Color i, Color ii, Color iii)
	{
		Knopf co = new Knopf (name, x, y, b, h, cb, i, ii, iii);
		knoepfe.append(co);
	}
	
	/**
	 * Plain text button with the colours chosen by the Knopf constructor; it is appended last, so
	 * it is drawn on top and tested after the earlier buttons.
	 */
	public void machknopf(String name, int x, int y, int b, int h, String cb)
	{
		Knopf co = new Knopf (name, x, y, b, h, cb);
		knoepfe.append(co);
	}
	
	/**
	 * Walks the whole list and removes the buttons whose name equals n.
	 */
	public void entferneknopf(String n)
	{
		Knopf co;
		knoepfe.toFirst();
		while(knoepfe.hasAccess())
		{
			co = (Knopf) knoepfe.getObject();
			if(co.name.equals(n))
			{
				knoepfe.remove();
			}
			knoepfe.next();
		}
		
	}
	/**
	 * Every screen change goes through here; besides emptying the list it starts the 5-tick click
	 * lock.
	 */
	public void entfernealleknoepfe()
	{
		keinknoppzeit = 5;
		knoepfe = new List();
	}
		
	/**
	 * Dispatches a button's callback string. Exact names are checked first, while the prefixes
	 * "speichern/", "laden/", "texturkaufen/" and "texturändern/" carry a name after the slash.
	 * Several branches call back into this method, for example "garage" or "menü", to rebuild the
	 * current screen after changing state; text set after such a call replaces the rebuilt
	 * screen's default text.
	 */
	public void Knopfcallback(String cb)
	{
		
		// "beenden" only opens the confirmation overlay; "schliessen", from its Yes button, ends
		// the process.
		if (cb.equals("beenden"))
		{
			schliessen();
		}
		
		else if(cb.equals("schliessen"))
		{
			System.exit(0);
		}

		else if(cb.equals("menü")){
			
			entfernealleknoepfe();
			speicherstaende = new List();
			beenden = false;
			laden = false;
			
			speichervorgang = false;
			anzeige = "menü";
			machknopf("Beenden", getWidth()/2-30, 500, 60, 20, "beenden");
			machknopf("Spielen", getWidth()/2-25, 90, 50, 20, "spielen");
			machknopf("Autos kaufen", getWidth()/2-40, 140, 80, 20, "autos_kaufen");
			machknopf("Garage", getWidth()/2-25, 190, 50, 20, "garage");
			machknopf("Speichern", getWidth()/2-35, 240, 70, 20, "speichernstarten");
			machknopf("Laden", getWidth()/2-25, 290, 50, 20, "standladen");
			machknopf("Texturen", getWidth()/2-32, 340, 64, 20, "texturen");
			fahren = false;
			x=450;
			y=300;
			maushin();
		}
		
		else if(cb.equals("spielen"))
		{
			anzeige = "spielen";
			entfernealleknoepfe();
			machknopf("Menü", 800, 550, 40, 20, "menü");
			textzeit = 0;
		}
		
		else if(cb.equals("autos_kaufen")) /*Autos kaufen*/{ 
			anzeige = "autokauf";
			text="Hier kannst du Autos kaufen, falls du genug Geld hast.";
			entfernealleknoepfe();
			machknopf("Menü", 800, 550, 40, 20, "menü");
			
			int xalt = x, yalt = y; x=15; y=10;
			Image img2 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g2 = img2.getGraphics();
			g2.setColor(Color.white);
			g2.fillRect(0,0,50,50);
			drawauto2(g2);
			
			Image img3 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g3 = img3.getGraphics();
			g3.setColor(Color.white);
			g3.fillRect(0,0,50,50);
			drawauto3(g3);
			
			Image img4 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g4 = img4.getGraphics();
			g4.setColor(Color.white);
			g4.fillRect(0,0,50,50);
			drawauto4(g4);
			
			x = xalt;
			y = yalt;
			
			// Owned cars get gray buttons with the "leer" callback, which does nothing, so they
			// cannot be bought twice from this screen.
			if(!autos[1]){
				machbildknopf("flitzerkaufbild", 275, 200, 50, 50, "auto2kauf", img2);
				machknopf(	"Flitzer kaufen ("+auto2preis+")", 275, 265, 120, 20, "auto2kauf");}
			else{
			machbildknopf("flitzerkaufbild", 275, 200, 50, 50, "leer", img2, Color.gray, Color.gray, Color.gray);
			machknopf(	"Bereits erstanden", 275, 265, 120, 20, "leer", Color.gray, Color.gray, Color.gray);
			}
			if(!autos[2]){
			machbildknopf("quadkaufbild", 575, 200, 50, 50, "auto3kauf", img3);
			machknopf(	"Quad kaufen ("+auto3preis+")", 575, 265, 125, 20, "auto3kauf");}
			else{
			machbildknopf("quadkaufbild", 575, 200, 50, 50, "leer", img3, Color.gray, Color.gray, Color.gray);
			machknopf(	"Bereits erstanden", 575, 265, 125, 20, "leer", Color.gray, Color.gray, Color.gray);
			}
			if(!autos[3]){
			machbildknopf("flügeltürerkaufbild", 275, 350, 50, 50, "auto4kauf", img4);
			machknopf(	"Flügeltürer kaufen ("+auto4preis+")", 275, 415, 145, 20, "auto4kauf");}
			else{
			machbildknopf("flügeltürerkaufbild", 275, 350, 50, 50, "leer", img4, Color.gray, Color.gray, Color.gray);
			machknopf(	"Bereits erstanden", 275, 415, 145, 20, "leer", Color.gray, Color.gray, Color.gray);
			}
		}
		
		else if(cb.equals("garage")) /*Garage*/{ 
			anzeige = "garage";
			
			text = "Hier kannst du deinen Wagen individuell anpassen.";
			
			entfernealleknoepfe();
			
			machknopf("Menü", 800, 550, 40, 20, "menü");
			machknopf("Wagen blau lackieren", 700, 100, 129, 20, "autoblau", Color.blue, new Color(0,0,155), new Color(100,100,255));
			machknopf("Wagen rot lackieren", 700, 150, 120, 20, "autorot", Color.red, new Color(155,0,0), new Color(255,100,100));
			machknopf("Wagen grün lackieren", 700, 200, 130, 20, "autogrün", Color.green, new Color(0,155,0), new Color(100,255,100));
			
			machknopf("Auto verwenden", getWidth()/2-50, 350, 100, 20, "auto_1");
			if(autos[1]){machknopf("Flitzer verwenden", getWidth()/2-55, 400, 110, 20, "auto_2");}
			if(autos[2]){machknopf("Quad verwenden", getWidth()/2-50, 450, 100, 20, "auto_3");}
			if(autos[3]){machknopf("Flügeltürer verwenden", getWidth()/2-65, 500, 130, 20, "auto_4");}
			
			
			if(auto.equals("auto1"))
			{
				machknopf("Serienspoiler verwenden", 150, 130, 160, 20, "spoiler1_serie");
				if(!borillospoiler[0])
				{
					machknopf("Borillospoiler kaufen ("+borillopreis+")", 150, 180, 160, 20, "spoiler1_borillokauf");
				}
				else if(borillospoiler[0])
				{
					machknopf("Borillospoiler verwenden", 150, 180, 160, 20, "spoiler1_borillonutz");
				}
			}
			else if(auto.equals("auto2"))
			{
				machknopf("Serienspoiler verwenden", 150, 130, 160, 20, "spoiler2_serie");
				if(!borillospoiler[1])
				{
					machknopf("Borillospoiler kaufen ("+borillopreis+")", 150, 180, 160, 20, "spoiler2_borillokauf");
				}
				else if(borillospoiler[1])
				{
					machknopf("Borillospoiler verwenden", 150, 180, 160, 20, "spoiler2_borillonutz");
				}
			}
			else if(auto.equals("auto3"))
			{
				machknopf("Serienspoiler verwenden", 150, 130, 160, 20, "spoiler3_serie");
				if(!borillospoiler[2])
				{
					machknopf("Borillospoiler kaufen ("+borillopreis+")", 150, 180, 160, 20, "spoiler3_borillokauf");
				}
				else if(borillospoiler[2])
				{
					machknopf("Borillospoiler verwenden", 150, 180, 160, 20, "spoiler3_borillonutz");
				}
			}
			else if(auto.equals("auto4"))
			{
				machknopf("Serienspoiler verwenden", 150, 130, 160, 20, "spoiler4_serie");
				if(!borillospoiler[3])
				{
					machknopf("Borillospoiler kaufen ("+borillopreis+")", 150, 180, 160, 20, "spoiler4_borillokauf");
				}
				else if(borillospoiler[3])
				{
					machknopf("Borillospoiler verwenden", 150, 180, 160, 20, "spoiler4_borillonutz");
				}
			}
		}
		
		else if (cb.equals("autorot")) /*Garage*/{ 
			autofarbe = Color.red;
			text = "Wagen rot lackiert.";}
		else if (cb.equals("autoblau")) /*Garage*/{ 
			autofarbe = Color.blue;
			text = "Wagen blau lackiert.";}
		else if (cb.equals("autogrün")) /*Garage*/{ 
			autofarbe = Color.green;
			text = "Wagen grün lackiert.";}
		else if (cb.equals("auto_1")) /*Garage*/{ 
			
			auto = "auto1";
			autolänge = 25;
			autobreite = 15;
			bremsstärke = 2;
			booststärke = 2;
			
			Knopfcallback("garage");
			text = "Wagen gewechselt.";
		}
		else if (cb.equals("auto_2")) /*Garage*/{ 
			
			auto = "auto2";
			autolänge = 25;
			autobreite = 15;
			bremsstärke = 1;
			booststärke = 1;
			
			Knopfcallback("garage");
			text = "Wagen gewechselt.";
		}
		else if (cb.equals("auto_3")) /*Garage*/{ 
			
			auto = "auto3";
			autolänge = 25;
			autobreite = 15;
			bremsstärke = 1;
			booststärke = 0;
			
			Knopfcallback("garage");
			text = "Wagen gewechselt.";
		}
		else if (cb.equals("auto_4")) /*Garage*/{ 
			
			auto = "auto4";
			autolänge = 25;
			autobreite = 15;
			bremsstärke = 2;
			booststärke = 0;
			
			Knopfcallback("garage");
			text = "Wagen gewechselt.";
		}
		
		else if (cb.equals("spoiler1_serie"))
		{
			auto1spoiler = "serie";
			text = "Serienspoiler wird verwendet";
		}
		else if (cb.equals("spoiler2_serie"))
		{
			auto2spoiler = "serie";
			text = "Serienspoiler wird verwendet";
		}
		else if (cb.equals("spoiler3_serie"))
		{
			auto3spoiler = "serie";
			text = "Serienspoiler wird verwendet";
		}
		else if (cb.equals("spoiler4_serie"))
		{
			auto4spoiler = "serie";
			text = "Serienspoiler wird verwendet";
		}
		
		else if (cb.equals("spoiler1_borillokauf"))
		{
			if(!borillospoiler[0])
			{
				if(geld >= borillopreis)
				{
					geld -= borillopreis;
					borillospoiler[0] = true;
					borillospoiler[0] = true;
					auto1spoiler = "borillo";
					Knopfcallback("garage");
					text = "Borillospoiler gekauft. (-"+borillopreis+"€)";
				}
				else
				{
					text = "Nicht genug Geld!";
				}
			}
		}
		else if (cb.equals("spoiler1_borillonutz"))
		{
			auto1spoiler = "borillo";
			text = "Borillospoiler wird verwendet";
		}
		else if (cb.equals("spoiler2_borillokauf"))
		{
			if(!borillospoiler[1])
			{
				if(geld >= borillopreis)
				{
					geld -= borillopreis;
					borillospoiler[1] = true;
					auto2spoiler = "borillo";
					Knopfcallback("garage");
					text = "Borillospoiler gekauft. (-"+borillopreis+"€)";
				}
				else
				{
					text = "Nicht genug Geld!";
				}
			}
		}
		else if (cb.equals("spoiler2_borillonutz"))
		{
			auto2spoiler = "borillo";
			text = "Borillospoiler wird verwendet";
		}
		else if (cb.equals("spoiler3_borillokauf"))
		{
			if(!borillospoiler[2])
			{
				if(geld >= borillopreis)
				{
					geld -= borillopreis;
					borillospoiler[2] = true;
					auto3spoiler = "borillo";
					Knopfcallback("garage");
					text = "Borillospoiler gekauft. (-"+borillopreis+"€)";
				}
				else
				{
					text = "Nicht genug Geld!";
				}
			}
		}
		else if (cb.equals("spoiler3_borillonutz"))
		{
			auto3spoiler = "borillo";
			text = "Borillospoiler wird verwendet";
		}
		else if (cb.equals("spoiler4_borillokauf"))
		{
			if(!borillospoiler[3])
			{
				if(geld >= borillopreis)
				{
					geld -= borillopreis;
					borillospoiler[3] = true;
					auto4spoiler = "borillo";
					Knopfcallback("garage");
					text = "Borillospoiler gekauft. (-"+borillopreis+"€)";
				}
				else
				{
					text = "Nicht genug Geld!";
				}
			}
		}
		else if (cb.equals("spoiler4_borillonutz"))
		{
			auto4spoiler = "borillo";
			text = "Borillospoiler wird verwendet";
		}
		
		else if (cb.equals("auto2kauf"))
		{
			// The shop shows buttons for this purchase only while the car is not owned, so the
			// price check is the only condition here.
			if(geld >= auto2preis)
			{
				// Buying a car also switches to it, with that car's brake and boost.
				auto = "auto2";
				autolänge = 25;
				autobreite = 15;
				bremsstärke = 1;
				booststärke = 1;
				autos[1] = true;
				geld-=auto2preis;
				Knopfcallback("garage");
				text = "Flitzer gekauft! (-"+auto2preis+"€)";
			}
			else
			{
				text = "Nicht genug Geld!";
			}
		}
		
		else if (cb.equals("auto3kauf"))
		{
			if(geld >= auto3preis)
			{
				auto = "auto3";
				autolänge = 25;
				autobreite = 15;
				bremsstärke = 1;
				booststärke = 0;
				autos[2] = true;
				geld-=auto3preis;
				Knopfcallback("garage");
				text = "Quad gekauft! (-"+auto3preis+"€)";
			}
			else
			{
				text = "Nicht genug Geld!";
			}
		}
		
		else if (cb.equals("auto4kauf"))
		{
			if(geld >= auto4preis)
			{
				auto = "auto4";
				autolänge = 25;
				autobreite = 15;
				bremsstärke = 2;
				booststärke = 0;
				autos[3] = true;
				geld-=auto4preis;
				Knopfcallback("garage");
				text = "Flügeltürer gekauft! (-"+auto4preis+"€)";
			}
			else
			{
				text = "Nicht genug Geld!";
			}
		}
		
		else if(cb.equals("speichernstarten"))
		{
			laden = true;
			speichervorgang = true;
			entfernealleknoepfe();
			machknopf("Zurück", getWidth()/2-30, 140, 60, 20, "menü");
			machknopf(speichertext, getWidth()/2-90, 175, 180, 20, "speichernan", Color.white, Color.darkGray, Color.lightGray);
			machknopf(" Speichern", getWidth()/2-35, 210, 70, 20, "speichernaus");
			
			int zaehler = 0;
			File path = new File("main/saves");
			File[] dateien = path.listFiles();
			
			speicherstaende = new List();
			for (int i=0; i<dateien.length; i++) {
			try (FileInputStream fis = new FileInputStream(dateien[i]);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
				Speicherstand obj = (Speicherstand) ois.readObject();
				speicherstaende.append(obj);
				machknopf(obj.name, getWidth()/2-90, 275+zaehler, 180, 20, "speichern/"+obj.name);
				zaehler+=35;
			} catch (Exception e) {
				e.printStackTrace();
			}}
		}
		else if(cb.startsWith("speichern/"))
		{
			speichertext = cb.substring(10);
			Knopf co;
			knoepfe.toFirst();
			while(knoepfe.hasAccess())
			{
				co = (Knopf) knoepfe.getObject();
				if(co.callback.equals("speichernan"))
				{
					co.name = speichertext;
				}
				speichern = false;
				knoepfe.next();
			}
		}
		else if(cb.equals("speichernan"))
		{
			Knopf co;
			knoepfe.toFirst();
			while(knoepfe.hasAccess())
			{
				co = (Knopf) knoepfe.getObject();
				if(co.callback.equals("speichernan") && !speichern)
				{
					co.name = speichertext+"|";
					speichern = true;
				}
				knoepfe.next();
			}
		}
		else if(cb.equals("speichernaus"))
		{
			Knopf co;
			knoepfe.toFirst();
			while(knoepfe.hasAccess())
			{
				co = (Knopf) knoepfe.getObject();
				if(co.callback.equals("speichernan"))
				{
						if(co.name.startsWith(speichertext))
						{
						co.name = speichertext;
						speichern = false;
						if(speichertext.length()>0)
						{
						Speicherstand speicherstand = new Speicherstand(speichertext, highscore, geld, autos, borillospoiler, texturen);
						Knopfcallback("menü");
						text="Karte <"+speichertext+"> gespeichert.";
						textzeit=100;
							    try {
							        FileOutputStream fos = new FileOutputStream(path+speichertext+".sav");
							        ObjectOutputStream oos = new ObjectOutputStream(fos);
							         
							        oos.writeObject(speicherstand);
							        fos.close();
							        oos.close();
							    } catch (IOException e) {
							        e.printStackTrace();
							        System.out.println("Fehler beim Speichern in Datei.");
							    }
							speichertext = "Speicherstand 1";
						}
						else
						{
							text="Ungültiger Name.";
							textzeit=100;
						}
					}
				}
				knoepfe.next();
			}
		}
		else if(cb.equals("standladen"))
		{
			entfernealleknoepfe();
			machknopf("Zurück", getWidth()/2-30, 140, 60, 20, "menü");
			
			laden = true;
			int zaehler = 0;
			File path = new File("main/saves");
			File[] dateien = path.listFiles();
			speicherstaende = new List();
			for (int i=0; i<dateien.length; i++) {
			try (FileInputStream fis = new FileInputStream(dateien[i]);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
				Speicherstand obj = (Speicherstand) ois.readObject();
				speicherstaende.append(obj);
				machknopf(obj.name, getWidth()/2-90, 175+zaehler, 180, 20, "laden/"+obj.name);
				zaehler+=35;
			} catch (ClassNotFoundException e) {e.printStackTrace();} catch (InvalidClassException e) {e.printStackTrace();
			text="Dein saves Ordner enthält Speicherstände einer veralteten Version";
			} catch (IOException e) {e.printStackTrace();}}
			}
		else if(cb.startsWith("laden/"))
		{
			String cs = cb.substring(6);
			Speicherstand co;
			
			speicherstaende.toFirst();
			while(speicherstaende.hasAccess())
			{
				co = (Speicherstand) speicherstaende.getObject();
				if(co.name.equals(cs))
				{
					highscore = co.highscore;
					geld = co.geld;
					autos = co.autos;
					borillospoiler = co.borillospoiler;
					texturen = co.texturpakete;
				}
				speicherstaende.next();
			}
			
			speicherstaende = new List();
			
			Knopfcallback("menü");
		}
		else if(cb.equals("texturen"))
		{
			anzeige = "textureinstellungen"; //Texturenanzeige
			text = "Wähle dein Texturpaket!";
			entfernealleknoepfe();
			machknopf("Menü", 800, 550, 40, 20, "menü");
			
			//Kaesten
			Image img0 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g0 = img0.getGraphics();
			g0.setColor(Color.white);
			g0.fillRect(0,0,50,50);
			
			try {
				Image i0 = ImageIO.read(new File("main/textures/Kaesten.png"));
				g0.drawImage(i0, 17, 17, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			machbildknopf("kästenbild", 275, 200, 50, 50, "texturändern/Kaesten", img0);
			machknopf("Kaesten (Bereits erstanden)", 275, 265, 160, 20, "texturändern/Kaesten");
			
			//bäume
			Image img1 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g1 = img1.getGraphics();
			g1.setColor(Color.green);
			g1.fillRect(0,0,50,50);
			
			try {
				Image i1 = ImageIO.read(new File("main/textures/Wald.png"));
				g1.drawImage(i1, 17, 17, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!texturen[1]){
				machbildknopf("bäume", 575, 200, 50, 50, "texturkaufen/Wald", img1);
				machknopf(	"Wald kaufen ("+textur1preis+")", 575, 265, 125, 20, "texturkaufen/Wald");}
			else{
			machbildknopf("bäume", 575, 200, 50, 50, "texturändern/Wald", img1);
			machknopf(	"Wald (Bereits erstanden)", 575, 265, 150, 20, "texturändern/Wald");
			}
			
			
			//häuser
			Image img2 = new BufferedImage(50,50,BufferedImage.TYPE_INT_RGB);
			Graphics g2 = img2.getGraphics();
			g2.setColor(Color.lightGray);
			g2.fillRect(0,0,50,50);
			
			try {
				Image i2 = ImageIO.read(new File("main/textures/Stadt.png"));
				g2.drawImage(i2, 17, 17, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!texturen[2]){
				machbildknopf("häuser", 275, 350, 50, 50, "texturkaufen/Stadt", img2);
				machknopf(	"Stadt kaufen ("+textur2preis+")", 275, 415, 145, 20, "texturkaufen/Stadt");}
			else{
			machbildknopf("häuser", 275, 350, 50, 50, "texturändern/Stadt", img2);
			machknopf(	"Stadt (Bereits erstanden)", 275, 415, 145, 20, "texturändern/Stadt");
			}
			
		}
		else if(cb.startsWith("texturkaufen/"))
		{
			String paket = cb.substring(13);
			if(paket.equals("Wald") && geld >= textur1preis)
			{
				geld -= textur1preis;
				texturen[1] = true;
				Knopfcallback("texturändern/"+paket);
				Knopfcallback("texturen");
				text="Wald erstanden.";
			}
			if(paket.equals("Stadt") && geld >= textur2preis)
			{
				geld -= textur2preis;
				texturen[2] = true;
				Knopfcallback("texturändern/"+paket);
				Knopfcallback("texturen");
				text="Stadt erstanden.";
			}
		}
		else if(cb.startsWith("texturändern/"))
		{
			String paket = cb.substring(13);
			try {
				Kaesten = ImageIO.read(new File("main/textures/"+paket+".png"));
				textur = paket;
				text = paket+" ausgewählt";
			} 
			catch (IOException e) 
		
			{e.printStackTrace();}
		}
		else if(cb.equals("leer"))
		{
			
		}
	}
	
	/**
	 * beenden makes malen draw the confirmation box. "schliessen" exits, while "menü" clears
	 * beenden and rebuilds the menu.
	 */
	public void schliessen()
	{
		beenden = true;
		entfernealleknoepfe();
		machknopf("Klar, was denkst du?!", getWidth()/2-115, getHeight()/2, 130, 20, "schliessen");
		machknopf("Nö, Spass", getWidth()/2+40, getHeight()/2, 75, 20, "menü");
	}
	
	/**
	 * Does not call the superclass paint; it only copies the finished frame, 10 px down, which is
	 * why the text-button hit tests use mausY minus 10.
	 */
	public void paint(Graphics g)
	{
		g.drawImage(cImage,0,10,null);	
	}
	
	/**
	 * Panel that outlines a 100 by 100 square at its origin.
	 */
	public class MyDraw extends JPanel
	{
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			g.drawRect(0, 0, 100, 100);
 
		}
	}
	
	/**
	 * Renders one complete frame in image coordinates. It draws the background of the current
	 * screen first, then the mouse readout and the quit overlay, and the buttons last so they sit
	 * above everything else.
	 */
	public void malen(Graphics g) 
	{
		// Hintergrund schwarz ausfüllen:
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());		
		
		if(anzeige.equals("vorschau"))
    	{
    		g.setColor(Color.white);
    		g.fillRect(50, 50, 800, 500);
			g.setColor(Color.blue);
			g.setColor(Color.black);
			g.fillOval(x+10, y+15, 5, 5);
			g.fillOval(x, y+15, 5, 5);
			g.fillOval(x+10, y+5, 5, 5);
			g.fillOval(x, y+5, 5, 5);
			g.setColor(autofarbe);
			g.fillOval(x+1,y,13,25);
			g.setColor(Color.black);
			g.fillOval(x+4, y+8, 7, 5);
			g.fillRect(x+5, y+15, 6, 3);
			// In the intro the flames are drawn above the car at y-3; during play the draw methods
			// put them below it at y+25.
			if(obenfahren)
			{
			g.setColor(feuer());
			g.fillRect(x+5, y-3, 2, 3);
			g.fillRect(x+9, y-3, 2, 3);
			}
			else if(untenfahren)
			{
			g.setColor(rauch());
			g.fillOval(x+12, y+12, 5, 5);
			g.fillOval(x+13, y+2, 5, 5);
			g.fillOval(x-2, y+12, 5, 5);
			g.fillOval(x-3, y+2, 5, 5);
			}
			
			g.setColor(Color.black);
			g.fillRoundRect(300, v1, kastenbreite, kastenhöhe, 5, 5);
			g.fillRoundRect(400, v2, kastenbreite, kastenhöhe, 5, 5);
			g.fillRoundRect(500, v3, kastenbreite, kastenhöhe, 5, 5);
			g.fillRoundRect(650, v4, kastenbreite, kastenhöhe, 5, 5);
			g.fillRoundRect(470, v5, kastenbreite, kastenhöhe, 5, 5);
			g.setColor(Color.gray);
			g.drawRoundRect(300, v1, kastenbreite, kastenhöhe, 5, 5);
			g.drawRoundRect(400, v2, kastenbreite, kastenhöhe, 5, 5);
			g.drawRoundRect(500, v3, kastenbreite, kastenhöhe, 5, 5);
			g.drawRoundRect(650, v4, kastenbreite, kastenhöhe, 5, 5);
			g.drawRoundRect(470, v5, kastenbreite, kastenhöhe, 5, 5);
			
			//black borders
			g.setColor(Color.black);
			g.fillRect(0, 550, 900, 50);
			g.fillRect(0, 0, 900, 50);
			g.fillRect(0, 0, 50, 600);
			g.fillRect(850, 0, 50, 600);
			// The title appears only for the last 200 ticks of the intro.
			if(vorschauzeit <= 200)
			{
			g.setFont(groß);
			g.setColor(Color.red);
			g.drawString("WITZIGFAHREN 3.1", 350, 50);
			g.setFont(normal);
			}
		}
		else if (anzeige.equals("spielen"))
		{
			// The lane colour follows the texture pack: white for Kaesten, green for Wald, light
			// gray for Stadt.
			if (textur.equals("Kaesten"))
			{
				g.setColor(Color.white);
			}
			else if (textur.equals("Wald"))
			{
				g.setColor(Color.green);
			}
			else if (textur.equals("Stadt"))
			{
				g.setColor(Color.lightGray);
			}
			g.fillRect(200, 0, 500, 600);
			g.setColor(autofarbe);
			
			if (auto.equals("auto1"))
			{
				//Auto
				drawauto1(g);
			}
			else if (auto.equals("auto2"))
			{
				drawauto2(g);
			}
			else if (auto.equals("auto3"))
			{
				drawauto3(g);
			}
			else if (auto.equals("auto4"))
			{
				drawauto4(g);
			}
			
			//punktestand
			g.setColor(Color.red);
			// Each line is drawn twice, 1 px apart, to make it look bold.
			g.drawString("Score: "+score, 50, 50);
			g.drawString("Highscore: "+highscore, 50, 70);
			g.drawString("Score: "+score, 51, 51);
			g.drawString("Highscore: "+highscore, 51, 71);
			
			for(int i=0;i<munition;i++)
			{
				if(missileused[i])
				{
					g.setColor(Color.gray);
					g.fillRect(missileX[i],missileY[i],2,5);
				}
			}
			
			// Items are drawn only while their y is above 590, so they vanish once they scroll
			// past the bottom.
			if(farbtrolloda && farbtrolloY < 590)
			{
				g.setColor(zufallsfarbe());
				g.drawOval(farbtrolloX, farbtrolloY, 15, 15);
				g.drawLine(farbtrolloX+5,farbtrolloY+13 , farbtrolloX+10,farbtrolloY+13 );
				g.fillOval(farbtrolloX+2, farbtrolloY+5, 5, 5);
				g.fillOval(farbtrolloX+8, farbtrolloY+5, 5, 5);
			}
			
			if(waffenkisteda && waffenkisteY < 590)
			{
				g.setColor(Color.gray);
				g.drawRoundRect(waffenkisteX, waffenkisteY, 15,15,5,5);
				g.drawLine(waffenkisteX+3, waffenkisteY+5, waffenkisteX+12, waffenkisteY+10);
				g.drawLine(waffenkisteX+9, waffenkisteY+8, waffenkisteX+9, waffenkisteY+10);
			}
			
			if(kisteda && kisteY < 590)
			{
				g.setColor(Color.yellow);
				g.fillOval(kisteX,kisteY,15,15);
				g.setColor(Color.black);
				g.drawString("$", kisteX+5,kisteY+12);
			}
			// Boxes moved to 10000 by a missile hit fail this test and are no longer drawn.
			for (int i=0; i<kastenanzahl; i++)
			{
				if(kastenY[i]<590){g.drawImage(Kaesten, kastenX[i], kastenY[i], null);}
			}
			for (int i=0; i<kastenanzahl2; i++)
			{
				if(kastenY2[i]<590){g.drawImage(Kaesten, kastenX2[i], kastenY2[i], null);}
			}
			// explosionszeit counts down from 100: a small spark from 100 to 76, a 15 px fireball
			// from 75 to 51, a 25 px one from 50 to 26 and gray smoke from 25 to 1.
			if(explosionY<590)
			{
				if(explosionszeit>75){g.setColor(feuer());
				g.fillOval(explosionX+5,explosionY+5, 5,5);}
				else if(explosionszeit>50){g.setColor(feuer());
				g.fillOval(explosionX, explosionY, 15, 15);}
				else if(explosionszeit>25){g.setColor(feuer());
				g.fillOval(explosionX-5, explosionY-5, 25, 25);}
				else if(explosionszeit>0){g.setColor(Color.gray);
				g.fillOval(explosionX, explosionY, 15, 15);}	
			}
			if (ammo>0)
			{
				g.setColor(Color.white);
				g.drawString("Munition: "+munitionsanzeige(),50,585);
			}
			// The banner shows text only while textzeit is positive; for example, 500 ticks after
			// a crash is about five seconds.
			if(textzeit>0)
			{
				g.setColor(Color.black);
				g.fillRect(199, 79, 502, 22);
				g.setColor(Color.red);
				g.setFont(groß);
				g.drawString(text,200,100);
				g.setFont(normal);
			}
			
			if(!fahren)
			{
				g.setColor(Color.gray);
				g.drawString("Pause", 425, 500);
			}
		}
		else if(anzeige.equals("menü"))
		{
			// Menu background. When laden is set, a panel of height getHeight()-280 is drawn
			// behind the save or load buttons, titled according to speichervorgang.
			setBackground(Color.black);
			g.setColor(Color.white);
			g.drawOval(0, 0, 900, 600);
			g.setColor(Color.white);
			g.fillRect(getWidth()/2-100, 535, 200, 20); //Highscore
			g.setColor(Color.red);
			g.drawString("Highscore: "+highscore, getWidth()/2-95, 550);
			
			g.setFont(groß);
			g.drawString("WITZIGFAHREN 3.1", 350, 50);
			g.setFont(normal);
			
			if(laden)
			{
			g.setColor(Color.white);
			g.fillRect(getWidth()/2-105, 105, 210, getHeight()-280 );
			g.setColor(Color.black);
			g.fillRect(getWidth()/2-100, 110, 200, getHeight()-290 );
			g.setColor(Color.red);
			if(speichervorgang)
			{
				g.drawString("Spielstand speichern", getWidth()/2-60, 125);
				g.drawString("Liste der Spielstände:", getWidth()/2-90, 260);
				
			}
			else
			{
				g.drawString("Spielstand laden", getWidth()/2-60, 125);
			}
			}
		}
		
		else if(anzeige.equals("garage"))
		{
			g.setColor(Color.darkGray);
			g.fillRect(95, 55, 500, 40);
			g.fillRect(415, 255, 100, 20);
			g.setColor(Color.white);
			g.drawString(text, 100, 70);
			if (auto.equals("auto1"))
			{
				g.drawString("Auto", 420, 270);
			}
			else if (auto.equals("auto2"))
			{
				g.drawString("Flitzer", 420, 270);
			}
			else if (auto.equals("auto3"))
			{
				g.drawString("Quad", 420, 270);
			}
			else if (auto.equals("auto4"))
			{
				g.drawString("Flügeltürer", 420, 270);
			}
			g.fillRect(430, 280, 45, 45);
			// For the garage preview the car is drawn at (445, 290) inside the dark square and x
			// and y are restored afterwards. No flames appear because fahren is false on this
			// screen.
			int xalt = x, yalt = y;
			
			if(auto.equals("auto1")){x=445;y=290;drawauto1(g);}
			else if(auto.equals("auto2")){x=445;y=290;drawauto2(g);}
			else if(auto.equals("auto3")){x=445;y=290;drawauto3(g);}
			else if(auto.equals("auto4")){x=445;y=290;drawauto4(g);}
			x=xalt;
			y=yalt;
			
			g.setColor(Color.white);
			g.drawString("Geld: "+geld+"€", 700, 60);
			g.setColor(Color.gray);
			g.drawString("Geld: "+geld+"€", 701, 61);
		}
		
		else if(anzeige.equals("autokauf"))
		{
			
			g.setColor(Color.darkGray);
			g.fillRect(95, 55, 500, 40);
			g.setColor(Color.white);
			g.drawString(text, 100, 70);
			g.setColor(Color.white);
			g.drawString("Geld: "+geld+"€", 700, 60);
			g.setColor(Color.gray);
			g.drawString("Geld: "+geld+"€", 701, 61);
		}
		
		else if(anzeige.equals("textureinstellungen"))
		{
			g.setColor(Color.darkGray);
			g.fillRect(95, 55, 500, 40);
			g.setColor(Color.white);
			g.drawString(text, 100, 70);
			g.setColor(Color.white);
			g.drawString("Geld: "+geld+"€", 700, 60);
			g.setColor(Color.gray);
			g.drawString("Geld: "+geld+"€", 701, 61);
		}
		
		// The pointer position is drawn on every screen.
		g.setColor(Color.white);
		g.drawString("MausX = "+mausX, 820, 40);
		g.drawString("MausY = "+mausY, 820, 60);
		
		if(beenden)
		{
			g.setColor(Color.white);
			g.fillRect(getWidth()/2-135, getHeight()/2-35, 270, 80);
			g.setColor(Color.black);
			g.fillRect(getWidth()/2-130, getHeight()/2-30, 260, 70);
			g.setColor(Color.red);
			g.drawString("Wirklich beenden?", getWidth()/2-50, getHeight()/2-15);
		}
		
		// Each button first gets an outer frame 5 px larger in outcolor. A text button shows its
		// pressed highlight only while the mouse is down and both the press point and the current
		// point are inside it, so dragging off removes the highlight.
		knoepfe.toFirst();
		
		while(knoepfe.hasAccess())
		{	
			Knopf co = (Knopf) knoepfe.getObject();
			g.setColor(co.outcolor);
			g.fillRect(co.getX()-5, co.getY()-5, co.getBreite()+10, co.getHoehe()+10);
			
			if(co.img==null)
			{
			if(pressed && passt(mausX, mausY-10, co) && passt(mX0, mY0-10, co))
			{
				g.setColor(co.hitcolor);
				g.fillRect(co.getX()-1, co.getY()-1, co.getBreite()+2, co.getHoehe()+2);
			}
			else
			{
				g.setColor(co.incolor);
				g.fillRect(co.getX(), co.getY(), co.getBreite(), co.getHoehe());
			}
			g.setColor(Color.white);
			
			// This compares references, so only buttons created with the Color.white constant get
			// black text.
			if(co.incolor == Color.white)
			{
				g.setColor(Color.black);
			}
			
			g.drawString(co.name, co.getX()+5, co.getY()+15);
			}
			
			else
			{
				
				// Image buttons are hit-tested here without the 10 px shift used for text buttons.
				if(pressed && passt(mausX, mausY, co) && passt(mX0, mY0, co))
					{
						g.setColor(co.hitcolor);
						g.fillRect(co.getX()-1, co.getY()-1, co.getBreite()+2, co.getHoehe()+2);
						g.drawImage(co.img, co.getX(), co.getY(), null);
					}
				else
				{
					g.drawImage(co.img, co.getX(), co.getY(), null);
				}
			}
			knoepfe.next();
		}
	
	}
	
	/**
	 * For each missile in flight, the first box found under it in either array is moved to (10000,
	 * 10000), out of view and out of the car's reach. The slot is freed and the explosion is
	 * placed 5 px up and left of the missile. Missiles above the top edge are freed as well.
	 */
	public void kastenstirbt() {
		for(int j=0; j<munition; j++){
		for(int i = 0; i<kastenanzahl; i++)
		{
			if(berührtsich(missileX[j],missileY[j], 2, 5, kastenX[i], kastenY[i], kastenbreite, kastenhöhe) && missileused[j])
			{
				kastenX[i]=kastenY[i] = 10000;
				missileused[j] = false;
				explosionX = missileX[j]-5;
				explosionY = missileY[j]-5;
				explosionszeit = 100;
				playsound("main/sounds/bumm.wav");
				}
		}
		for(int i = 0; i<kastenanzahl2; i++)
		{
			if(berührtsich(missileX[j],missileY[j], 2, 5, kastenX2[i], kastenY2[i], kastenbreite, kastenhöhe) && missileused[j])
			{
				kastenX2[i]=kastenY2[i] = 10000;
				missileused[j] = false;
				explosionX = missileX[j]-5;
				explosionY = missileY[j]-5;
				explosionszeit = 100;
				playsound("main/sounds/bumm.wav");
				}
		}
		if(missileY[j]<0){missileused[j]=false;}
		}
	}
	
	/**
	 * Alternately replaces one of the two box arrays with a larger one (count + 2), which discards
	 * that array's old boxes. New boxes get x between 200 and 200+500-kastenbreite (200 to 684 for
	 * width 15) and y in the 600 px band just above the screen. It then may spawn pickups, each
	 * only when its countdown is below zero.
	 */
	public void allesspawner(){
		if (kasten==1)
		{
			kastenanzahl += 2;
			kastenX = new int [kastenanzahl];
			kastenY = new int [kastenanzahl];
			for(int i=0; i<kastenanzahl; i++)
			{
			kastenX[i] = (int) (200+Math.random()*(500-kastenbreite));
			kastenY[i] = (int) (Math.random()*600)-600-kastenhöhe;
			}
			kasten=2;
		}
		else if (kasten==2)
		{
			kastenanzahl2 += 2;
			kastenX2 = new int [kastenanzahl2];
			kastenY2 = new int [kastenanzahl2];
			for(int i=0; i<kastenanzahl2; i++)
			{
			kastenX2[i] = (int) (200+Math.random()*(500-kastenbreite));
			kastenY2[i] = (int) (Math.random()*600)-600-kastenhöhe;
			}
			kasten=1;
			}
		// The money box reappears after a new random delay of 600 to 1199 ticks.
		if(geldzeit<0) {kisteda = true; kisteX = (int)(Math.random()*485+200); kisteY = (int)(Math.random()*600-600); geldzeit = 600+(int)(Math.random()*600);}
		if(waffenzeit<0 && waffenzähler < 1) {
		waffenkisteda = true; waffenkisteX = (int)(Math.random()*485+200); waffenkisteY = (int)(Math.random()*600-600); 
		waffenzeit = 600+(int)(Math.random()*1200);}
		// After a colour pickup spawns, trollozähler is 3 and drops by one per call, so at least
		// the next three spawn calls (1800 points) pass before another can appear.
		if(zeitzumtroll<0 && trollozähler < 1) 
		{farbtrolloda = true; farbtrolloX = (int)(Math.random()*485+200); farbtrolloY = (int)(Math.random()*600-600); 
		zeitzumtroll = 600+(int)(Math.random()*2400); trollozähler = 3;}
		waffenzähler--;
		trollozähler--;
	}
	/**
	 * Builds a fresh box field. The first array gets 10 boxes 600 to 1200 px above the screen and
	 * the second gets 11 boxes in the band just above it, so the first wave arrives in two layers.
	 * kasten ends at 1, so the next allesspawner replaces the first array, and the pickup
	 * countdowns get random starting values.
	 */
	public void neuspawner(){
		kastenanzahl = 10;
		kastenanzahl2 = 11;
		kastenX = new int [kastenanzahl];
		kastenY = new int [kastenanzahl];
		for(int i=0; i<kastenanzahl; i++){
		kastenX[i] = (int) (200+Math.random()*(500-kastenbreite));
		kastenY[i] = (int) (Math.random()*600)-1200-kastenhöhe;
		}
		kasten=2;
		kastenX2 = new int [kastenanzahl2];
		kastenY2 = new int [kastenanzahl2];
		for(int i=0; i<kastenanzahl2; i++){
		kastenX2[i] = (int) (200+Math.random()*(500-kastenbreite));
		kastenY2[i] = (int) (Math.random()*600)-600-kastenhöhe;
		}
		kasten=1;
		geldzeit = (int) (Math.random()*600); waffenzeit = (int) (Math.random()*1200); waffenzähler = 1; zeitzumtroll = (int)(Math.random()*2400); trollozähler = 3;}
		
	/**
	 * Builds one mark per slot, " /" for each loaded shot and " X" for each empty one. Example:
	 * munition 5 and ammo 2 give " / / X X X".
	 */
	public String munitionsanzeige() {
		String s = "";
		for (int i=1;i<munition+1;i++)
		{
			if(i<=ammo){s = s+" /";}
			else {s = s+" X";}
		}
		return s;
	}
	
	/**
	 * Reports contact when at least one of the four corners of the first rectangle (x, y, s1 wide,
	 * s2 high) lies inside the second, with edges included. Example: a car at (450, 300) sized 15
	 * by 25 and a box at (460, 320) sized 15 by 15 touch, because the corner (465, 325) falls
	 * inside.
	 */
	public boolean berührtsich(int x, int y, int s1, int s2, int x2, int y2, int a1, int a2)
	{
		boolean h= false;
		if(x>=x2)
		{
			if(x<=x2+a1)
			{
				if(y>=y2)
				{
					if(y<=y2+a2)
					{
						h = true;
					}
				}
			}
		}
		if(x+s1>=x2)
		{
			if(x+s1<=x2+a1)
			{
				if(y>=y2)
				{
					if(y<=y2+a2)
					{
						h = true;
					}
				}
			}
		}
		if(x>=x2)
		{
			if(x<=x2+a1)
			{
				if(y+s2>=y2)
				{
					if(y+s2<=y2+a2)
					{
						h = true;
					}
				}
			}
		}
		if(x+s1>=x2)
		{
			if(x+s1<=x2+a1)
			{
				if(y+s2>=y2)
				{
					if(y+s2<=y2+a2)
					{
						h = true;
					}
				}
			}
		}
		return h;
	}
	
	/**
	 * Standard car, drawn from x and y: wheels, then the body (in random colours while the colour
	 * effect lasts), then the windows. Flames or smoke appear only while driving, and the optional
	 * spoiler sits below the body.
	 */
	public void drawauto1(Graphics g)
	{
		g.setColor(Color.black);
		g.fillOval(x+10, y+15, 5, 5);
		g.fillOval(x, y+15, 5, 5);
		g.fillOval(x+10, y+5, 5, 5);
		g.fillOval(x, y+5, 5, 5);
		g.setColor(autofarbe);
		if (farbtrollozeit>0){g.setColor(zufallsfarbe());}
		g.fillOval(x+1,y,13,25);
		g.setColor(Color.black);
		g.fillOval(x+4, y+8, 7, 5);
		g.fillRect(x+5, y+15, 6, 3);
		if(fahren)
		{
		if(obenfahren)
		{
		g.setColor(feuer());
		g.fillRect(x+5, y+25, 2, 3);
		g.fillRect(x+9, y+25, 2, 3);
		}
		if(untenfahren)
		{
		g.setColor(rauch());
		g.fillOval(x+12, y+19, 5, 5);
		g.fillOval(x+13, y+9, 5, 5);
		g.fillOval(x-2, y+19, 5, 5);
		g.fillOval(x-3, y+9, 5, 5);
		}
		}
		//Spoiler
		if (auto1spoiler.equals("borillo"))
		{
			if (farbtrollozeit>0) {g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
			g.fillRect(x, y+25, 16, 5);
		}
	}
	
	/**
	 * Effects are drawn first here, so the wheels and body cover them. The "serie" spoiler appears
	 * only for this car, as an outline.
	 */
	public void drawauto2(Graphics g)
	{
		if(fahren)
		{
		if(obenfahren)
		{
		g.setColor(feuer());
		g.fillRect(x+5, y+25, 2, 5);
		g.fillRect(x+9, y+25, 2, 5);
		}
		if(untenfahren)
		{
		g.setColor(rauch());
		g.fillOval(x+12, y+19, 5, 5);
		g.fillOval(x+13, y+9, 5, 5);
		g.fillOval(x-2, y+19, 5, 5);
		g.fillOval(x-3, y+9, 5, 5);
		}
		}
		g.setColor(Color.black);
		g.fillOval(x+10, y+15, 5, 5);
		g.fillOval(x, y+15, 5, 5);
		g.fillOval(x+10, y+5, 5, 5);
		g.fillOval(x, y+5, 5, 5);
		if (farbtrollozeit>0){g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
		g.fillOval(x+2, y, 12, 10);
		g.fillRect(x+2, y+5, 12, 20);
		
		if (auto2spoiler.equals("serie"))
		{
			g.drawRect(x, y+25, 15, 3);
		}
		else if (auto2spoiler.equals("borillo"))
		{
			if (farbtrollozeit>0) {g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
			g.fillRect(x, y+25, 16, 5);
			g.setColor(Color.black);
			g.drawLine(x+1, y+25, x+9, y+25);
		}
		
		g.setColor(Color.black);
		g.fillRect(x+4, y+8, 7, 4);
		g.fillRect(x+4, y+16, 7, 4);
		
	}
	
	/**
	 * Quad body drawn as three stacked ovals with a dark seat, plus the same effects and optional
	 * spoiler.
	 */
	public void drawauto3(Graphics g)
	{
		if(fahren)
		{
		if(obenfahren)
		{
		g.setColor(feuer());
		g.fillRect(x+5, y+25, 2, 5);
		g.fillRect(x+9, y+25, 2, 5);
		}
		if(untenfahren)
		{
		g.setColor(rauch());
		g.fillOval(x+12, y+19, 5, 5);
		g.fillOval(x+13, y+9, 5, 5);
		g.fillOval(x-2, y+19, 5, 5);
		g.fillOval(x-3, y+9, 5, 5);
		}
		}
		g.setColor(Color.black);
		g.fillOval(x+10, y+15, 5, 5);
		g.fillOval(x, y+15, 5, 5);
		g.fillOval(x+10, y+5, 5, 5);
		g.fillOval(x, y+5, 5, 5);
		if (farbtrollozeit>0){g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
		g.fillOval(x+1,y,13,10);
		g.fillOval(x+1,y+7,13,11);
		g.fillOval(x+1,y+15,13,10);
		g.setColor(Color.black);
		g.fillOval(x+5, y+7, 5, 11);
		
		if (auto3spoiler.equals("borillo"))
		{
			if (farbtrollozeit>0) {g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
			g.fillRect(x, y+23, 16, 5);
			g.setColor(Color.black);
			g.drawLine(x+2, y+23, x+12, y+23);
			
		}
		
	}
	
	/**
	 * Gull-wing car with yellow lights at y-2 and orange lights at y+22, drawn after the body so
	 * they stay visible.
	 */
	public void drawauto4(Graphics g)
	{
		if(fahren)
		{
		if(obenfahren)
		{
		g.setColor(feuer());
		g.fillRect(x+5, y+25, 2, 5);
		g.fillRect(x+9, y+25, 2, 5);
		}
		if(untenfahren)
		{
		g.setColor(rauch());
		g.fillOval(x+12, y+19, 5, 5);
		g.fillOval(x+13, y+9, 5, 5);
		g.fillOval(x-2, y+19, 5, 5);
		g.fillOval(x-3, y+9, 5, 5);
		}
		}
		g.setColor(Color.black);
		g.fillOval(x+10, y+15, 5, 5);
		g.fillOval(x, y+15, 5, 5);
		g.fillOval(x+10, y+5, 5, 5);
		g.fillOval(x, y+5, 5, 5);
		if (farbtrollozeit>0) {g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
		g.fillRoundRect(x+2, y, 12, 10, 2, 2);
		g.fillOval(x+1,y+7,13,11);
		g.fillOval(x+1,y+15,13,10);
		g.setColor(Color.black);
		g.fillOval(x+5, y+7, 5, 12);
		g.setColor (autofarbe);
		g.drawLine(x+5, y+13, x+10, y+13);
		
		g.setColor(Color.yellow);
		g.fillOval(x+3, y-2, 3, 3);
		g.fillOval(x+9, y-2, 3, 3);
		
		
		g.setColor(Color.orange);
		g.fillOval(x+2, y+22, 4, 3);
		g.fillOval(x+9, y+22, 4, 3);
		
		
		//Spoiler
		if (auto4spoiler.equals("borillo"))
		{
			if (farbtrollozeit>0) {g.setColor(zufallsfarbe());} else {g.setColor(autofarbe);}
			g.fillRect(x, y+23, 16, 5);
			g.setColor(Color.black);
			g.drawLine(x+2, y+23, x+12, y+23);
		}
	}
	
	
	/**
	 * During play, arrow keys set direction flags that the tick turns into movement until
	 * keyReleased clears them. In the intro, any key ends it at the next tick and stops the
	 * scripted car. Handling for the save-name field and for Shift follows, and finally the frame
	 * is rendered at once so input shows without waiting for a tick.
	 */
	public void keyPressed(KeyEvent k) {
		
		
		if(anzeige.equals("spielen"))
    	{
			// Enter and Escape both toggle pause. Pausing shows the cursor and
			// re-enables clicks; driving hides the cursor and removes the mouse listener, so the
			// buttons cannot be clicked while driving.
			if (k.getKeyCode() == KeyEvent.VK_ENTER) 
			{
				if(fahren)
				{fahren = false; maushin();}
				else
				{fahren = true; mausweg();
				}
			}

			if (k.getKeyCode() == KeyEvent.VK_ESCAPE) 
			{
				if(fahren)
				{
					fahren = false;
				maushin();
				}
				else{
				fahren = true;
				mausweg();
				}
			}

			if(k.getKeyCode() == KeyEvent.VK_LEFT)
			{
				linksfahren = true;
			}

			if(k.getKeyCode() == KeyEvent.VK_RIGHT)
			{
				rechtsfahren = true;
			}
			
			if(k.getKeyCode() == KeyEvent.VK_UP)
			{
				obenfahren = true;
			}
			
			if(k.getKeyCode() == KeyEvent.VK_DOWN)
			{
				untenfahren = true;
			}
		}
		else if(anzeige.equals("vorschau"))
		{
			vorschauzeit = 0;
			obenfahren = false;
			untenfahren = false;
		}
		
		// Typed save names accept only A to Z, digits, the shifted digit symbols listed and space.
		// Backspace removes the last character, and Shift is tracked manually in the
		// shift field.
		if(speichern)
		{
			if(k.getKeyCode() == KeyEvent.VK_BACK_SPACE && speichertext.length()>0){speichertext = speichertext.substring(0,speichertext.length()-1);}
			if(k.getKeyCode() == KeyEvent.VK_A){if(shift) {speichertext = speichertext+"A";} else{speichertext = speichertext+"a";}}
			if(k.getKeyCode() == KeyEvent.VK_B){if(shift) {speichertext = speichertext+"B";} else{speichertext = speichertext+"b";}}
			if(k.getKeyCode() == KeyEvent.VK_C){if(shift) {speichertext = speichertext+"C";} else{speichertext = speichertext+"c";}}
			if(k.getKeyCode() == KeyEvent.VK_D){if(shift) {speichertext = speichertext+"D";} else{speichertext = speichertext+"d";}}
			if(k.getKeyCode() == KeyEvent.VK_E){if(shift) {speichertext = speichertext+"E";} else{speichertext = speichertext+"e";}}
			if(k.getKeyCode() == KeyEvent.VK_F){if(shift) {speichertext = speichertext+"F";} else{speichertext = speichertext+"f";}}
			if(k.getKeyCode() == KeyEvent.VK_G){if(shift) {speichertext = speichertext+"G";} else{speichertext = speichertext+"g";}}
			if(k.getKeyCode() == KeyEvent.VK_H){if(shift) {speichertext = speichertext+"H";} else{speichertext = speichertext+"h";}}
			if(k.getKeyCode() == KeyEvent.VK_I){if(shift) {speichertext = speichertext+"I";} else{speichertext = speichertext+"i";}}
			if(k.getKeyCode() == KeyEvent.VK_J){if(shift) {speichertext = speichertext+"J";} else{speichertext = speichertext+"j";}}
			if(k.getKeyCode() == KeyEvent.VK_K){if(shift) {speichertext = speichertext+"K";} else{speichertext = speichertext+"k";}}
			if(k.getKeyCode() == KeyEvent.VK_L){if(shift) {speichertext = speichertext+"L";} else{speichertext = speichertext+"l";}}
			if(k.getKeyCode() == KeyEvent.VK_M){if(shift) {speichertext = speichertext+"M";} else{speichertext = speichertext+"m";}}
			if(k.getKeyCode() == KeyEvent.VK_N){if(shift) {speichertext = speichertext+"N";} else{speichertext = speichertext+"n";}}
			if(k.getKeyCode() == KeyEvent.VK_O){if(shift) {speichertext = speichertext+"O";} else{speichertext = speichertext+"o";}}
			if(k.getKeyCode() == KeyEvent.VK_P){if(shift) {speichertext = speichertext+"P";} else{speichertext = speichertext+"p";}}
			if(k.getKeyCode() == KeyEvent.VK_Q){if(shift) {speichertext = speichertext+"Q";} else{speichertext = speichertext+"q";}}
			if(k.getKeyCode() == KeyEvent.VK_R){if(shift) {speichertext = speichertext+"R";} else{speichertext = speichertext+"r";}}
			if(k.getKeyCode() == KeyEvent.VK_S){if(shift) {speichertext = speichertext+"S";} else{speichertext = speichertext+"s";}}
			if(k.getKeyCode() == KeyEvent.VK_T){if(shift) {speichertext = speichertext+"T";} else{speichertext = speichertext+"t";}}
			if(k.getKeyCode() == KeyEvent.VK_U){if(shift) {speichertext = speichertext+"U";} else{speichertext = speichertext+"u";}}
			if(k.getKeyCode() == KeyEvent.VK_V){if(shift) {speichertext = speichertext+"V";} else{speichertext = speichertext+"v";}}
			if(k.getKeyCode() == KeyEvent.VK_W){if(shift) {speichertext = speichertext+"W";} else{speichertext = speichertext+"w";}}
			if(k.getKeyCode() == KeyEvent.VK_X){if(shift) {speichertext = speichertext+"X";} else{speichertext = speichertext+"x";}}
			if(k.getKeyCode() == KeyEvent.VK_Y){if(shift) {speichertext = speichertext+"Y";} else{speichertext = speichertext+"y";}}
			if(k.getKeyCode() == KeyEvent.VK_Z){if(shift) {speichertext = speichertext+"Z";} else{speichertext = speichertext+"z";}}
			if(k.getKeyCode() == KeyEvent.VK_1){if(shift) {speichertext = speichertext+"!";} else{speichertext = speichertext+"1";}}
			if(k.getKeyCode() == KeyEvent.VK_2){if(shift) {speichertext = speichertext+"'";} else{speichertext = speichertext+"2";}}
			if(k.getKeyCode() == KeyEvent.VK_3){if(shift) {speichertext = speichertext+"§";} else{speichertext = speichertext+"3";}}
			if(k.getKeyCode() == KeyEvent.VK_4){if(shift) {speichertext = speichertext+"$";} else{speichertext = speichertext+"4";}}
			if(k.getKeyCode() == KeyEvent.VK_5){if(shift) {speichertext = speichertext+"%";} else{speichertext = speichertext+"5";}}
			if(k.getKeyCode() == KeyEvent.VK_6){if(shift) {speichertext = speichertext+"&";} else{speichertext = speichertext+"6";}}
			if(k.getKeyCode() == KeyEvent.VK_7){if(shift) {speichertext = speichertext+"/";} else{speichertext = speichertext+"7";}}
			if(k.getKeyCode() == KeyEvent.VK_8){if(shift) {speichertext = speichertext+"(";} else{speichertext = speichertext+"8";}}
			if(k.getKeyCode() == KeyEvent.VK_9){if(shift) {speichertext = speichertext+")";} else{speichertext = speichertext+"9";}}
			if(k.getKeyCode() == KeyEvent.VK_0){if(shift) {speichertext = speichertext+"=";} else{speichertext = speichertext+"0";}}
			if(k.getKeyCode() == KeyEvent.VK_SPACE){speichertext = speichertext+" ";}
			// After each key, the name field's label is refreshed with the "|" edit marker.
			Knopf co;
			knoepfe.toFirst();
			
			while(knoepfe.hasAccess())
			{
				co = (Knopf) knoepfe.getObject();
				if(co.callback.equals("speichernan"))
				{
					co.name = speichertext+"|";
				}
				knoepfe.next();
			}
			
			// Enter ends editing and shows the name without the marker.
			if(k.getKeyCode() == KeyEvent.VK_ENTER) 
			{
				speichern = false;
				Knopf c;
				knoepfe.toFirst();
				
				while(knoepfe.hasAccess())
				{
					c = (Knopf) knoepfe.getObject();
					if(c.callback.equals("speichernan"))
					{
						c.name = speichertext;
					}
					knoepfe.next();
				}
			}
		}
		
		// Shift is recorded after the letter handling, so pressing Shift alone adds no character.
		if(k.getKeyCode() == KeyEvent.VK_SHIFT){shift = true;}
		
		update();	
		repaint();
	}

	/**
	 * Shots fire when Space is released: the first free slot starts at the car's nose, at
	 * x+(autobreite/2-1) (x+6 for width 15), and setting i to munition ends the loop after one
	 * shot. Releasing a direction key stops that movement.
	 */
	public void keyReleased(KeyEvent e) {
		
		if(anzeige.equals("spielen"))
		{
			if (e.getKeyCode() == KeyEvent.VK_LEFT) 
			{
				linksfahren = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) 
			{
				rechtsfahren = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_UP) 
			{
				obenfahren = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_DOWN) 
			{
				untenfahren = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_SPACE && fahren && ammo > 0) 
			{
				for(int i=0;i<munition;i++){
					if(ammo > 0 && !missileused[i]){
						missileX[i] = x+(autobreite/2-1);
						missileY[i] = y;
						missileused[i] = true;
						i=munition;
						ammo--;
						playsound("main/sounds/peng.wav");
						
						}
				}
			}	
		}
		if(e.getKeyCode() == KeyEvent.VK_SHIFT){shift = false;}
	}

	public void keyTyped(KeyEvent e) {
}

	/**
	 * Coordinates are relative to the frame; text buttons convert them to image space by
	 * subtracting 10.
	 */
	public void mouseMoved(MouseEvent e) {
		mausX = e.getX();
		mausY = e.getY();
		}

	public void mouseDragged(MouseEvent e) {
		mausX = e.getX();
		mausY = e.getY();
}

	public void mouseExited(MouseEvent e) {
}

	public void mouseEntered(MouseEvent e) {
}

	/**
	 * Only called while the click listener is registered, which maushin does and mausweg undoes,
	 * so buttons cannot be clicked while driving.
	 */
	public void mouseClicked(MouseEvent e) {
		pruefeknopf();
}

	/**
	 * The press point is kept so malen can show a button as pressed only when the press started
	 * inside that button.
	 */
	public void mousePressed(MouseEvent e) {
		pressed = true;
		mX0 = mausX;
		mY0 = mausY;
}

	public void mouseReleased(MouseEvent e) {
		pressed = false;
}
	
	/**
	 * A new image sized to the current window is created on every call, so a resize takes effect
	 * on the next frame.
	 */
	void update() {
		cImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB); // Neues Bild für jeden Frame
		Graphics g = cImage.getGraphics();
		malen(g);
		}
	
	/**
	 * Removes the click listener and replaces the pointer with a 1 by 1 image whose pixels start
	 * fully transparent, which hides it.
	 */
	public void mausweg()
	{
		removeMouseListener(this);
		setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(1,  1,  BufferedImage.TYPE_4BYTE_ABGR), new Point(0, 0), "NOCURSOR"));
	}
	/**
	 * Removing before adding ensures that repeated calls leave exactly one registration, so a
	 * click never fires twice.
	 */
	public void maushin()
	{
		removeMouseListener(this);
		addMouseListener(this);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
