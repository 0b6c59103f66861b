/*
 * Wraps an image and draws it at top-left. With culling on, it skips the draw when the image lies
 * wholly outside the clip width and height measured from the origin.
 */
package Wonderland;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	protected Image image;
	protected int offsetX, offsetY;

	public Sprite(Image image) {
		this.image = image;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public final void draw(Graphics g, int x, int y, boolean culling) {
		if (culling) {
			// Only draw if the image overlaps the clip area of g
			if ((x + image.getWidth() >= 0) && (x <= g.getClipWidth()) && (y + image.getHeight() >= 0) && (y <= g.getClipHeight())) {
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		else {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
