/*
 * Checks CorrelationMapping on the Fixtures spot frames. The main run on test.jpg must end its
 * printout with a whole number, and getNearlyCenter must report a spot near the seed. findIt must
 * give both sub-pixel centres within half a pixel, or zeros for the second when only a weak slope
 * lies below. Name order makes the main test run first.
 */
package org.lordaro.imagePro;

import static org.junit.Assert.*;

import ij.process.ImageProcessor;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lordaro.Fixtures;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CorrelationMappingTest {
	
	// runs first, before any getNearlyCenter
	@Test
	public void a_mainAndFindItGiveBothSubPixelCentres(){
		Fixtures.writeTestJpg();
		String[] printed = Fixtures.printedBy(() -> CorrelationMapping.main(null));
		// The parse is the whole check: a last line that is no whole number fails the test.
		Long.parseLong(printed[printed.length - 1]);
		
		CorrelationMapping cm = new CorrelationMapping();
		ImageProcessor ip = Fixtures.spots(400, 340, 322, 80, 295);
		assertTrue(cm.getNearlyCenter(ip, 314, 80));
		// Seed 314,80 and offset 215 point at 80 + 215 = 295, where the second spot lies.
		assertArrayEquals(new double[]{322, 80, 322, 295}, cm.findIt(ip, 314, 80, 215), 0.5);
	}
	
	@Test
	public void b_noSpotOrWeakCorrelationGivesZeros(){
		CorrelationMapping cm = new CorrelationMapping();
		// Both spots at y 80 coincide, so the frame holds one spot.
		ImageProcessor ip = Fixtures.spots(400, 340, 322, 80, 80);
		// a slope where the second spot should be correlates too weakly to count
		for(int i = 0; i < 400; i ++){
			for(int j = 250; j < 340; j ++){
				// A ramp from 10 to 109 across the columns, with no peak.
				ip.set(i, j, 10 + i / 4);
			}
		}
		assertFalse(cm.getNearlyCenter(ip, 100, 200));
		assertTrue(cm.getNearlyCenter(ip, 314, 80));
		double[] found = cm.findIt(ip, 314, 80, 215);
		assertEquals(322, found[0], 0.5);
		assertEquals(0, found[2], 0);
		assertEquals(0, found[3], 0);
	}
}
