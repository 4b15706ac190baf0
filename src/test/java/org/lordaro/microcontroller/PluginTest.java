/*
 * Drives the plug-in as a user would, from the host window. startHost launches the host on a
 * four-frame stack. The tests run in name order and share static host, core, dialog and live
 * window, each needing what the one before left. The menu opens the dialog, OK starts acquisition,
 * a click and F1 start tracking, F1 saves and then resumes, and closing the live window stops all.
 * Helpers poll AWT frames and the ImageJ Log.
 */
package org.lordaro.microcontroller;

import static org.junit.Assert.*;

import ij.IJ;
import ij.gui.ImageWindow;
import ij.text.TextWindow;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import mmcorej.CMMCore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lordaro.MMStudioMainFrame;
import org.lordaro.Fixtures;
import org.lordaro.imagePro.Finder;

/**
 * The plug-in as a user runs it from the host stand-in, one job a step, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PluginTest {
	
	/**
	 * Emptied at start so saved(), which takes the first listed name, finds this run's file.
	 */
	static File saveDir = new File("d:\\5D");
	static MMStudioMainFrame host;
	static CMMCore core;
	static ConfigurationDialog dialog;
	static ImageWindow win;
	
	@BeforeClass
	public static void startHost(){
		saveDir.mkdir();
		for(File saved : saveDir.listFiles()){
			saved.delete();
		}
		// Second spot at y 270, 274, 267 and 276, four distinct frames.
		MMStudioMainFrame.main(new String[]{Fixtures.stack(new File("."), 0, 4, -3, 6)});
		// main returns nothing, so the host is found among the open frames.
		host = (MMStudioMainFrame)find(MMStudioMainFrame.class);
		core = host.getMMCore();
	}
	
	@Test
	public void a_pluginsMenuOpensConfigFrame() throws Exception{
		JMenuItem item = host.getJMenuBar().getMenu(0).getItem(0);
		assertEquals("Micro Controller", item.getText());
		SwingUtilities.invokeAndWait(item::doClick);
		// closing the frame closes it alone, and the host opens it again
		dialog = (ConfigurationDialog)find(ConfigurationDialog.class);
		// Only the dialog goes; the host stays and its menu item reopens it.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertFalse(dialog.isDisplayable());
		SwingUtilities.invokeAndWait(item::doClick);
		dialog = (ConfigurationDialog)find(ConfigurationDialog.class);
		assertTrue(dialog.isShowing());
		assertEquals("Config The Software", dialog.label0.getText());
		assertEquals("7", dialog.bigBoxSize.getText());
		assertEquals("3", dialog.boxSize.getText());
	}
	
	@Test
	public void b_okFallsBackResetsAndStarts() throws Exception{
		// The NumberFormatException leaves the click handler and invokeAndWait wraps it; the
		// dialog stays open and no live window exists.
		dialog.boxSize.setText("three");
		try{
			SwingUtilities.invokeAndWait(dialog.buttonOK::doClick);
			fail("text that is no number started");
		}
		catch(InvocationTargetException e){
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		assertTrue(dialog.isDisplayable());
		assertNull(host.getSnapLiveWin());
		
		// Both a blank field and 9 end as the defaults 7 and 3, which Finder then holds.
		dialog.bigBoxSize.setText(" ");
		dialog.boxSize.setText("9");
		SwingUtilities.invokeAndWait(dialog.buttonOK::doClick);
		assertEquals("7", dialog.bigBoxSize.getText());
		assertEquals("3", dialog.boxSize.getText());
		assertEquals(7, Finder.getBigBoxSize());
		assertEquals(3, Finder.getBoxSize());
		assertFalse(dialog.isDisplayable());
		win = host.getSnapLiveWin();
		assertTrue(win.isShowing());
		assertTrue(ConfigurationDialog.acquireThread.isAlive());
	}
	
	@Test
	public void c_liveWindowShowsEveryFrame() throws Exception{
		final Set<Integer> seen = new HashSet<Integer>();
		waitFor(new Callable<Boolean>(){
			public Boolean call(){
				// A pixel-array hash tells frames apart, so four hashes mean each stack frame
				// reached the window.
				seen.add(Arrays.hashCode((byte[])win.getImagePlus().getProcessor().getPixels()));
				return seen.size() == 4;
			}
		});
		assertTrue(core.isSequenceRunning());
	}
	
	@Test
	public void d_clickAndF1TrackTheSpot() throws Exception{
		ControllerCanvas canvas = (ControllerCanvas)win.getCanvas();
		// Press and release at the screen point of image point 80,50, so the canvas keeps 80,50 as
		// x and y.
		for(int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}){
			canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, canvas.screenX(80), canvas.screenY(50), 1, false, MouseEvent.BUTTON1));
		}
		pressF1();
		waitFor(new Callable<Boolean>(){
			public Boolean call(){
				// Waits for six Log lines of ten numbers.
				return steps().size() >= 6;
			}
		});
		assertTrue(results().contains("F1 key down to start"));
		List<double[]> steps = steps();
		double[] first = steps.get(0);
		double[] previous = first;
		for(double[] s : steps){
			// slice, time, step, start, end, moved, x1, y1, x2, y2
			assertEquals(s[2], s[5], 1e-9);
			// Each step equals its end minus its start, and the moved value equals the step.
			assertEquals(s[2], s[4] - s[3], 1e-9);
			// Each start is the previous end, and the first start is 0.
			assertEquals(s == first ? 0 : previous[4], s[3], 1e-9);
			// Step change is -0.05008 per pixel of spot distance: the frame with 224 against the
			// first's 220 gives -0.20032.
			assertEquals(s[2] - first[2], -0.05008 * ((s[9] - s[7]) - (first[9] - first[7])), 1e-9);
			assertEquals(80, s[6], 1);
			assertEquals(50, s[7], 1);
			// Slice numbers strictly increase.
			assertTrue(s == first || s[0] > previous[0]);
			previous = s;
		}
	}
	
	@Test
	public void e_f1AgainSavesAndOnceMoreResumes() throws Exception{
		// The second F1 stops tracking and saves.
		pressF1();
		waitFor(new Callable<Boolean>(){
			public Boolean call(){
				return saveDir.list().length > 0 && new File("d:\\5D\\" + saved() + ".txt").exists();
			}
		});
		List<double[]> steps = steps();
		double position = core.getPosition("Z");
		Thread.sleep(200);
		// A stage still for 200 ms shows tracking stopped.
		assertEquals(position, core.getPosition("Z"), 0);
		// The saved stack holds at least as many slices as the last logged slice number.
		assertTrue(IJ.openImage(new File(saveDir, saved() + ".tif").getPath()).getStackSize() >= steps.get(steps.size() - 1)[0]);
		String text = new String(Files.readAllBytes(new File("d:\\5D\\" + saved() + ".txt").toPath()));
		// Log entries split on "oo" become "\r"-ended lines in the text file.
		assertTrue(text.startsWith(IJ.getLog().split("oo")[0] + "\r"));
		assertTrue(text.split("\r").length > steps.size());
		
		// The third F1 resumes, so new step lines appear.
		pressF1();
		final int before = steps.size();
		waitFor(new Callable<Boolean>(){
			public Boolean call(){
				return steps().size() > before;
			}
		});
	}
	
	@Test
	public void f_closingLiveWindowShutsAllDown() throws Exception{
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stderr is captured to prove the shutdown printed no exception.
		System.setErr(new PrintStream(printed, true));
		win.dispatchEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING));
		waitFor(new Callable<Boolean>(){
			public Boolean call(){
				for(Thread t : Thread.getAllStackTraces().keySet()){
					String stack = Arrays.toString(t.getStackTrace());
					// A Timer thread, or any thread in Acquire or StandardDetector code, counts as
					// still working.
					if(t.getName().startsWith("Timer-") || stack.contains("org.lordaro.microcontroller.Acquire") || stack.contains("StandardDetector")){
						return false;
					}
				}
				return true;
			}
		});
		System.setErr(err);
		assertFalse(core.isSequenceRunning());
		// Both farewells must appear, in this order.
		assertTrue(results().matches("(?s).*Good Bye!.*Good bye!.*"));
		assertFalse(printed.toString(), printed.toString().contains("Exception"));
	}
	
	/**
	 * Disposed frames are skipped, so after a reopen the new dialog is found.
	 */
	static Frame find(Class<?> type){
		for(Frame f : Frame.getFrames()){
			if(type.isInstance(f) && f.isDisplayable()){
				return f;
			}
		}
		return null;
	}
	
	static void pressF1(){
		// Press only: ControllerCanvas toggles on VK_F1 key down.
		win.getCanvas().dispatchEvent(new KeyEvent(win.getCanvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
	}
	
	static String results(){
		for(Frame f : Frame.getFrames()){
			if(f instanceof TextWindow && "Results".equals(f.getTitle())){
				return ((TextWindow)f).getTextPanel().getText();
			}
		}
		// Empty when no Results window is open.
		return "";
	}
	
	// the detector's Log lines, each as its numbers
	static List<double[]> steps(){
		List<double[]> steps = new ArrayList<double[]>();
		// A null log becomes "null", which has no ten fields.
		for(String line : String.valueOf(IJ.getLog()).split("oo")){
			String[] fields = line.trim().split(", ");
			// Only entries of exactly ten numbers count as steps.
			if(fields.length == 10){
				steps.add(Arrays.stream(fields).mapToDouble(Double::parseDouble).toArray());
			}
		}
		return steps;
	}
	
	static String saved(){
		return saveDir.list()[0].replace(".tif", "");
	}
	
	static void waitFor(Callable<Boolean> done) throws Exception{
		// Polls up to 500 times, 20 ms apart, about ten seconds.
		for(int i = 0; i < 500 && !done.call(); i ++){
			Thread.sleep(20);
		}
		// Fails the test if the condition never held.
		assertTrue(done.call());
	}
}
