// Stand-in for the phone's Nokia UI sound API (com.nokia.mid.sound.Sound), which no
// registry serves: only the members the game calls. A tone is handed to MIDP's own
// javax.microedition.media.Manager.playTone, which the host plays.
package com.nokia.mid.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Sound {
	private int note;
	private long duration;
	private long end;

	// A tone: frequency in Hz, duration in ms
	public Sound(int frequency, long duration) {
		note = (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
		this.duration = duration;
	}

	public void play(int loop) {
		try {
			Manager.playTone(note, (int) (duration * loop), 100);
		}
		catch (MediaException ignore) {
		}
		end = System.currentTimeMillis() + duration * loop;
	}

	// 0 while the tone plays, 1 once it is over or stopped
	public int getState() {
		return System.currentTimeMillis() < end ? 0 : 1;
	}

	public void stop() {
		// Only marks it over; unlike Nokia's stop, the tone keeps playing.
		end = 0;
	}
}
