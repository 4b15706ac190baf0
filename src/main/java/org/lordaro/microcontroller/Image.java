/*
 * Holds one grabbed frame: its ImageProcessor, its 1-based slice number from Acquire's counter and
 * its capture time as a string of epoch milliseconds.
 */
package org.lordaro.microcontroller;

import ij.process.ImageProcessor;

public class Image {
	// image data info
	private ImageProcessor ip;
	private int sliceNum;
	private String sTime;
	
	public Image(ImageProcessor ip,int sliceNum,String st){
		this.ip = ip;
		this.sliceNum = sliceNum;
		sTime = st;
	}

	public ImageProcessor getIp() {
		return ip;
	}

	public void setIp(ImageProcessor ip) {
		this.ip = ip;
	}

	public int getSliceNum() {
		return sliceNum;
	}
	
	public String getTime(){
		return sTime;
	}

	public void setSliceNum(int sliceNum) {
		this.sliceNum = sliceNum;
	}
}
