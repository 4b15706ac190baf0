/*
 * Owns the java.util.Timer that runs one CheckTimerTask with no delay and a 2 ms period; stop
 * cancels it so no further checks run.
 */
package org.lordaro.microcontroller;

import java.util.Timer;

import org.lordaro.api.MMPlugin;
import org.lordaro.imagePro.StandardDetector;

public class ControllerTimer {
	
	public Timer timer;
	public Acquire acquire;
	private ControllerCanvas canvas;
	
	private StandardDetector detector;
	private boolean isStart = false;
	MMPlugin plugin_;
	
	public ControllerTimer(Acquire acquire,StandardDetector detector,MMPlugin plugin_){
		this.acquire = acquire;
		// Copied once from Acquire, which set it in its constructor; it is null if no live window
		// was found.
		this.canvas = acquire.getCanvas();
		this.detector = detector;
		this.plugin_ = plugin_;
		timer = new Timer();
	}
	public void startCheck(){
		timer.schedule(new CheckTimerTask(this,canvas,detector,plugin_), 0, 2);
	}
	public void stop(){
		if(timer!=null){
			timer.cancel();
			this.isStart = false;
		}
	}
	public boolean getIsStart(){
		return this.isStart;
	}
}
