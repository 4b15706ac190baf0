/*
 * Runs one camera capture session. The constructor snaps a first frame so the live window exists,
 * then starts a long sequence acquisition in the core. run() then pulls the newest frame into an
 * ImageJ stack on its own thread until that window closes. Other classes read the canvas, poll
 * isClosed, write the stack with save and reset with clear.
 */
package org.lordaro.microcontroller;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.ImageWindow;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import mmcorej.CMMCore;

import org.lordaro.MMStudioMainFrame;
import org.lordaro.api.ScriptInterface;
import org.lordaro.imagePro.StandardDetector;
import org.lordaro.utils.ImageUtils;

/**
 * Runnable that polls the running camera sequence, shows each frame and collects it into one
 * stack; run() returns once the live window is closed.
 */
public class Acquire implements Runnable{
	
	private MMStudioMainFrame app_;
	/**
	 * Static, so every Acquire shares one core reference and each new instance overwrites it.
	 */
	private static CMMCore core_;
	public ImageProcessor ipCurrent_;
	private ControllerCanvas canvas;
	private ImageWindow window;
	private StandardDetector detector = null;
	
	private boolean flag = false;
	
	// consecutive image
	private ImageStack stack;
	public Image image;
	public int snapNum = 0;
	public int timeSleepms = 20;
	public int timeSleepns = 0;
	public int totalNum = 100000;
	
	private String sTime;
	private boolean bIsStart;

	public Acquire(ScriptInterface app){
		app_ = (MMStudioMainFrame)app;
		core_ = app_.getMMCore();
		snapNum = 0;
		bIsStart = false;
		
		// Every slice added later must match these dimensions, so the camera size must stay fixed
		// while this stack is filled.
		stack = new ImageStack((int)core_.getImageWidth(), (int)core_.getImageHeight());
		
		try {
			core_.snapImage();
			Object pix = core_.getImage();
			app_.displayImage(pix);
			IJ.write("first image");
			// get Window
			window = app_.getSnapLiveWin();
			// canvas stays null when no live window was returned, and isClosed relies on window
			// being set here.
			if(window!=null){
				canvas = (ControllerCanvas)window.getCanvas();
				IJ.write("Window is not null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// core start to get image
		try {
			core_.clearCircularBuffer();
			// Asks for up to totalNum frames with no interval and without stopping on overflow;
			// bIsStart becomes true only if this call did not throw.
			core_.startSequenceAcquisition(totalNum, 0.0, false);
			IJ.write("Sequence starts! 1");
			bIsStart = true;
		} catch (Exception e) {
			e.printStackTrace();
			IJ.write("Can't start sequence!");
		}
	}
	
	// grab the latest image of the running sequence, display it and add it to the stack
	public boolean snapSingleImage(){
		Object pix = null;
		try {
			// With no running sequence nothing is added and true is still returned; false means a
			// core or display call threw.
			if(core_.isSequenceRunning()){
				pix = core_.getLastImage();
				// Incremented before the Image is built, so the first frame gets slice number 1.
				snapNum += 1;
				ipCurrent_ = ImageUtils.makeProcessor(core_, pix);

				sTime = String.valueOf(System.currentTimeMillis());
				image = new Image(this.ipCurrent_, snapNum, sTime);
				stack.addSlice(ipCurrent_);
				app_.displayImage(pix);
			}	
		} catch (Exception e) {
			IJ.write("Can't take or display picture!");
			return false;
		}
		return true;
	}
	
	public Object displayImage()throws Exception{
		core_.snapImage();
		Object pix = core_.getImage();
		app_.displayImage(pix);
		return pix;
	}
	
	public void save(){
		// One millisecond timestamp names both the TIFF stack and the log file, so the two outputs
		// pair up.
		String fileName = String.valueOf(System.currentTimeMillis());
		ImagePlus im = new ImagePlus("", stack);
		FileSaver fs = new FileSaver(im);
		fs.saveAsTiffStack(new File("d:\\5D",fileName + ".tif").getAbsolutePath());
		
		// save log
		FileWriter fw = null;
		try {
			fw = new FileWriter("d:\\5D\\" + fileName + ".txt");
			String[] logs = IJ.getLog().split("oo");
			for(String s : logs){
				fw.append(s);
				fw.append("\r");
			}
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	public ControllerCanvas getCanvas(){
		return canvas;
	}
	
	public boolean isClosed(){
		return window.isClosed();
	}

	/**
	 * After this the stack is null, so neither save nor a further grab should follow on this
	 * instance.
	 */
	public void clear() {
		snapNum = 0;
		stack = null;
		bIsStart = false;
	}
	
	/**
	 * While the window is open, polls about every timeSleepms ms plus capture time; once it
	 * closes, stops the sequence and returns.
	 */
	public void run() {
		while(true){
			if(!window.isClosed()){
				snapSingleImage();
				try {
					Thread.sleep(timeSleepms,timeSleepns);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else{
				// Stops only a sequence that is still running, then returns so this thread ends,
				// which CheckTimerTask waits for with join.
				if(core_.isSequenceRunning()){
					try {
						core_.stopSequenceAcquisition();
						bIsStart = false;
						IJ.write("Stop sequence! 2");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
		}
	}
	
}
