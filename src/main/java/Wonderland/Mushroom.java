/*
 * A springboard that launches the player with vy=-12 on contact and plays a six-step bounce. Each
 * touching step restarts the animation. update advances frame while active and resets it after
 * frame 5, so render shows frames 0-5 through sequence as sprites 0,1,2,2,1,0.
 */
package Wonderland;

import javax.microedition.lcdui.Graphics;

public class Mushroom {
	public int x, y;
	protected Sprite[] sprites;
	protected int frame;
	protected World world;
	char[] sequence;
	boolean active;

	Mushroom(World w, int X, int Y) {
		sprites = new Sprite[16];
		sprites[0] = new Sprite(w.mushroomImages[0]);
		sprites[1] = new Sprite(w.mushroomImages[1]);
		sprites[2] = new Sprite(w.mushroomImages[2]);

		sequence = new char[6];
		sequence[0] = 0;
		sequence[1] = 1;
		sequence[2] = 2;
		sequence[3] = 2;
		sequence[4] = 1;
		sequence[5] = 0;

		x = 32 + X * 16;
		y = Y * 16;
		frame = 0;
		world = w;
		active = false;
	}

	public final boolean render(Graphics g) {
		int screenX = x - world.camera[0];
		int screenY = y - world.camera[1];
		if (screenX < -16 || screenY < -16 || screenX > g.getClipWidth() + 16
				|| screenY > g.getClipHeight() + 16) {
			return false;
		}

		// sequence turns the step index into a sprite index, so three images give a
		// squash-and-release cycle.
		sprites[sequence[frame]].draw(g, screenX, screenY, true);

		return true;
	}

	private final void checkPlayerCollision() {
		Player player = world.player;

		int MinX = x;
		int MaxX = x + 16;
		int MinY = y - 4;
		int MaxY = y + 4;

		int MinX2 = player.x - 8;
		int MaxX2 = player.x + 8;
		int MinY2 = player.y - 8;
		int MaxY2 = player.y + 8;

		if (MaxX < MinX2 || MinX > MaxX2 || MaxY < MinY2 || MinY > MaxY2) {
			return;
		}

		// This replaces vy instead of adding to it, so the launch does not depend on how fast the
		// player was falling.
		player.vy = -12;

		if (world.soundOn) {
			world.stopSounds();
			world.sounds[4].play(1);
		}
		active = true;
		frame = 0;
	}

	final void update() {
		checkPlayerCollision();

		if (active) {
			frame++;
		}
		if (frame > 5) {
			active = false;
			frame = 0;
		}
	}
}
