package org.lordaro.util;

public class MathM {
	
	/**
	 * 计算相关系数
	 */
	public static double getCorrelation(double[][] x, double[][] y) {
		
		double ex = 0 ,ey = 0 , ex2 = 0, ey2 = 0 ,exy = 0;
		int row = x.length;
		int col = x[0].length;
		
		// Both arrays must have the same shape, every row as long as the first.
		for(int i = 0; i < row ;i ++) {
			for(int j = 0; j < col; j++) {
				ex += x[i][j];
				ey += y[i][j];
				ex2 += x[i][j]*x[i][j];
				ey2 += y[i][j]*y[i][j];
				exy += x[i][j] * y[i][j];
			}
		}
		
		double covariance = exy / (row * col) - (ex/(row*col)) * (ey/(row * col));
		double deviationX = Math.sqrt(ex2 / (row * col) - (ex/(row*col)) * (ex/(row * col)));
		double deviationY = Math.sqrt(ey2 / (row * col) - (ey/(row*col)) * (ey/(row * col)));
		
		// Empty rows give NaN here, because double division by zero returns NaN or Infinity
		// instead of throwing.
		return covariance / (deviationX * deviationY);
	}
	
	public static void main(String[] args) {
		double[][] test1 = new double[3][3];
		test1[0][0] = 1;
		test1[0][1] = 2;
		test1[0][2] = 8;
		test1[1][0] = 2;
		test1[1][1] = 3;
		test1[1][2] = 8;
		test1[2][0] = 2;
		test1[2][1] = 3;
		test1[2][2] = 8;
		
		double[][] test2 = new double[3][3];
		test2[0][0] = 23;
		test2[0][1] = 3;
		test2[0][2] = 63;
		test2[1][0] = 74;
		test2[1][1] = 223;
		test2[1][2] = 74;
		test2[2][0] = 21;
		test2[2][1] = 53;
		test2[2][2] = 98;
		
		long s = System.currentTimeMillis();
		System.out.println(getCorrelation(test1 , test2));
		long e = System.currentTimeMillis();
		
		System.out.println(e-s);
		
	}
}
