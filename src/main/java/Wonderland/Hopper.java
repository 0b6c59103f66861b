/*
 * An enemy that walks like the beetle but jumps at random moments, falling under gravity until it
 * lands on a tile. Each update tests for a player hit, advances the animation, may start a jump,
 * then applies gravity or landing against the tile below. It then moves and clamps to the level
 * edges.
 */
package Wonderland;

import javax.microedition.lcdui.Graphics;

public class Hopper {
	public int x, y;
	public int dy, dx;
	protected Sprite[] sprites;
	protected int frame;
	protected World world;
	protected int direction;
	boolean jumping;

	Hopper(World w, int X, int Y) {
		sprites = new Sprite[16];
		sprites[0] = new Sprite(w.hopperImages[0]);
		sprites[1] = new Sprite(w.hopperImages[1]);
		sprites[2] = new Sprite(w.hopperImages[2]);
		sprites[3] = new Sprite(w.hopperImages[3]);
		sprites[4] = new Sprite(w.hopperImages[4]);
		sprites[5] = new Sprite(w.hopperImages[5]);

		x = 32 + X * 16;
		y = Y * 16;
		dy = 0;
		dx = 0;
		frame = 0;
		direction = 1;

		world = w;
		jumping = false;
	}

	public final boolean render(Graphics g) {
		int screenX = x - world.camera[0];
		int screenY = y - world.camera[1];
		if (screenX < -16 || screenY < -16 || screenX > g.getClipWidth() + 16
				|| screenY > g.getClipHeight() + 16) {
			return false;
		}

		sprites[frame].draw(g, screenX, screenY, true);

		return true;
	}

	private final void checkPlayerCollision() {
		Player player = world.player;

		int MinX = x + 2;
		int MaxX = x + 14;
		int MinY = y + 2;
		int MaxY = y + 6;

		int MinX2 = player.x + 2;
		int MaxX2 = player.x + 14;
		int MinY2 = player.y + 2;
		int MaxY2 = player.y + 14;

		if (MaxX < MinX2 || MinX > MaxX2 || MaxY < MinY2 || MinY > MaxY2) {
			return;
		}

		if (world.soundOn) {
			world.stopSounds();
			world.sounds[3].play(1);
		}
		world.setState(6);
	}

	final void update() {
		checkPlayerCollision();

		if (direction == 1) {
			dx = 1;
		}
		else if (direction == -1) {
			dx = -1;
		}

		frame++;
		if (!jumping) {
			// While walking, frames cycle 0-2. During a jump frame 4 is shown, and after landing 5
			// % 3 brings the frame back to 2.
			frame %= 3;
		}
		else {
			frame = 4;
		}

		// Because nextInt can be negative, remainders range from -59 to 59, so a jump starts on
		// about one step in 120. The dy of -7 then shrinks by one each step under gravity.
		if ((world.random.nextInt() % 60 == 1) && !jumping) {
			jumping = true;
			dy = -7;
		}

		int tileX = (x + 8) / 16;
		int tileY = (y + 8) / 16;

		// In the air, fall speed grows by 1 per step up to 8. Landing while falling snaps y onto
		// the tile row. Edge turns are checked only when dy is 0.
		if (world.tiles[tileY + 1][tileX] == 0) {
			if (dy < 8) {
				dy++;
			}
		}
		else if (dy > 0) {
			jumping = false;
			y = tileY * 16;
			dy = 0;
		}
		else if (dy == 0) {
			if (tileX == 60 || tileX == 0) {
				direction = -direction;
			}
			else if (world.tiles[tileY + 1][tileX + direction] == 0) {
				direction = -direction;
			}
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
