package org.lordaro.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lordaro.Fixtures;

public class MathMTest {
	
	@Test
	public void mainPrintsPearsonCorrelationAndTime(){
		String[] printed = Fixtures.printedBy(() -> MathM.main(null));
		assertEquals(0.212836584177264, Double.parseDouble(printed[0]), 1e-12);
		Long.parseLong(printed[1]);
		assertEquals(-1, MathM.getCorrelation(new double[][]{{1, 2}, {4, 8}}, new double[][]{{-1, -2}, {-4, -8}}), 1e-12);
		// every element of arrays that are not square counts, each mean over rows times columns
		assertEquals(-0.01634082913836501, MathM.getCorrelation(new double[][]{{1, 2, 3}, {4, 5, 6}}, new double[][]{{1, 2, 9}, {4, 5, 0}}), 1e-12);
	}
}
