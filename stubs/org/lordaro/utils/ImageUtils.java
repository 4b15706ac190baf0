/*
 * Stand-in for the host studio's image helper.
 */
package org.lordaro.utils;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import mmcorej.CMMCore;

public class ImageUtils {
	
	// an ImageJ processor of the core's image size over the pixel array, byte[] or short[]
	public static ImageProcessor makeProcessor(CMMCore core, Object pix){
		int width = (int)core.getImageWidth();
		int height = (int)core.getImageHeight();
		if(pix instanceof byte[]){
			return new ByteProcessor(width, height, (byte[])pix);
		}
		return new ShortProcessor(width, height, (short[])pix, null);
	}
}
