/*
 * Run by ControllerTimer every 2 ms, it starts or pauses the detector thread as the canvas flag
 * changes and tears the session down once the live window closes.
 */
package org.lordaro.microcontroller;

import ij.IJ;

import java.util.TimerTask;

import org.lordaro.api.MMPlugin;
import org.lordaro.imagePro.StandardDetector;

public class CheckTimerTask extends TimerTask{
	
	public ControllerCanvas canvas = null;
	public ControllerTimer timer = null;
	private StandardDetector detector = null;
	private Thread detectorThread = null;
	/**
	 * Read when the task is built, so ConfigurationDialog must assign acquireThread before the
	 * timer is created.
	 */
	private Thread acquireThread = ConfigurationDialog.acquireThread;
	
	MMPlugin plugin_;
	
	public CheckTimerTask(ControllerTimer timer,ControllerCanvas canvas,StandardDetector detector,MMPlugin plugin_){
		this.canvas = canvas;
		this.timer = timer;
		this.detector = detector;
		this.detectorThread = new Thread(detector);
		this.plugin_ = plugin_;
	}
	
	@Override
	public void run() {
		if(canvas.flag && !detector.isRunFlag()){
			IJ.write("F1 key down to start");
			detector.setPosition(canvas.x, canvas.y);
			detector.setRunFlag(true);
			timer.acquire.setFlag(true);
			
			// A Thread can be started only once, so after the first start a later run is resumed
			// instead.
			if(detectorThread.isAlive()){
				detectorThread.resume();
			}
			else{
				detectorThread.start();
			}
		}
		if(!canvas.flag && detector.isRunFlag()){
			IJ.write("F1 key down to stop");
			detectorThread.suspend();
			detector.setRunFlag(false);
			timer.acquire.setFlag(false);
			timer.acquire.save();
		}
		if(timer.acquire.isClosed()){
			try {
				IJ.write("Good Bye!");
				// Resumed first so a suspended detector thread can run and receive the interrupt
				// before join waits for it.
				detectorThread.resume();
				detectorThread.interrupt();
				detectorThread.join();
				acquireThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			plugin_.dispose();
			timer.acquire.clear();
			timer.stop();
		}
	}
}
