/*
 * A timer task that asks its canvas to repaint each time it runs.
 */
package Wonderland;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class RepaintTask extends TimerTask {
   Canvas canvas;

   public RepaintTask (Canvas item) {
      canvas = item;
   }

   public final void run(){
      canvas.repaint();
   }
}
