package org.lordaro.imagePro;

import static org.junit.Assert.*;

import java.io.File;

import mmcorej.CMMCore;

import org.junit.Test;
import org.lordaro.Fixtures;
import org.lordaro.microcontroller.Image;

public class StandardDetectorTest {
	
	@Test
	public void failedFindIsRetriedFirstFrameSetsBaseLaterFramesMove(){
		CMMCore core = new CMMCore(Fixtures.stack(new File("."), 0));
		StandardDetector detector = new StandardDetector(core, null);
		detector.setPosition(80, 50);
		
		// no spot near the seed: nothing moves and slice 1 is tried again
		detector.doCheck(new Image(Fixtures.spots(160, 320, 80, 150, 150), 1, "1"));
		// no second spot: no base, and the next image is tried as the first
		detector.doCheck(new Image(Fixtures.spots(160, 320, 80, 50, 500), 1, "2"));
		detector.doCheck(new Image(Fixtures.spots(160, 320, 80, 50, 274), 2, "3"));
		assertEquals(0, core.getPosition("Z"), 0);
		
		detector.doCheck(new Image(Fixtures.spots(160, 320, 80, 50, 278), 3, "4"));
		assertEquals(-0.17, core.getPosition("Z"), 0.05);
		
		// a later image without the second spot fails verification: the stage stays
		double position = core.getPosition("Z");
		detector.doCheck(new Image(Fixtures.spots(160, 320, 80, 50, 500), 4, "5"));
		assertEquals(position, core.getPosition("Z"), 0);
	}
	
	@Test
	public void stepIsClampedToOne(){
		StandardDetector detector = new StandardDetector(null, null);
		assertEquals(-0.5008, detector.doTrans(new double[]{0, 0, 0, 230}), 1e-9);
		assertEquals(-1, detector.doTrans(new double[]{0, 0, 0, 260}), 0);
		assertEquals(1, detector.doTrans(new double[]{0, 0, 0, 180}), 0);
	}
}
