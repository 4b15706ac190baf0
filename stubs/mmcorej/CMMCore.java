/*
 * Stand-in for the microscope's native device core: not the real driver layer, only a camera that
 * serves the frames of an image file and a focus stage that keeps a position.
 */
package mmcorej;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;

import java.util.concurrent.locks.LockSupport;

public class CMMCore {
	
	// time one focus move keeps the stage busy
	private static final long moveTimeMs = 50;
	
	private ImageStack frames;
	private int frameIndex = 0;
	private Object snapped;
	private boolean sequenceRunning = false;
	private long framesLeft = 0;
	
	private double position = 0;
	private long moveEnd = 0;
	
	/**
	 * Opens the frames with ImageJ: an 8- or 16-bit TIFF stack or single image.
	 */
	public CMMCore(String framesFile){
		ImagePlus imp = IJ.openImage(framesFile);
		if(imp == null){
			throw new IllegalArgumentException("Can't open " + framesFile);
		}
		frames = imp.getStack();
	}
	
	public long getImageWidth(){
		return frames.getWidth();
	}
	
	public long getImageHeight(){
		return frames.getHeight();
	}
	
	public synchronized void snapImage(){
		snapped = frames.getProcessor(frameIndex + 1).duplicate().getPixels();
	}
	
	public synchronized Object getImage(){
		return snapped;
	}
	
	// no buffer is kept: each poll takes the next frame
	public void clearCircularBuffer(){
		
	}
	
	public synchronized void startSequenceAcquisition(long numImages, double intervalMs, boolean stopOnOverflow){
		framesLeft = numImages;
		sequenceRunning = numImages > 0;
	}
	
	public synchronized boolean isSequenceRunning(){
		return sequenceRunning;
	}
	
	// each call gives the next frame, round and round, until the asked number is served
	public synchronized Object getLastImage(){
		snapImage();
		frameIndex = (frameIndex + 1) % frames.getSize();
		framesLeft --;
		if(framesLeft <= 0){
			sequenceRunning = false;
		}
		return snapped;
	}
	
	public synchronized void stopSequenceAcquisition(){
		sequenceRunning = false;
	}
	
	public String getFocusDevice(){
		return "Z";
	}
	
	public synchronized boolean deviceBusy(String label){
		return System.currentTimeMillis() < moveEnd;
	}
	
	public synchronized double getPosition(String label){
		return position;
	}
	
	public synchronized void setRelativePosition(String label, double d){
		position += d;
		moveEnd = System.currentTimeMillis() + moveTimeMs;
	}
	
	// like the native call, an interrupt does not end the wait
	public void waitForDevice(String label){
		while(deviceBusy(label)){
			LockSupport.parkNanos(1000000);
		}
	}
}
