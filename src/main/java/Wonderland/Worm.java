package Wonderland;

import javax.microedition.lcdui.Graphics;

/**
 * Long enemy, 64 px wide, that moves 2 px per tick with a separate frame set for each direction.
 */
public class Worm {
	public int x, y;
	public int dx, dy;
	protected Sprite[] frames;
	protected int frame;
	protected int direction;
	protected World world;

	Worm(World w, int X, int Y) {
		frames = new Sprite[16];
		frames[0] = new Sprite(w.wormImages[0]);
		frames[1] = new Sprite(w.wormImages[1]);
		frames[2] = new Sprite(w.wormImages[2]);
		frames[3] = new Sprite(w.wormImages[3]);
		frames[4] = new Sprite(w.wormImages[4]);
		frames[5] = new Sprite(w.wormImages[5]);
		frames[6] = new Sprite(w.wormImages[6]);
		frames[7] = new Sprite(w.wormImages[7]);
		frames[8] = new Sprite(w.wormImages[8]);
		frames[9] = new Sprite(w.wormImages[9]);
		frames[10] = new Sprite(w.wormImages[10]);
		frames[11] = new Sprite(w.wormImages[11]);
		frames[12] = new Sprite(w.wormImages[12]);
		frames[13] = new Sprite(w.wormImages[13]);
		frames[14] = new Sprite(w.wormImages[14]);
		frames[15] = new Sprite(w.wormImages[15]);

		x = 8 + X * 16;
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
		// The horizontal culling margin is 64 px to match its width.
		if (screenX < -64 || screenY < -16 || screenX > g.getClipWidth() + 64
				|| screenY > g.getClipHeight() + 16) {
			return false;
		}

		frames[frame].draw(g, screenX, screenY, true);

		return true;
	}

	public final void collideWithPlayer() {
		Player player = world.player;

		// The hit box spans x+2..x+62, so the whole body counts.
		int MinX = x + 2;
		int MaxX = x + 62;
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
		world.setState(6); // player bumped into worm or went onto it...
	}

	public final void update() {
		collideWithPlayer();

		if (direction == 1) {
			dx = 2; // 1: head to right
		}
		else if (direction == -1) {
			dx = -2; // -1: head to left
		}

		frame++;

		// left side is : frames 0-7
		// right side is : frames 8-15
		if (direction == -1) {
			frame = frame % 8;
		}
		else {
			// Example: 15 becomes 16, (16-8)%8 = 0, plus 8 gives 8. A frame under 8 keeps climbing
			// by one until it reaches 8, since the negative remainder is added back.
			frame = (frame - 8) % 8;
			frame += 8;
		}

		// tileX is the body's middle column; two columns ahead reaches just past the head or tail,
		// e.g. x=100 gives tileX=8 and tests column 10.
		int tileX = (x + 32) / 16;
		int tileY = (y + 8) / 16;

		// Turn around when there is no ground ahead
		if (world.tiles[tileY + 1][tileX + direction * 2] == 0) {
			direction = -direction; // worm turns if no tiles below his tail or head
		}

		// The step uses dx from before any turn this tick.
		x += dx;
		y += dy;

		if (x < 0) {
			x = 0;
			direction = -direction; // worm must turn to left border
		}
		if (x > 944) {
			x = 944;
			direction = -direction; // worm must turn to right border
		}
	}
}
