/*
 * Holds one game's state and runs it one frame at a time. That state is the level's tile grid, the
 * lists of coins, mushrooms and enemies, the player, the score, the level and the game state.
 * loadLevel fills the grid and lists from a text resource, and keyPressed and keyReleased fold
 * input into a key bitmask. render hands that bitmask to the player, updates every object, settles
 * a death or a cleared level, then draws the visible tiles, the objects, the player and the score
 * line. State 0 is play, 6 a death in this frame and 7 game over.
 */
package Wonderland;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.sound.Sound;

public class World {
	GameCanvas canvas;
	Player player;
	int[] camera = new int[2];
	// [row][column] of the 60 x 18 level, with room for the walkers' look-ahead
	int[][] tiles;
	/**
	 * Count of unpainted tiles, set by loadLevel; zero after a frame's updates loads the next
	 * level.
	 */
	int tilesLeft;
	boolean soundOn = true;
	Sound[] sounds = new Sound[6];
	Random random = new Random();
	/**
	 * Each array holds frames 1..count of one sprite; a frame whose PNG fails to load stays null.
	 */
	Image[] beetleImages = load("Beetle", 2);
	Image[] coinImages = load("Coin", 5);
	Image[] coinCollectedImages = load("CoinCollected", 5);
	Image[] crawlerImages = load("Crawler", 6);
	Image[] hopperImages = load("Hopper", 6);
	Image[] mushroomImages = load("Mushroom", 3);
	Image[] wormImages = load("Worm", 16);
	Image[] tileImages = load("Tile", 5);
	Image[] paintedImages = load("Painted", 5);
	Vector coins, mushrooms, beetles, crawlers, hoppers, worms;
	int level, score, state, keys;
	int startX, startY;

	World() {
		for (int i = 0; i < 6; i++) {
			// Six 100 ms tones rising by 110 Hz: index 0 is 330 Hz, index 5 is 880 Hz.
			sounds[i] = new Sound(330 + 110 * i, 100);
		}
	}

	private static Image[] load(String name, int count) {
		Image[] images = new Image[count];
		for (int i = 0; i < count; i++) {
			try {
				images[i] = Image.createImage("/Wonderland/graphics/" + name + (i + 1) + ".png");
			}
			catch (IOException ignore) {
			}
		}
		return images;
	}

	// Starts a new game
	final void init() {
		score = 0;
		keys = 0;
		// With no player, loadLevel builds a fresh one, so lives start over; later loads reset the
		// same player and keep its lives.
		player = null;
		loadLevel(1);
	}

	// Loads level n, or the first one when there is no level n
	private final void loadLevel(int n) {
		// A missing resource ends the numbering, so after the last level the game wraps to level
		// 1.
		InputStream in = getClass().getResourceAsStream("/Wonderland/levels/level" + n + ".txt");
		if (in == null) {
			loadLevel(1);
			return;
		}
		level = n;
		tiles = new int[19][64];
		tilesLeft = 0;
		coins = new Vector();
		mushrooms = new Vector();
		beetles = new Vector();
		crawlers = new Vector();
		hoppers = new Vector();
		worms = new Vector();
		try {
			int x = 0, y = 0, c;
			// Every character but a newline advances the column, so spaces and unknown characters
			// are empty cells; 'c' yields a coin of index 2, and '3' stores tile 3 and counts it.
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					x = 0;
					y++;
					continue;
				}
				if (c >= '1' && c <= '5') {
					tiles[y][x] = c - '0';
					tilesLeft++;
				}
				else if (c >= 'a' && c <= 'e') {
					coins.addElement(new Coin(this, c - 'a', x, y));
				}
				else if (c == 'M') {
					mushrooms.addElement(new Mushroom(this, x, y));
				}
				else if (c == 'B') {
					beetles.addElement(new Beetle(this, x, y));
				}
				else if (c == 'C') {
					crawlers.addElement(new Crawler(this, x, y));
				}
				else if (c == 'H') {
					hoppers.addElement(new Hopper(this, x, y));
				}
				else if (c == 'W') {
					worms.addElement(new Worm(this, x, y));
				}
				else if (c == 'P') {
					// Only the last 'P' counts; without one, the previous start, or 0, 0 on the
					// first load, is kept.
					startX = x;
					startY = y;
				}
				x++;
			}
			in.close();
		}
		catch (IOException ignore) {
		}
		if (player == null) {
			player = new Player(startX, startY, this);
		}
		else {
			player.reset(startX, startY);
		}
		state = 0;
	}

	final void setState(int s) {
		state = s;
	}

	final void addScore(int points) {
		score += points;
	}

	final void stopSounds() {
		for (int i = 0; i < sounds.length; i++) {
			sounds[i].stop();
		}
	}

	/**
	 * UP and FIRE share bit 4; other actions give 0 and leave keys unchanged.
	 */
	private static int keyBit(int action) {
		switch (action) {
			case Canvas.RIGHT:
				return 1;
			case Canvas.LEFT:
				return 2;
			case Canvas.UP:
			case Canvas.FIRE:
				return 4;
		}
		return 0;
	}

	final void keyPressed(int action) {
		if (state == 7 && action == Canvas.FIRE) {
			init(); // game over: FIRE starts a new game
		}
		// After a restart the FIRE bit is still set until the key is released.
		keys |= keyBit(action);
	}

	final void keyReleased(int action) {
		keys &= ~keyBit(action);
	}

	// Plays one frame while the game runs, then draws the view
	final void render(Graphics g) {
		// While stopped or after game over nothing updates, but the view is still drawn.
		if (canvas.isRunning() && state != 7) {
			player.addInput(keys);
			player.update();
			// A death or a cleared level is only looked at after all updates, so two deaths in one
			// frame still cost a single life.
			for (int i = 0; i < coins.size(); i++) {
				((Coin) coins.elementAt(i)).update();
			}
			for (int i = 0; i < mushrooms.size(); i++) {
				((Mushroom) mushrooms.elementAt(i)).update();
			}
			for (int i = 0; i < beetles.size(); i++) {
				((Beetle) beetles.elementAt(i)).update();
			}
			for (int i = 0; i < crawlers.size(); i++) {
				((Crawler) crawlers.elementAt(i)).update();
			}
			for (int i = 0; i < hoppers.size(); i++) {
				((Hopper) hoppers.elementAt(i)).update();
			}
			for (int i = 0; i < worms.size(); i++) {
				((Worm) worms.elementAt(i)).update();
			}
			if (state == 6) { // the player died
				player.lives--;
				if (player.lives > 0) {
					player.reset(startX, startY);
					state = 0;
				}
				else {
					state = 7; // game over
				}
			}
			else if (tilesLeft == 0) {
				loadLevel(level + 1);
			}
		}

		// Centres the 16-pixel player, clamped to the 960 x 288 pixel level; on a 240-wide screen,
		// player.x 944 gives 944 + 8 - 120 = 832, cut back to 960 - 240 = 720.
		camera[0] = Math.max(0, Math.min(player.x + 8 - canvas.width / 2, 960 - canvas.width));
		camera[1] = Math.max(0, Math.min(player.y + 8 - canvas.height / 2, 288 - canvas.height));

		// Only the tiles in view
		for (int row = camera[1] / 16; row <= Math.min(17, (camera[1] + canvas.height) / 16); row++) {
			for (int column = camera[0] / 16; column <= Math.min(59, (camera[0] + canvas.width) / 16); column++) {
				int tile = tiles[row][column];
				if (tile > 0) {
					// Values 1..5 are unpainted and 101..105 painted, each mapped to index 0..4 of
					// its array.
					g.drawImage(tile > 100 ? paintedImages[tile - 101] : tileImages[tile - 1], column * 16 - camera[0], row * 16 - camera[1], Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (int i = 0; i < coins.size(); i++) {
			((Coin) coins.elementAt(i)).render(g);
		}
		for (int i = 0; i < mushrooms.size(); i++) {
			((Mushroom) mushrooms.elementAt(i)).render(g);
		}
		for (int i = 0; i < beetles.size(); i++) {
			((Beetle) beetles.elementAt(i)).render(g);
		}
		for (int i = 0; i < crawlers.size(); i++) {
			((Crawler) crawlers.elementAt(i)).render(g);
		}
		for (int i = 0; i < hoppers.size(); i++) {
			((Hopper) hoppers.elementAt(i)).render(g);
		}
		for (int i = 0; i < worms.size(); i++) {
			((Worm) worms.elementAt(i)).render(g);
		}
		player.render(g);

		g.setColor(0x000000);
		g.drawString("Score: " + score + "  Lives: " + player.lives, 2, 2, Graphics.TOP | Graphics.LEFT);
		if (state == 7) {
			g.drawString("GAME OVER", canvas.width / 2, canvas.height / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
