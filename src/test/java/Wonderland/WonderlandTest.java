/*
 * Runs the game headless in MicroEmulator with its timer cancelled, so a frame runs only when a
 * test paints the canvas onto an off-screen image. Tests press and release game actions, pick
 * commands by label, move the player or enemies through package-visible fields, and then check the
 * world's fields or pixels of that image. Waits of 300 ms let the emulator's own repaint finish
 * before the world is read.
 */
package Wonderland;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.TreeSet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Each test starts the MIDlet in MicroEmulator and steps its frames by hand.
public class WonderlandTest {
	WonderlandMIDlet midlet;
	GameCanvas canvas;
	World world;
	Image screen;

	@Before
	public void start() throws Exception {
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--usesystemclassloader", "Wonderland.WonderlandMIDlet" });
		// Comparing with the MIDlet current before launch keeps an earlier MIDlet from being
		// picked up.
		while (MIDletBridge.getCurrentMIDlet() == before || ((WonderlandMIDlet) MIDletBridge.getCurrentMIDlet()).canvas.midlet == null) {
			Thread.sleep(10); // until startApp has run
		}
		midlet = (WonderlandMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		// From here on frames advance only through frames(n), so every frame count in the tests is
		// exact.
		canvas.timer.cancel();
		Thread.sleep(300); // the host's own paint of the shown canvas
		world = canvas.world;
		screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
	}

	Vector shownCommands() throws Exception {
		// getCommands is declared on Displayable without public access, so it is reached by
		// reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(canvas);
	}

	String commands() throws Exception {
		// A TreeSet sorts the labels, so the expected strings are alphabetical whatever order the
		// commands were added in.
		TreeSet labels = new TreeSet();
		for (Object c : shownCommands()) {
			labels.add(((Command) c).getLabel());
		}
		return labels.toString();
	}

	void command(String label) throws Exception {
		for (Object c : shownCommands()) {
			if (((Command) c).getLabel().equals(label)) {
				// Calls the MIDlet's listener directly; an unknown label does nothing but still
				// waits.
				midlet.commandAction((Command) c, canvas);
			}
		}
		Thread.sleep(300); // the host's paint, one frame, after resume()
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Each call paints one frame onto the off-screen image.
			canvas.paint(screen.getGraphics());
		}
	}

	void press(int action) {
		// getKeyCode turns the game action into a key code the canvas maps back to that action.
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	void release(int action) {
		canvas.keyReleased(canvas.getKeyCode(action));
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so colours compare as plain 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	// Whether text (black) is drawn in the area
	boolean text(int x, int y, int width, int height) {
		int[] rgb = new int[width * height];
		screen.getRGB(rgb, 0, width, x, y, width, height);
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == 0) {
				return true;
			}
		}
		return false;
	}

	Coin coin(int kind) {
		for (int i = 0; i < world.coins.size(); i++) {
			// Coin kinds 0..4 come from the level letters 'a'..'e'; the first coin of a kind is
			// returned, null if none.
			if (((Coin) world.coins.elementAt(i)).index == kind) {
				return (Coin) world.coins.elementAt(i);
			}
		}
		return null;
	}

	// Paints every tile of the level but the one at row, column
	void paintAllBut(int row, int column) {
		for (int r = 0; r < 18; r++) {
			for (int c = 0; c < 60; c++) {
				// Only unpainted values 1..5 are raised to 101..105; with tilesLeft at 1, painting
				// the spared tile makes it zero and the next level loads.
				if (world.tiles[r][c] > 0 && world.tiles[r][c] < 6 && (r != row || c != column)) {
					world.tiles[r][c] += 100;
				}
			}
		}
		world.tilesLeft = 1;
	}

	@Test
	public void startShowsLevelOneStoppedWithItsCommands() throws Exception {
		assertSame(canvas, midlet.display.getCurrent());
		assertFalse(canvas.isRunning());
		assertEquals(1, world.level);
		assertEquals(3, world.player.lives);
		// Level 1 has 143 tile digits.
		assertEquals(143, world.tilesLeft);
		assertEquals("[About, Exit, Help, Sound: OFF, Stop/Go]", commands());
		frames(1);
		Player p = world.player;
		// The red centre pixel shows the player drawn at its camera-relative place.
		assertEquals(0xE02020, pixel(p.x - world.camera[0] + 8, p.y - world.camera[1] + 8));
	}

	@Test
	public void stopGoHelpAndAbout() throws Exception {
		press(Canvas.RIGHT);
		frames(5);
		// Keys are recorded while stopped, so the held RIGHT moves the player once Stop/Go starts
		// the game.
		assertEquals(24, world.player.x); // stopped: nothing moves
		command("Stop/Go");
		assertTrue(canvas.isRunning());
		frames(5);
		assertTrue(world.player.x > 24);
		command("Stop/Go");
		int x = world.player.x;
		frames(5);
		assertEquals(x, world.player.x);
		// About leaves the canvas stopped; Help leaves it running.
		command("About");
		assertFalse(canvas.isRunning());
		command("Help");
		assertTrue(canvas.isRunning());
	}

	@Test
	public void playerRunsJumpsAndLands() throws Exception {
		command("Stop/Go");
		press(Canvas.RIGHT);
		frames(6);
		int x = world.player.x;
		release(Canvas.RIGHT);
		frames(10);
		// The player keeps sliding for a while after RIGHT is released.
		assertTrue(world.player.x > x);
		x = world.player.x;
		frames(2);
		assertEquals(x, world.player.x); // stopped once released
		press(Canvas.LEFT);
		frames(3);
		release(Canvas.LEFT);
		assertTrue(world.player.x < x);
		for (int action : new int[] { Canvas.UP, Canvas.FIRE }) {
			press(action);
			frames(1);
			release(action);
			// One frame of UP or FIRE lifts the player above the floor at y 248; 25 frames bring
			// it back down onto the ground.
			assertTrue(world.player.y < 248);
			frames(25);
			assertEquals(248, world.player.y);
			assertTrue(world.player.onGround);
		}
	}

	@Test
	public void steppingOnTilesPaintsThemAndClearingLoadsTheNextLevel() throws Exception {
		command("Stop/Go");
		frames(1);
		// The first frame paints the tile under the player: 1 becomes 101, tilesLeft falls from
		// 143 to 142 and the score gains 13.
		assertEquals(101, world.tiles[17][2]);
		assertEquals(142, world.tilesLeft);
		assertEquals(13, world.score);
		world.player.lives = 2;
		paintAllBut(17, 3);
		press(Canvas.RIGHT);
		frames(10);
		assertEquals(2, world.level);
		// Lives carry over because the player is reset, not rebuilt.
		assertEquals(2, world.player.lives);
		// At least two painted tiles at 13 each.
		assertTrue(world.score >= 26);
		// The new level's tile at row 17, column 3 is unpainted again.
		assertTrue(world.tiles[17][3] > 0 && world.tiles[17][3] < 6);
		paintAllBut(17, 3); // the last level leads to the first
		frames(1);
		release(Canvas.RIGHT);
		frames(10);
		assertEquals(1, world.level);
	}

	@Test
	public void coinsScoreOrGiveALifeAndFloatAway() throws Exception {
		command("Stop/Go");
		Coin coin = coin(0); // on the ground at column 4
		press(Canvas.RIGHT);
		frames(10);
		assertTrue(coin.collected);
		// Collecting the ground coin is worth at least 100.
		assertTrue(world.score >= 100);
		int y = coin.y;
		frames(30);
		assertTrue(coin.y < y);
		// Once it has floated away, the coin's lifetime has run down to 0.
		assertEquals(0, coin.lifetime);
		Coin life = coin(4);
		world.player.x = life.x;
		world.player.y = life.y;
		frames(1);
		// The kind-4 coin raises lives from 3 to 4.
		assertEquals(4, world.player.lives);
	}

	@Test
	public void mushroomBouncesThePlayerHigh() throws Exception {
		command("Stop/Go");
		Mushroom mushroom = (Mushroom) world.mushrooms.elementAt(0);
		// Places the player 8 pixels left of the mushroom so the next frame bounces it.
		world.player.x = mushroom.x - 8;
		frames(1);
		// The bounce sets an upward speed of 12 pixels per frame.
		assertEquals(-12, world.player.vy);
		assertTrue(mushroom.active);
		int top = 248;
		for (int i = 0; i < 15; i++) {
			frames(1);
			top = Math.min(top, world.player.y);
		}
		assertTrue(top < 248 - 55); // higher than a jump
		// The mushroom's animation is back on its first frame within those 15 frames.
		assertEquals(0, mushroom.frame);
	}

	@Test
	public void touchingAnEnemyCostsOneLife() throws Exception {
		command("Stop/Go");
		Beetle beetle = (Beetle) world.beetles.elementAt(0);
		Crawler crawler = (Crawler) world.crawlers.elementAt(0);
		crawler.x = beetle.x; // two enemies touch in the same frame
		crawler.y = beetle.y;
		world.player.x = beetle.x;
		world.player.y = beetle.y - 8;
		frames(1);
		// Both touches fall in one frame, so lives drop from 3 to 2 only, and the player is back
		// at x 24 with state 0.
		assertEquals(2, world.player.lives);
		assertEquals(24, world.player.x);
		assertEquals(0, world.state);
	}

	@Test
	public void enemiesPatrolTheirFloorsAndTurnAtEdges() throws Exception {
		command("Stop/Go");
		Beetle beetle = (Beetle) world.beetles.elementAt(0);
		Crawler crawler = (Crawler) world.crawlers.elementAt(0);
		Hopper hopper = (Hopper) world.hoppers.elementAt(0);
		Worm worm = (Worm) world.worms.elementAt(0);
		int[] min = { 999, 999, 999, 999 }, max = new int[4];
		int hopperTop = hopper.y, hopperBottom = hopper.y;
		// 1800 frames give each enemy time to reach both ends of its floor.
		for (int i = 0; i < 1800; i++) {
			frames(1);
			// The worm's centre is 32 pixels in, the others' 8.
			int[] center = { beetle.x + 8, crawler.x + 8, hopper.x + 8, worm.x + 32 };
			for (int k = 0; k < 4; k++) {
				min[k] = Math.min(min[k], center[k]);
				max[k] = Math.max(max[k], center[k]);
			}
			hopperTop = Math.min(hopperTop, hopper.y);
			hopperBottom = Math.max(hopperBottom, hopper.y);
		}
		// The player lost no life during the patrol.
		assertEquals(3, world.player.lives);
		// the columns of their floors where each turns
		int[] first = { 6, 20, 0, 25 }, last = { 12, 37, 59, 32 };
		for (int k = 0; k < 4; k++) {
			assertEquals(first[k], min[k] / 16);
			assertEquals(last[k], max[k] / 16);
		}
		// The beetle stays on its floor at y 208.
		assertEquals(208, beetle.y);
		assertTrue(hopperTop < 112); // hops at random
		assertEquals(112, hopperBottom);
	}

	@Test
	public void fallingOffCostsALifeAndTheLastOneEndsTheGame() throws Exception {
		command("Stop/Go");
		world.score = 500;
		// At column 18 (x 288) the player falls off; within 10 frames it has lost a life and
		// respawned at x 24.
		world.player.x = 18 * 16;
		frames(10);
		assertEquals(2, world.player.lives);
		assertEquals(24, world.player.x);
		world.player.lives = 1;
		world.player.x = 18 * 16;
		frames(10);
		assertEquals(7, world.state); // game over
		// Game over keeps the score until FIRE starts a new game.
		assertEquals(500, world.score);
		int y = world.player.y;
		press(Canvas.RIGHT);
		frames(3);
		// Frames update nothing after game over, so RIGHT moves nothing.
		assertEquals(y, world.player.y);
		assertTrue(text(canvas.getWidth() / 2 - 20, canvas.getHeight() / 2, 40, 16)); // GAME OVER
		press(Canvas.FIRE); // a new game
		// keyPressed restarts the game at once, without a frame.
		assertEquals(0, world.state);
		assertEquals(0, world.score);
		assertEquals(3, world.player.lives);
		assertEquals(24, world.player.x);
	}

	@Test
	public void viewFollowsThePlayerInsideTheLevel() throws Exception {
		command("Stop/Go");
		frames(1);
		assertEquals(0, world.camera[0]);
		// At the start the view rests against the bottom of the 288-pixel-high level.
		assertEquals(288 - canvas.getHeight(), world.camera[1]);
		world.player.x = 480;
		frames(1);
		// At x 480 the camera centres the player: 480 + 8 - width / 2.
		assertEquals(world.player.x + 8 - canvas.getWidth() / 2, world.camera[0]);
		world.player.x = 944;
		frames(1);
		// At x 944 the camera is clamped to 960 - width, yet the player's red centre is still
		// drawn.
		assertEquals(960 - canvas.getWidth(), world.camera[0]);
		assertEquals(0xE02020, pixel(944 - world.camera[0] + 8, world.player.y - world.camera[1] + 8));
		assertTrue(text(0, 0, 100, 16)); // score and lives
	}

	@Test
	public void soundPlaysUnlessSwitchedOff() throws Exception {
		command("Stop/Go");
		press(Canvas.FIRE);
		frames(1);
		release(Canvas.FIRE);
		// State 0 means the jump tone is still playing.
		assertEquals(0, world.sounds[5].getState());
		frames(30);
		command("Sound: OFF"); // waits past the jump sound
		// The label names the setting to switch to, so after switching off it reads Sound: ON.
		assertEquals("[About, Exit, Help, Sound: ON, Stop/Go]", commands());
		press(Canvas.FIRE);
		frames(1);
		release(Canvas.FIRE);
		// With sound off the jump plays no tone, so the state stays 1.
		assertEquals(1, world.sounds[5].getState());
		frames(30);
		command("Sound: ON");
		press(Canvas.FIRE);
		frames(1);
		assertEquals(0, world.sounds[5].getState());
	}

	@Test
	public void exitDestroysTheMIDlet() throws Exception {
		command("Exit");
		// After Exit the emulator no longer holds this MIDlet as current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
