/*
 * Finds a bright or dark spot near a seed pixel, copies the 18x18 patch around it as a template,
 * and then locates the spot and a second one a given distance lower in y by template correlation.
 * getNearlyCenter calls Finder.find and, on success, fills the static standardBox and stores the
 * "x,y" string in the static center field. findIt reads center and calls getCenter twice.
 * getCenter correlates the template at every offset in a window and returns the weighted centroid
 * of the offsets that score high. State is static and shared by every instance, and findIt needs a
 * prior getNearlyCenter that returned true.
 */
package org.lordaro.imagePro;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import org.lordaro.util.MathM;

public class CorrelationMapping {

	/**
	 * Side of the square template in pixels; getStandardBox centres it so the seed pixel sits at
	 * index 9.
	 */
	private static int smallBoxSize = 18;
	/**
	 * Half-width of the search window in getCenter; with the 18-pixel template it gives 2*15-18 =
	 * 12 offsets per axis.
	 */
	private static int bigBoxSize = 15;
	private static double[][] standardBox = new double[smallBoxSize][smallBoxSize];
	/**
	 * Set by getNearlyCenter and read by findIt, so each findIt follows a successful
	 * getNearlyCenter call.
	 */
	private static String center;

	public boolean getNearlyCenter(ImageProcessor imagePro, int baseX, int baseY){
		center = Finder.find(imagePro, baseX, baseY);
		// Finder.find returns "0,0" when no pixel in its window reaches its contrast threshold, so
		// that string means no spot and the template is left unchanged.
		if (center.equals("0,0")){
			return false;
		}else{
			getStandardBox(imagePro, Integer.parseInt(center.split(",")[0]),Integer.parseInt(center.split(",")[1]));
			return true;
		}	
	}

	public void getStandardBox(ImageProcessor imagePro, int baseX, int baseY){

		// Copies pixels baseX-9 to baseX+8 and baseY-9 to baseY+8; subtracting baseX-9 maps them
		// to indices 0..17.
		for(int i = baseX - smallBoxSize / 2; i < baseX + smallBoxSize / 2; i ++){

			for(int j = baseY - smallBoxSize / 2; j < baseY + smallBoxSize / 2; j ++){

				standardBox[i - baseX + smallBoxSize / 2][j - baseY + smallBoxSize / 2] = imagePro.getPixelValue(i,j);

			}

		}

	}

	private String getCenter(ImageProcessor imagePro, int baseX, int baseY){

		double[][] smallBox = new double[smallBoxSize][smallBoxSize];
		double weightSum = 0;
		double centerX = 0;
		double centerY = 0;
		// startX..endX spans baseX-15 to baseX-4, so the template's top-left corner takes 12
		// positions and the windows together cover baseX-15 to baseX+13.
		int num = 2 * bigBoxSize - smallBoxSize;
		double[][] correlationMatrix = new double[num][num];
		int startX = baseX - bigBoxSize;
		int endX = baseX + bigBoxSize - smallBoxSize;
		int startY = baseY - bigBoxSize ;
		int endY = baseY + bigBoxSize - smallBoxSize;

		for (int x = startX; x < endX; x ++){

			for (int y = startY; y < endY; y ++){

				for(int i = x; i < x + smallBoxSize; i ++){

					for(int j = y; j <  y + smallBoxSize; j ++){

						smallBox[i - x][j - y] = imagePro.getPixelValue(i,j);
					}			
				}

				double p = MathM.getCorrelation(smallBox, standardBox);

				correlationMatrix[x - startX][y - startY] = Math.abs(p);

			}

		}
		
		// weighted centroid of the positions whose correlation exceeds the threshold
		double weightedX = 0;
		double weightedY = 0;
		double totalWeight = 0;
		boolean flag = false;
		for(int m = 0; m < num; m ++){
			
			for(int n = 0; n < num; n ++){	
				
				// Only offsets scoring above 0.15 add weight; if none do, weightSum stays 0 and
				// the method returns "0.0,0.0".
				if(correlationMatrix[m][n] > 0.15){
					flag = true;
					weightedX = weightedX + (correlationMatrix[m][n] * m);
					weightedY = weightedY + (correlationMatrix[m][n] * n);
					totalWeight += correlationMatrix[m][n];
				}				
			}
			
		}		
		
		if(flag){
			
			weightSum = totalWeight;
			
		}
		
		if(weightSum != 0){
			
			// Adding the window start and half the template turns a mean offset into an image
			// coordinate: if only offset 6 passes, centerX = 6 + baseX - 15 + 9 = baseX.
			centerX = weightedX / weightSum + startX + smallBoxSize / 2.0;		
			centerY = weightedY / weightSum + startY + smallBoxSize / 2.0;
			
		}

		return centerX + "," + centerY;
	}

	public double[] findIt(ImageProcessor imagePro, int baseX, int baseY,int distance){
		double[] result = new double[4];

		int nearlyX = Integer.parseInt(center.split(",")[0]);
		int nearlyY = Integer.parseInt(center.split(",")[1]);

		String firstCenter = getCenter(imagePro, nearlyX, nearlyY);
		result[0] = Double.parseDouble(firstCenter.split(",")[0]);
		result[1] = Double.parseDouble(firstCenter.split(",")[1]);

		// The second search is seeded distance pixels below the first estimate in y and reuses the
		// same template.
		String secondCenter = getCenter(imagePro, nearlyX,nearlyY + distance);
		result[2] = Double.parseDouble(secondCenter.split(",")[0]);
		result[3] = Double.parseDouble(secondCenter.split(",")[1]);

		return result;
	}
	
	public static void main(String[] args){

		CorrelationMapping cm = new CorrelationMapping();
		ImagePlus ip = new ImagePlus("test.jpg");
		ImageProcessor imagePro = ip.getProcessor();
		long before = System.currentTimeMillis();
		cm.getNearlyCenter(imagePro, 314, 80);
		cm.findIt(imagePro, 314, 80,215);		
		
		long end = System.currentTimeMillis();
		System.out.println(end - before);
		
	}


}
