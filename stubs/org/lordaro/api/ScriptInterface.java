package org.lordaro.api;

import mmcorej.CMMCore;

/**
 * Stand-in for the host studio's script interface: only what the plug-in calls.
 */
public interface ScriptInterface {
	public CMMCore getMMCore();
}
