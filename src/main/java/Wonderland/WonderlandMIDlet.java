/*
 * The entry point, which builds the GameCanvas and its World and handles menu commands. Stop/Go
 * toggles the canvas's running flag. The two sound commands swap with each other while setting
 * world.soundOn, so after the first swap only one of them shows. startApp re-initialises the
 * world, calls pause to make the canvas current, and stores itself on the canvas, while pauseApp
 * calls resume.
 */
package Wonderland;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class WonderlandMIDlet extends MIDlet implements CommandListener {
	private Command exitCommand = new Command("Exit", Command.EXIT, 99);
	private Command stopGoCommand = new Command("Stop/Go", Command.SCREEN, 1);
	private Command soundOnCommand = new Command("Sound: ON", Command.SCREEN, 1);
	private Command soundOffCommand = new Command("Sound: OFF", Command.SCREEN, 1);
	private Command helpCommand = new Command("Help", Command.HELP, 2);
	private Command aboutCommand = new Command("About", Command.HELP, 30);
	Display display = Display.getDisplay(this); // Get the display for our MIDlet
	/**
	 * Field initialisers run before the constructor, so the canvas, with its World and timer,
	 * already exists when the commands are attached.
	 */
	GameCanvas canvas = new GameCanvas(display);

	public WonderlandMIDlet() {
		canvas.addCommand(exitCommand);
		canvas.addCommand(stopGoCommand);
		canvas.addCommand(helpCommand);
		canvas.addCommand(aboutCommand);
		// The menu starts with Sound: OFF showing, and choosing it swaps in Sound: ON.
		canvas.addCommand(soundOffCommand);
		canvas.setCommandListener(this);
	}

	public final void startApp() {
		canvas.world.init();
		canvas.pause();
		canvas.midlet = this;
	}

	public final void pauseApp() {
		canvas.resume();
	}

	public final void destroyApp(boolean unconditional) {
		canvas.reset();

		notifyDestroyed();
	}

	// Handle all the command events
	public final void commandAction(Command c, Displayable d) {
		if (c == stopGoCommand) {
			if (canvas.isRunning()) {
				canvas.pause();
			}
			else {
				canvas.resume();
			}
		}
		else if (c == helpCommand) {
			canvas.resume();
		}
		else if (c == exitCommand) {
			destroyApp(false);
			notifyDestroyed();
		}
		else if (c == aboutCommand) {
			// About has no action
		}
		else if (c == soundOnCommand) {
			canvas.world.soundOn = true;
			canvas.removeCommand(soundOnCommand);
			canvas.addCommand(soundOffCommand);
		}
		else if (c == soundOffCommand) {
			canvas.world.soundOn = false;
			canvas.removeCommand(soundOffCommand);
			canvas.addCommand(soundOnCommand);
		}
	}
}
