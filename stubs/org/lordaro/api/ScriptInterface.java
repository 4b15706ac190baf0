/*
 * Stand-in for the host studio's script interface: only what the plug-in calls.
 */
package org.lordaro.api;

import mmcorej.CMMCore;

public interface ScriptInterface {
	public CMMCore getMMCore();
}
