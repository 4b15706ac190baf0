/*
 * Moves the focus stage by a relative step and reports where it started, where it ended and how
 * far it actually moved; setZ stores a step that ajust later applies.
 */
package org.lordaro.uManager;

import mmcorej.CMMCore;

public class StageController {

	private static StageController controller;
	private CMMCore core_;
	
	private StageController(CMMCore core) {
		core_ = core;
	}
	
	/**
	 * Only the first call's core is kept; later arguments are ignored.
	 */
	public static StageController getInstance(CMMCore core) {
		if(controller != null) {
			return controller;
		} else {
			controller = new StageController(core);
			return controller;
		}
	}
	
	private double z = 0;
	
	public String doAjust(double step) {
		final String deviceName = core_.getFocusDevice();
		try {
			// A busy device or any exception yields an empty string.
			if(core_.deviceBusy(deviceName)) {
				return "";
			}

			double start = core_.getPosition(deviceName);
			core_.setRelativePosition(deviceName, step);
			core_.waitForDevice(deviceName);
			double end = core_.getPosition(deviceName);
			// For example, start 10 with step 2 ending at 12 gives ", 10.0, 12.0, 2.0".
			return ", " + start + ", " + end + ", " + (end-start);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public void setZ(double z) {
		this.z = z;
	}
	
	public void ajust() {
		doAjust(z);
	}
	
}
