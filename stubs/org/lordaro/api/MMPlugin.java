/*
 * Stand-in for the host studio's plug-in interface: only what the host and the plug-in call.
 */
package org.lordaro.api;

public interface MMPlugin {
	public void setApp(ScriptInterface app);
	
	public void show();
	
	public void dispose();
}
