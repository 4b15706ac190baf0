/*
 * Checks StageController on the core: a step moves the stage, setZ then ajust moves by the set
 * amount, and a busy stage moves not at all.
 */
package org.lordaro.uManager;

import static org.junit.Assert.*;

import java.io.File;

import mmcorej.CMMCore;

import org.junit.Test;
import org.lordaro.Fixtures;

public class StageControllerTest {
	
	@Test
	public void movesByStepAndSkipsWhileBusy(){
		CMMCore core = new CMMCore(Fixtures.stack(new File("."), 0));
		StageController controller = StageController.getInstance(core);
		// From 0, a 0.5 step gives the old position, the step and the new position.
		assertEquals(", 0.0, 0.5, 0.5", controller.doAjust(0.5));
		controller.setZ(-0.25);
		controller.ajust();
		// 0.5 - 0.25 = 0.25.
		assertEquals(0.25, core.getPosition("Z"), 1e-12);
		
		// The move keeps the core busy for 50 ms, so doAjust answers "" and stays at 1.25.
		core.setRelativePosition("Z", 1);
		assertEquals("", controller.doAjust(0.5));
		assertEquals(1.25, core.getPosition("Z"), 1e-12);
	}
}
