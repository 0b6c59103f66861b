/*
 * The player character. update reads a key bitmask gathered since the last step and turns it into
 * horizontal speed, tilt and walk frames. It also handles jumping and gravity against the tile
 * map, and marks the ground tiles it lands on for score. addInput ORs bits in, update consumes and
 * then clears them, and render draws the current state sprite relative to the camera.
 */
package Wonderland;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player {
	protected Image[] images;
	public Sprite[] sprites;
	protected World world;
	public int x, y;
	public int vx, vy, tilt;
	int state;
	boolean onGround;
	protected int keys;
	public int lives;

	public final void addInput(int direction) {
		// update uses bit 1 for right, bit 2 for left and bit 4 for jump. OR-ing lets several keys
		// build up within one step.
		keys = (keys | direction);
	}

	Player(int X, int Y, World w) {
		images = new Image[4];
		sprites = new Sprite[4];
		world = w;

		try {
			images[0] = Image.createImage("/Wonderland/graphics/Dit1.png");
			images[1] = Image.createImage("/Wonderland/graphics/Dit2.png");
			images[2] = Image.createImage("/Wonderland/graphics/Dit3.png");
			images[3] = Image.createImage("/Wonderland/graphics/Dit4.png");
		}
		catch (IOException ignore) {
		}

		sprites[0] = new Sprite(images[0]);
		sprites[1] = new Sprite(images[1]);
		sprites[2] = new Sprite(images[2]);
		sprites[3] = new Sprite(images[3]);

		x = 8 + X * 16;
		y = Y * 16 - 8;
		vy = 0;
		vx = 0;
		onGround = true;
		lives = 3;
		keys = 0;
		tilt = 0;
		state = 0;
	}

	final void reset(int X, int Y) {
		x = 8 + X * 16;
		y = Y * 16 - 8;
		vy = 0;
		vx = 0;
		onGround = true;
		state = 0;
	}

	final void render(Graphics g) {
		sprites[state].draw(g, x - world.camera[0], y - world.camera[1], true);
	}

	final void update() {
		// Each step, tilt first decays toward zero by 4, then a held direction pushes it 8
		// further, and it is clamped to ±32 afterwards.
		if (tilt > 3) {
			tilt = tilt - 4;
		}
		else if (tilt < -3) {
			tilt = tilt + 4;
		}
		else {
			tilt = 0;
		}

		if ((keys & 1) == 1) {
			tilt = tilt + 8;
			if (vx < 5) {
				vx++;
			}
			if (state == 2) {
				state = 3;
			}
			else {
				state = 2;
			}
		}
		else if ((keys & 2) == 2) {
			tilt = tilt - 8;
			if (vx > -5) {
				vx--;
			}
			if (state == 0) {
				state = 1;
			}
			else {
				state = 0;
			}
		}
		else if ((keys == 0) || ((keys & 4) == 4)) {
			if (vx < 0) {
				vx++;
			}
			else if (vx > 0) {
				vx--;
			}
			if (state != 0 && state != 2) {
				state--;
			}
		}

		if (((keys & 4) == 4) && onGround) {
			if (world.soundOn) {
				world.stopSounds();
				world.sounds[5].play(1);
			}
			vy = -10;
			onGround = false;
		}

		if (tilt > 32) {
			tilt = 32;
		}
		else if (tilt < -32) {
			tilt = -32;
		}

		int tileX = (x + 8) / 16;
		int tileY = (y + 8) / 16;

		// Only rows below 18 check the tile beneath, so row tileY+1 is at most 18.
		if (tileY < 18) {
			if (world.tiles[tileY + 1][tileX] == 0) {
				if (vy < 8) {
					vy++;
				}
			}
			else if (vy > 0) {
				onGround = true;
				y = (tileY * 16) - 8;
				vy = 0;
			}
			// Tile values 1-5 are raised by 100 so that each tile is counted once. For example, a
			// 3 becomes 103, adds 13 points and lowers tilesLeft by one.
			if (world.tiles[tileY + 1][tileX] > 0 && world.tiles[tileY + 1][tileX] < 6) {
				world.tiles[tileY + 1][tileX] += 100;
				world.addScore(13);
				world.tilesLeft--;
				if (world.soundOn) {
					if (world.sounds[1].getState() != 0 && world.sounds[2].getState() != 0 && world.sounds[3].getState() != 0 && world.sounds[4].getState() != 0 && world.sounds[5].getState() != 0) {
						world.sounds[1].play(1);
					}
				}
			}
		}

		x += vx;
		y += vy;

		if (x < 0) {
			x = 0;
		}
		if (x > 944) {
			x = 944;
		}
		if (y < 0) {
			y = 0;
		}
		// Reaching y 288 or more sets world state 6.
		if (y >= 288) {
			world.setState(6);
		}

		keys = 0;
	}
}
