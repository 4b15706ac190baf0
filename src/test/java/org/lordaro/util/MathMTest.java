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
	}
}
