package Wonderland;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class RepaintTask extends TimerTask {
   Canvas repaint;

   public RepaintTask (Canvas item) {
      repaint = item;
   }

   public final void run(){
      repaint.repaint();
   }
}
