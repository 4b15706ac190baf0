/*
 * Plugin entry point for the host. setApp stores the script interface, show opens the
 * configuration dialog with this plugin, and dispose is what CheckTimerTask calls when a session
 * ends.
 */
package org.lordaro.microcontroller;

import ij.IJ;

import mmcorej.CMMCore;

import org.lordaro.api.MMPlugin;
import org.lordaro.api.ScriptInterface;

public class MicroControllerPlugin implements MMPlugin{
	public static String menuName = "Micro Controller";
	private CMMCore core_;
	private ScriptInterface app_;

	public void configurationChanged() {
		
	}

	public String getCopyright() {
		return "Example Lab, 2009. Author: Jane Doe";
	}

	public String getDescription() {
		// Description, info and version are all left null.
		return null;
	}

	public String getInfo() {
		return null;
	}

	public String getVersion() {
		return null;
	}

	public void setApp(ScriptInterface app) {
		app_ = app;
	}

	public void show() {
		ConfigurationDialog dialog = new ConfigurationDialog(app_,this);
		dialog.initParameters();
	}
	
	public void dispose(){
		IJ.write("Good bye!");
	}

}
