/*
 * Walks an enemy back and forth along a row of ground tiles, cycles a four-frame animation, and
 * sets world state 6 when its hitbox overlaps the player's. update moves it and tests for a hit,
 * and render draws it relative to the camera. Both read the shared World for images, tiles,
 * camera, player and sounds.
 */
package Wonderland;

import javax.microedition.lcdui.Graphics;

public class Beetle {
	public int x, y;
	public int dx, dy;
	protected Sprite[] frames;
	protected int frame;
	protected int direction;
	protected World world;

	Beetle(World w, int X, int Y) {
		frames = new Sprite[16];
		frames[0] = new Sprite(w.beetleImages[0]);
		frames[1] = new Sprite(w.beetleImages[0]);
		frames[2] = new Sprite(w.beetleImages[1]);
		frames[3] = new Sprite(w.beetleImages[1]);

		// Grid column X becomes pixels with a 32-pixel offset, so X=2 gives x=64.
		x = 32 + X * 16;
		y = Y * 16;
		dy = 0;
		dx = 0;
		frame = 0;
		direction = 1;

		world = w;
	}

	public final boolean render(Graphics g) {
		int screenX = x - world.camera[0];
		int screenY = y - world.camera[1];
		if (screenX < -16 || screenY < -16 || screenX > g.getClipWidth() + 16
				|| screenY > g.getClipHeight() + 16) {
			return false;
		}

		frames[frame].draw(g, screenX, screenY, true);

		return true;
	}

	private final void collideWithPlayer() {
		Player player = world.player;

		int MinX = x + 2;
		int MaxX = x + 14;
		int MinY = y + 2;
		int MaxY = y + 6;

		int MinX2 = player.x + 2;
		int MaxX2 = player.x + 14;
		int MinY2 = player.y + 2;
		int MaxY2 = player.y + 14;

		// The boxes miss when they are apart on either axis. The beetle's box is a thin 12x4 strip
		// near its top, so only that strip counts.
		if (MaxX < MinX2 || MinX > MaxX2 || MaxY < MinY2 || MinY > MaxY2) {
			return;
		}

		if (world.soundOn) {
			world.stopSounds();
			world.sounds[3].play(1);
		}
		world.setState(6); // player bumped into beetle or went onto it...
	}

	final void update() {
		collideWithPlayer();

		if (direction == 1) {
			dx = 1;
		}
		else if (direction == -1) {
			dx = -1;
		}

		frame++;
		frame %= 4;

		int tileX = (x + 8) / 16;
		int tileY = (y + 8) / 16;

		// Turn around when there is no ground ahead
		if (world.tiles[tileY + 1][tileX + direction] == 0) {
			direction = -direction;
		}

		x += dx;
		y += dy;

		if (x < 0) {
			x = 0;
			direction = -direction;
		}
		if (x > 944) {
			x = 944;
			direction = -direction;
		}
	}
}
