/*
 * Shows a small form for two box sizes. On OK it stores them in Finder, closes itself and wires up
 * one capture session: an Acquire on its own thread, a StandardDetector tied to it, and a
 * ControllerTimer that polls both. acquireThread is static so CheckTimerTask can join the capture
 * thread later, and each new session overwrites it.
 */
package org.lordaro.microcontroller;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import mmcorej.CMMCore;

import org.lordaro.api.MMPlugin;
import org.lordaro.api.ScriptInterface;
import org.lordaro.imagePro.Finder;
import org.lordaro.imagePro.StandardDetector;

public class ConfigurationDialog extends JFrame{
	Label 	label1, label2, label0;
	JTextField bigBoxSize, boxSize;
	JButton buttonOK;
	String out;
	
	ScriptInterface app_;
	MMPlugin plugin_;
	public static Thread acquireThread;
	/**
	 * Static, so every dialog shares one core and the latest constructor's core is the one used.
	 */
	private static CMMCore core_;

	public ConfigurationDialog(ScriptInterface app,MMPlugin plugin){
		app_ = app;
		core_ = app_.getMMCore();
		plugin_ = plugin;
	}
	
	public void initParameters(){
		setVisible(true);
		setSize(320, 220);
		setVisible(true);
		setLocation(400, 200);
		// Closing this frame closes it alone; the host keeps running and nothing starts.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		label0 = new Label("Config The Software");
		label1 = new Label("Big Box Size:");
		bigBoxSize = new JTextField(8);
		bigBoxSize.setText("7");
		label2 = new Label("Small Box Size:");
		boxSize = new JTextField(8);
		boxSize.setText("3");
		buttonOK = new JButton("OK");
		
		GroupLayout layout = new GroupLayout(this.getContentPane());
		getContentPane().setLayout(layout);
		
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGap(5);
		//add big Label and small Label for consistence alignment
		hGroup.addGroup(layout.createParallelGroup().addComponent(label1).addComponent(label2));
		hGroup.addGap(5);
		hGroup.addGroup(layout.createParallelGroup().addComponent(label0).
				addComponent(bigBoxSize).addComponent(boxSize).addComponent(buttonOK));
		hGroup.addGap(5);
		layout.setHorizontalGroup(hGroup);
		
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGap(10);
		
		vGroup.addGroup(layout.createParallelGroup().addComponent(label0));
		vGroup.addGap(10);

		vGroup.addGroup(layout.createParallelGroup().addComponent(label1).addComponent(bigBoxSize));
		vGroup.addGap(5);
		vGroup.addGroup(layout.createParallelGroup().addComponent(label2).addComponent(boxSize));
		vGroup.addGap(5);
		vGroup.addGroup(layout.createParallelGroup().addComponent(buttonOK));
		vGroup.addGap(10);

		layout.setVerticalGroup(vGroup);
		
		this.buttonOK.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent evt) {
				// Blank fields fall back to the defaults 7 and 3 before any parsing.
				if(bigBoxSize.getText().isEmpty() || bigBoxSize.getText().trim().equals("")){
					bigBoxSize.setText("7");
				}
				if(boxSize.getText().isEmpty() || boxSize.getText().trim().equals("")){
					boxSize.setText("3");
				}
				// Example: small 9 with big 7 fails this check and both fields return to 7 and 3.
				// Non-numeric text makes parseInt throw, so Finder is left unchanged and no
				// session starts.
				if(Integer.parseInt(boxSize.getText().trim()) > Integer.parseInt(bigBoxSize.getText().trim())){
					bigBoxSize.setText("7");
					boxSize.setText("3");
				}

				Finder.setBigBoxSize(Integer.parseInt(bigBoxSize.getText().trim()));
				Finder.setBoxSize(Integer.parseInt(boxSize.getText().trim()));
				// The frame is disposed before proStart, so the session runs without this dialog.
				ConfigurationDialog.this.dispose();
				
				proStart();
			}
		});
	}
	
	private void proStart(){
		// Acquire's constructor starts the camera sequence and finds the live canvas, so it must
		// run before the timer, whose constructor reads that canvas.
		Acquire acquire = new Acquire(app_);
		// Assigned before ControllerTimer builds its CheckTimerTask, which copies this field at
		// construction.
		acquireThread = new Thread(acquire);
		acquireThread.start();
		
		StandardDetector detector = new StandardDetector(core_, acquire);
		
		ControllerTimer ct = new ControllerTimer(acquire,detector,plugin_);
		ct.startCheck();
	}
	
	public static void main(String args[]){
		
	}
}
