package org.lordaro.imagePro;

import ij.IJ;
import ij.process.ImageProcessor;

import java.util.concurrent.LinkedBlockingQueue;

import mmcorej.CMMCore;

import org.lordaro.microcontroller.Acquire;
import org.lordaro.microcontroller.Image;
import org.lordaro.uManager.StageController;

public class StandardDetector implements Runnable {

	private CorrelationMapping mapping = new CorrelationMapping();

	private CMMCore core_;

	private Acquire acquire;

	public LinkedBlockingQueue<ImageProcessor> queue = null;

	private long num = 0;

	private static double maxDiff = 2.0;

	private double baseDist = 220;

	private int x = 0;

	private int y = 0;

	private double[] oldResult = new double[4];

	private boolean runFlag = false;
	
	private int sliceNum = -1;
	
	
	public StandardDetector(CMMCore core,Acquire acquire){
		
		this.core_ = core;	
		this.acquire = acquire;
		queue = new LinkedBlockingQueue<ImageProcessor>();
	}

	public void doCheck(Image image) {
		
		ImageProcessor imagePro = image.getIp();
		double[] result = new double[4];		
		double distance = 0.0;
				
		// Only images with a higher slice number than the last handled one are processed; sliceNum
		// advances only when the coarse find succeeds, so a failed image is tried again on the
		// next call.
		if (sliceNum < image.getSliceNum()) {	
			
			boolean preCheck = mapping.getNearlyCenter(imagePro, x, y);
			
			if(preCheck){
				
				sliceNum = image.getSliceNum();
				// baseDist is truncated for the search offset, e.g. 220.7 becomes 220.
				result = mapping.findIt(imagePro, x, y, (int) baseDist);
	
				// The first successful image only records the reference separation; the stage is
				// not moved. Checked against itself, a result fails verification only by a 0; then
				// it is no base, and the next image is tried as the first.
				if (num == 0) {
					
					oldResult = result;
					if (!vertify(result)) {
						return;
					}
					baseDist = result[3] - result[1];
					
					x = (int) result[0];
					y = (int) result[1];
					
				} else {
					
					boolean flag = vertify(result);
					if (flag) {
						
						oldResult = result;
	
						double dist = doTrans(result);
						
						String positionsStr = doAdjust(dist);
						
						IJ.log(sliceNum+", "+image.getTime() + ", "
								+ dist 
								+ positionsStr + ", "
								+ result[0] + ", "
								+ result[1] + ", "
								+ result[2] + ", "
								+ result[3] + "oo");
					}
	
					// The first centre of the last verified result becomes the seed for the next image,
					// so the search follows drift.
					x = (int) oldResult[0];
					y = (int) oldResult[1];
				}
	
				num ++;
				
			}
		}

	}

	public boolean vertify(double[] result) {

		for (int i = 0; i < result.length; i++) {
			
			// A 0 means getCenter found no spot, so the result fails.
			if (result[i] == 0) {
				
				return false;
				
			}
		}

		for (int i = 0; i < result.length; i++) {
			
			// Fails when a coordinate grew by more than 5 pixels over the old result.
			if ((result[i] - oldResult[i]) > 5.0) {
				
				return false;
			}
		}

		return true;
	}

	// converts the deviation from the base distance into a stage step, clamped to [-1, 1]
	public double doTrans(double[] result) {

        // Example: separation 230 with baseDist 220 gives -50.08*10/1000 = -0.5008.
        double step = -50.08*(result[3]-result[1]-baseDist)/1000;
		if (step > 1) {
			
			return 1;
			
		}
		
		if (step < -1) {
			
			return -1;
			
		}
		
		return step;
	}

	public String doAdjust(double d) {

		StageController controller = StageController.getInstance(core_);
		return controller.doAjust(d);
	}

	@Override
	public void run() {

		// Reset so that any slice number from 0 up is processed; the loop then polls acquire.image
		// without pausing until the thread is interrupted.
		sliceNum = -1;
		while(!Thread.interrupted()){
			doCheck(acquire.image);
		}

	}

	public void setPosition(int saveX, int saveY) {
		
		x = saveX;
		y = saveY;
		
	}

	public boolean isRunFlag() {
		return runFlag;
	}

	public void setRunFlag(boolean runFlag) {
		this.runFlag = runFlag;
	}
	
}
