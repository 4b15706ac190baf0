/*
 * Locates the pixel of highest local contrast near a seed, scoring each candidate by the absolute
 * difference between the mean of a small box around it and the mean of the ring between that box
 * and a larger one. The static find searches a square of up to ±20 pixels around the seed, clipped
 * to the image, and returns "x,y" only if the best score reaches a threshold. The private find
 * does the same search without a threshold, marks the hit in the image, then scans one column
 * about distance pixels lower for a second spot and marks it too. getBound, getAreaAveragePixel,
 * getPixelSum and getLocalAveragePixel supply the box means for both searches.
 */
package org.lordaro.imagePro;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

public class Finder {
	/**
	 * Half-width of the square both find methods search around the seed, and of the y range
	 * searched around y + distance.
	 */
	private static int offset = 20;
	private static int boxSize = 3;
	/**
	 * boxSize and bigBoxSize are half-widths, so the inner box is 6x6 and the outer 10x10 pixels
	 * before clipping.
	 */
	private static int bigBoxSize = 5;
	/**
	 * Used only by the static find.
	 */
	private static int contrastThreshold = 30;
	
	/**
	 * Times one static find seeded at (322, 80) and saves the processor's image.
	 */
	public static void main(String args[]){
		ImagePlus ip = new ImagePlus("test.jpg");
		ImageProcessor imagePro = ip.getProcessor();
		long before = System.currentTimeMillis();
		find(imagePro, 322,80);	
		long end = System.currentTimeMillis();
		System.out.println(end - before);
		IJ.save(ip, "2.jpg");
	}

	/**
	 * Delegates to the private find, which draws markers into imagePro and returns {x, y, x, k} as
	 * ints.
	 */
	public int[] findIt(ImageProcessor imagePro, int x, int y,int distance){
		return find(imagePro,x,y,distance);
	}
	
	public static String find(ImageProcessor imagePro, int index_x, int index_y) {
		int x = 0;
		int y = 0;
		double maxPixel = 0;
		int finderStartX = index_x - offset < 0 ? 0 : index_x - offset;
		int finderEndX = index_x + offset > imagePro.getWidth() ? imagePro .getWidth() : index_x + offset;
		int finderStartY = index_y - offset < 0 ? 0 : index_y - offset;
		int finderEndY = index_y + offset > imagePro.getHeight() ? imagePro .getHeight() : index_y + offset;

		for (int i = finderStartX; i < finderEndX; i++) {
			for (int j = finderStartY; j < finderEndY; j++) {
				int[] innerBound = getBound(imagePro, i, j, boxSize);
				int[] outerBound = getBound(imagePro, i, j, bigBoxSize);
				double averagePixel = getAreaAveragePixel(imagePro, innerBound);
				double backgroundPixel = getLocalAveragePixel(imagePro,innerBound, outerBound);
				// maxPixel is raised before the threshold test, so a position is recorded only
				// once the running maximum reaches 30; since the maximum never falls, the result
				// is the first pixel holding the overall best score if that score is at least 30,
				// and (0,0) otherwise.
				if (Math.abs(averagePixel - backgroundPixel) > maxPixel) {
					maxPixel = Math.abs(averagePixel - backgroundPixel);
					if (maxPixel < contrastThreshold) {						
						continue;
					}
					x = i;
					y = j;
				}
			}
		}
		System.out.println(x + "," + y);
		// Integer coordinates are returned as "x,y", which callers split and parse.
		return x + "," + y;
	}
	
	private int[] find(ImageProcessor imagePro, int index_x, int index_y,int distance) {
		int x = 0;
		int y = 0;
		int k = 0;
	    int[] result = new int[4];
		double maxPixel = 0;
		int finderStartX = index_x - offset < 0 ? 0 : index_x - offset;
		int finderEndX = index_x + offset > imagePro.getWidth() ? imagePro .getWidth() : index_x + offset;
		int finderStartY = index_y - offset < 0 ? 0 : index_y - offset;
		int finderEndY = index_y + offset > imagePro.getHeight() ? imagePro .getHeight() : index_y + offset;
		
		for (int i = finderStartX; i < finderEndX; i++) {
			for (int j = finderStartY; j < finderEndY; j++) {
				int[] innerBound = getBound(imagePro, i, j, boxSize);
				int[] outerBound = getBound(imagePro, i, j, bigBoxSize);
				double averagePixel = getAreaAveragePixel(imagePro, innerBound);
				double backgroundPixel = getLocalAveragePixel(imagePro,innerBound, outerBound);
				
				// No threshold here: any positive contrast sets x and y, which stay 0 only if
				// every score is 0.
				if (Math.abs(averagePixel - backgroundPixel) > maxPixel) {					
					maxPixel = Math.abs(averagePixel - backgroundPixel);		
					x = i;
					y = j;
				}
			}
		}
		System.out.println(x + " :　" + y);
		// Marking writes into imagePro, so the column scan that follows reads the altered image.
		changeThePic(imagePro,x,y);

		
		// Reset so the second spot is the best along its own column, not measured against the
		// first spot's score.
		maxPixel = 0.0;
		// Searches only column x, from y+distance-20 to y+distance+19; k stays 0 if no score is
		// positive.
		for (int j = y + distance - offset; j < y + distance + offset; j++) {			
								
				int[] innerBound = getBound(imagePro, x, j, boxSize);
				int[] outerBound = getBound(imagePro, x, j, bigBoxSize);
				double averagePixel = getAreaAveragePixel(imagePro, innerBound);
				double backgroundPixel = getLocalAveragePixel(imagePro,innerBound, outerBound);
				
				if (Math.abs(averagePixel - backgroundPixel) > maxPixel) {					
					maxPixel = Math.abs(averagePixel - backgroundPixel);
					k = j;
				}
			
		}		
		changeThePic(imagePro,x,k);
		
		result[0] = x;
		result[1] = y;
		result[2] = x;
		result[3] = k;
		System.out.println(x + " : " + k);
		return result;
	}

	private static double getAreaAveragePixel(ImageProcessor imagePro,int[] bound) {
		double averagePixelCount = 0;
		int startX = bound[0];
		int startY = bound[1];
		int endX = bound[2];
		int endY = bound[3];
		for (int i = startX; i < endX; i++) {
			for (int j = startY; j < endY; j++) {
				averagePixelCount = averagePixelCount + imagePro.getPixelValue(i, j);
			}
		}
		// Divides by the clipped box area, e.g. 6*6 = 36 away from edges but 3*6 = 18 for a pixel
		// at x = 0 with boxSize 3.
		return averagePixelCount / ((endX - startX) * (endY - startY));
	}

	private static int[] getBound(ImageProcessor imagePro, int x, int y,int boxSize) { // 计算盒子边界
		int[] bound = new int[4];
		// Spans x-boxSize inclusive to x+boxSize exclusive, then clips to the image: for x = 1 and
		// boxSize 3 the range becomes 0..4.
		int startX = x - boxSize;
		int endX = x + boxSize;
		int startY = y - boxSize;
		int endY = y + boxSize;
		if (startX < 0) {
			startX = 0;
		}
		if (startY < 0) {
			startY = 0;
		}
		if (endX > imagePro.getWidth()) {
			endX = imagePro.getWidth();
		}
		if (endY > imagePro.getHeight()) {
			endY = imagePro.getHeight();
		}
		bound[0] = startX;
		bound[1] = startY;
		bound[2] = endX;
		bound[3] = endY;
		return bound;
	}

	private static double getPixelSum(ImageProcessor imagePro, int[] bound) {
		double pixelSum = 0;
		int startX = bound[0];
		int startY = bound[1];
		int endX = bound[2];
		int endY = bound[3];
		for (int i = startX; i < endX; i++) {
			for (int j = startY; j < endY; j++) {
				pixelSum = pixelSum + imagePro.getPixelValue(i, j);
			}
		}
		return pixelSum;
	}

	private static double getLocalAveragePixel(ImageProcessor imagePro,int[] innerBound, int[] outerBound) {
		double innerPixelSum = getPixelSum(imagePro, innerBound);
		double outerPixelSum = getPixelSum(imagePro, outerBound);
		double circlePixelSum = outerPixelSum - innerPixelSum;
		// Ring area is outer area minus inner area, 100 - 36 = 64 unclipped; bigBoxSize must stay
		// above boxSize or the area can be 0 and the mean NaN or infinite.
		int circleArea = (outerBound[2] - outerBound[0])
				* (outerBound[3] - outerBound[1])
				- (innerBound[2] - innerBound[0])
				* (innerBound[3] - innerBound[1]);
		return circlePixelSum / circleArea;
	}

	private double getStandardDev(ImageProcessor imagePro, int x, int y,double averagePixel) {
		double diversity = 0;
		for (int i = x - boxSize; i < x + boxSize; i++) {
			for (int j = y - boxSize; j < y + boxSize; j++) {
				diversity = diversity+ Math.pow(imagePro.getPixelValue(i, j) - averagePixel, 2);
			}
		}
		// Square root of the summed squared deviations over the 2*boxSize square, not divided by
		// the pixel count.
		return Math.pow(diversity, 0.5);
	}

	/**
	 * Writes value 225 along the four sides of a square of half-width boxSize around (x, y),
	 * changing the image in place.
	 */
	private void changeThePic(ImageProcessor imagePro, int x, int y) {
		for (int i = x - boxSize; i < x + boxSize; i++) {
			imagePro.putPixelValue(i, y - boxSize, 225);
			imagePro.putPixelValue(i, y + boxSize, 225);
		}
		for (int j = y - boxSize; j < y + boxSize; j++) {
			imagePro.putPixelValue(x - boxSize, j, 225);
			imagePro.putPixelValue(x + boxSize, j, 225);
		}
	}

	public static int getBoxSize() {
		return boxSize;
	}

	/**
	 * boxSize and bigBoxSize are static, so setting them changes the boxes for every caller of
	 * both find methods.
	 */
	public static void setBoxSize(int boxSize) {
		Finder.boxSize = boxSize;
	}

	public static int getBigBoxSize() {
		return bigBoxSize;
	}

	public static void setBigBoxSize(int bigBoxSize) {
		Finder.bigBoxSize = bigBoxSize;
	}
}
