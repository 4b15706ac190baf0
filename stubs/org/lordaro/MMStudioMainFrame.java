/*
 * Stand-in for the host studio's main window, and the start: it runs ImageJ inside itself as the
 * host does, lists the plug-in in its Plugins menu and shows the camera's frames in one live
 * window. The host itself is not rebuilt.
 */
package org.lordaro;

import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.process.ImageProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import mmcorej.CMMCore;

import org.lordaro.api.MMPlugin;
import org.lordaro.api.ScriptInterface;
import org.lordaro.microcontroller.ControllerCanvas;
import org.lordaro.microcontroller.MicroControllerPlugin;
import org.lordaro.utils.ImageUtils;

public class MMStudioMainFrame extends JFrame implements ScriptInterface{
	
	private CMMCore core_;
	private ImageWindow liveWin;
	
	public MMStudioMainFrame(CMMCore core){
		super("Host studio (stand-in)");
		core_ = core;
		JMenu plugins = new JMenu("Plugins");
		JMenuItem item = new JMenuItem(MicroControllerPlugin.menuName);
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				MMPlugin plugin = new MicroControllerPlugin();
				plugin.setApp(MMStudioMainFrame.this);
				plugin.show();
			}
		});
		plugins.add(item);
		JMenuBar bar = new JMenuBar();
		bar.add(plugins);
		setJMenuBar(bar);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(320, 100);
	}
	
	public CMMCore getMMCore(){
		return core_;
	}
	
	// shows the frame in the live window, made anew when none is open
	public synchronized void displayImage(Object pix){
		ImageProcessor ip = ImageUtils.makeProcessor(core_, pix);
		if(liveWin == null || liveWin.isClosed()){
			ImagePlus imp = new ImagePlus("Live", ip);
			liveWin = new ImageWindow(imp, new ControllerCanvas(imp));
		}
		else{
			liveWin.getImagePlus().setProcessor(ip);
		}
	}
	
	public ImageWindow getSnapLiveWin(){
		return liveWin;
	}
	
	/**
	 * Takes the image file whose frames the camera serves.
	 */
	public static void main(String[] args){
		new ImageJ(ImageJ.NO_SHOW);
		new MMStudioMainFrame(new CMMCore(args[0])).setVisible(true);
	}
}
