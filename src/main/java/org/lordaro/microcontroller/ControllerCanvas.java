package org.lordaro.microcontroller;

import ij.ImagePlus;
import ij.gui.ImageCanvas;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Live window canvas that CheckTimerTask reads: F1 toggles flag, and a mouse press keeps its image
 * coordinates in x and y.
 */
public class ControllerCanvas extends ImageCanvas{
	
	public boolean flag = false;
	public int x = 0;
	public int y = 0;
	
	public ControllerCanvas(ImagePlus imp){
		super(imp);
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_F1){
					flag = !flag;
				}
			}
		});
	}
	
	public void mousePressed(MouseEvent e){
		x = offScreenX(e.getX());
		y = offScreenY(e.getY());
		super.mousePressed(e);
	}
}
