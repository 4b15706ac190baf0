package org.lordaro;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Frames for the tests, two bright round spots on a dark ground, and what a main prints.
 */
public class Fixtures {
	
	public static ByteProcessor spots(int width, int height, int x, int y1, int y2){
		ByteProcessor ip = new ByteProcessor(width, height);
		for(int i = 0; i < width; i ++){
			for(int j = 0; j < height; j ++){
				double d1 = (i - x) * (i - x) + (j - y1) * (j - y1);
				double d2 = (i - x) * (i - x) + (j - y2) * (j - y2);
				ip.set(i, j, (int)(10 + 200 * (Math.exp(-d1 / 8) + Math.exp(-d2 / 8))));
			}
		}
		return ip;
	}
	
	// a TIFF stack of 160x320 frames, spots at x 80 and y 50, the second 220 plus each change lower
	public static String stack(File dir, int... changes){
		ImageStack stack = new ImageStack(160, 320);
		for(int c : changes){
			stack.addSlice(spots(160, 320, 80, 50, 270 + c));
		}
		String path = new File(dir, "frames.tif").getPath();
		IJ.saveAsTiff(new ImagePlus("frames", stack), path);
		return path;
	}
	
	// the lines that the call prints
	public static String[] printedBy(Runnable call){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try{
			call.run();
		}
		finally{
			System.setOut(out);
		}
		return printed.toString().split("\n");
	}
	
	// test.jpg in the working directory, with the spots where the mains look for them
	public static void writeTestJpg(){
		IJ.saveAs(new ImagePlus("test", spots(400, 340, 322, 80, 295)), "jpg", "test.jpg");
	}
}
