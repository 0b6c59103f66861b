/*
 * Awards score by its image index when the player touches the coin, then floats upward in a short
 * collect animation. update detects the touch once and sets collected. After that, render draws
 * the collect sprite, moving it up one pixel and spending one lifetime tick per drawn frame until
 * lifetime reaches 0.
 */
package Wonderland;

import javax.microedition.lcdui.Graphics;

public class Coin {
	protected Sprite idleSprite;
	protected Sprite collectSprite;
	int x, y;
	int lifetime;
	int index;
	boolean collected;
	protected World world;

	Coin(World w, int i, int X, int Y) {
		idleSprite = new Sprite(w.coinImages[i]);
		collectSprite = new Sprite(w.coinCollectedImages[i]);
		x = 8 + X * 16;
		y = Y * 16;

		collected = false;
		lifetime = 20;
		index = i;

		world = w;
	}

	public final boolean render(Graphics g) {
		int screenX = x - world.camera[0];
		int screenY = y - world.camera[1];
		if (screenX < -16 || screenY < -16 || screenX > g.getClipWidth() + 16 || screenY > g.getClipHeight() + 16) {
			return false;
		}

		if (!collected) {
			idleSprite.draw(g, screenX, screenY, true);
		}
		else if (lifetime > 0) {
			collectSprite.draw(g, screenX, screenY, true);
			y--;
			lifetime--;
		}

		return true;
	}

	public final void update() {
		if (collected) {
			return;
		}

		Player player = world.player;

		int MinX = x - 8;
		int MaxX = x + 8;
		int MinY = y - 4;
		int MaxY = y + 4;

		int MinX2 = player.x - 8;
		int MaxX2 = player.x + 8;
		int MinY2 = player.y - 8;
		int MaxY2 = player.y + 8;

		if (MaxX < MinX2 || MinX > MaxX2 || MaxY < MinY2 || MinY > MaxY2) {
			return;
		}
		collected = true;

		if (world.soundOn) {
			world.stopSounds();
			world.sounds[2].play(1);
		}

		// Indices 0-3 add 100, 300, 500 or 700 points, index 4 adds a life instead, and any other
		// index awards nothing.
		switch (index) {
			case 0:
				world.addScore(100);
				break;
			case 1:
				world.addScore(300);
				break;
			case 2:
				world.addScore(500);
				break;
			case 3:
				world.addScore(700);
				break;
		}
		if (index == 4) {
			player.lives++;
		}
	}
}
