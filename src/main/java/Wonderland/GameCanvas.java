/*
 * Owns the World, forwards key presses to it as game actions, and repaints every 50 ms from a
 * timer so World.render draws each frame over a white clear. The running flag is a toggle used by
 * the midlet's Stop/Go command, and the repaint timer keeps firing whatever its value.
 */
package Wonderland;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
	public World world;
	public WonderlandMIDlet midlet;
	Display display;
	// Timer driving the repaint task
	Timer timer;
	RepaintTask repaintTask; // Task for repainting (every cycle)
	int width, height;
	boolean running;
	String status = null;

	public GameCanvas(Display d) {
		display = d;
		world = new World();
		world.canvas = this;
		timer = new Timer();
		world.init();
		repaintTask = new RepaintTask(this);
		// Repainting starts at once and repeats every 50 ms, independent of the running flag.
		timer.schedule(repaintTask, 0L, 50L);
		width = getWidth();
		height = getHeight();
		running = true;
	}

	protected final void paint(Graphics g) {
		// Clear the canvas
		g.setColor(0xffffff);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

		world.render(g);
	}

	public final void keyPressed(int key) {
		world.keyPressed(getGameAction(key));
	}

	public final void keyReleased(int key) {
		world.keyReleased(getGameAction(key));
	}

	public final void reset() {
	}

	public final boolean isRunning() {
		return running;
	}

	public final void resume() {
		if (!running) {
			running = true;
		}
		repaint();
	}

	public final void pause() {
		if (running) {
			running = false;
			display.setCurrent(this); // Set the canvas active
		}
	}
}
