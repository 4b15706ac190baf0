/*
 * Checks Finder on the spot fixture. main prints the strongest spot as "x,y", then a whole number,
 * and writes 2.jpg. findIt, seeded four pixels off, returns both integer centres and marks them. A
 * frame dimmed to a fifth makes find give "0,0".
 */
package org.lordaro.imagePro;

import static org.junit.Assert.*;

import ij.process.ImageProcessor;

import java.io.File;

import org.junit.Test;
import org.lordaro.Fixtures;

public class FinderTest {
	
	@Test
	public void mainPrintsStrongestSpotAndWritesImage(){
		Fixtures.writeTestJpg();
		// Removed first, so the existence check proves this run wrote it.
		new File("2.jpg").delete();
		String[] printed = Fixtures.printedBy(() -> Finder.main(null));
		String[] xy = printed[0].split(",");
		assertEquals(322, Integer.parseInt(xy[0]), 2);
		assertEquals(80, Integer.parseInt(xy[1]), 2);
		Long.parseLong(printed[1]);
		assertTrue(new File("2.jpg").exists());
	}
	
	@Test
	public void findItReturnsAndMarksBothSpots(){
		ImageProcessor ip = Fixtures.spots(400, 340, 322, 80, 295);
		int[] found = new Finder().findIt(ip, 318, 76, 215);
		assertArrayEquals(new int[]{322, 80, 322, 295}, found);
		// Unmarked, this pixel would be near 31 (10 + 200·e^(-18/8)), so 225 shows the mark.
		assertEquals(225, ip.get(found[0] - 3, found[1] - 3));
		assertEquals(225, ip.get(found[2] - 3, found[3] - 3));
	}
	
	@Test
	public void contrastBelowThresholdFindsNothing(){
		ImageProcessor ip = Fixtures.spots(400, 340, 322, 80, 295);
		// The peak of about 210 drops to about 42 and the ground to 2.
		ip.multiply(0.2);
		assertEquals("0,0", Finder.find(ip, 322, 80));
	}
}
