/*
 * Drives the program showing INPUT_VISU with AWT events, Robot input and values set on the server,
 * then checks what the server receives and what the screen shows. The program is started once for
 * the whole class and its cases share it, so a case that needs a known value sets it on the server
 * first and waits until the program has read it. The helper ready waits until no visualisation is
 * loading; typeInPlace opens the Setpoint field, and key dispatches a key event on the event
 * thread. One case runs main in a second JVM to see that the Exit element ends the process.
 */
package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.util.Action;
import renvaza.util.KeypadPanel;
import renvaza.util.MessageBoxPanel;
import renvaza.util.NumpadPanel;
import renvaza.util.TypeTextField;

/** Input on the visualisation INPUT_VISU: mouse, actions, text input, dialogs, keyboard, tooltips. */
public class InputTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("INPUT_VISU");
		// Every case clicks at fixed coordinates, so the visualisation must be loaded before the
		// first one runs.
		ready();
	}

	@Test
	public void tapWritesTrueWhilePressedAndFalseOnReleaseOrTheOtherWayRound() throws Exception
	{
		mouse(MouseEvent.MOUSE_PRESSED, 80, 40);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.tap")));
		mouse(MouseEvent.MOUSE_RELEASED, 80, 40);
		waitFor(() -> "0".equals(s_srv.getValue("PLC1.tap")));

		// The inverted tap first gets a known 1, so that both the 0 written on press and the 1
		// written on release show as changes on the server.
		s_srv.setValue("PLC1.tapinv", "1");
		waitFor(() -> "1".equals(value("tapinv")));
		mouse(MouseEvent.MOUSE_PRESSED, 220, 40);
		waitFor(() -> "0".equals(s_srv.getValue("PLC1.tapinv")));
		mouse(MouseEvent.MOUSE_RELEASED, 220, 40);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.tapinv")));
	}

	@Test
	public void assignWritesTheComputedValueOnRelease() throws Exception
	{
		s_srv.setValue("PLC1.count", "10");
		// The assign must compute from 10, so the program's copy is awaited first; comparing as
		// double lets 15 pass in any number format the server keeps.
		waitFor(() -> "10".equals(value("count")));
		click(360, 40);
		waitFor(() -> Double.parseDouble(s_srv.getValue("PLC1.count")) == 15);
	}

	@Test
	public void zoomShowsTheOtherVisualisationAndZoomToCallerTheFormerOne() throws Exception
	{
		click(500, 40);
		waitFor(() -> "INPUT_ZOOM".equals(s_rz.getVisualList().getName()));
		// The zoom's visualisation is awaited before the lamp is set, so the red pixel comes from
		// the nested group of INPUT_ZOOM.
		ready();
		// the zoom's $lamp$ reaches the rectangle in a group nested in a group
		s_srv.setValue("PLC1.lamp", "1");
		waitForPixel(80, 130, Color.RED);
		click(80, 40);
		waitFor(() -> "INPUT_VISU".equals(s_rz.getVisualList().getName()));
		// Returning to INPUT_VISU and waiting for it keeps the shared program ready for the cases
		// after this one.
		ready();
	}

	@Test
	public void internLinkHandsTheUrlToTheBrowser() throws Exception
	{
		Vector<Object[]> vShown = new Vector<Object[]>();
		// A one-element array lets the handler return the proxy itself as the applet context,
		// since the proxy exists only after newProxyInstance returns.
		Object[] aoContext = new Object[1];
		Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class, AppletContext.class},
			(p, m, aoArgs) ->
			{
				if (m.getName().equals("showDocument"))
					vShown.add(aoArgs);
				// Methods returning boolean get false, because a proxy handler returning null for
				// a primitive result throws a NullPointerException; every other call gets null.
				return m.getName().equals("getAppletContext") ? aoContext[0] : m.getReturnType() == boolean.class ? false : null;
			});
		aoContext[0] = proxy;
		// hosted by a browser, which hands in its context
		s_rz.setStub((AppletStub)proxy);
		// The static flag tells the program it is hosted by a browser; the finally restores it
		// because the other cases share it.
		RenvaZa.isStandalone = false;
		try
		{
			click(220, 180);
			// an address that is no URL is reported, not handed to the browser
			Action.doAction(s_rz, Action.KIT_EXEC, null, null, "intern link no url", null);
		}
		finally
		{
			RenvaZa.isStandalone = true;
		}
		// Only the click's address reached showDocument, with _blank as its target frame.
		assertEquals(1, vShown.size());
		assertEquals("http://localhost:8080/manual.htm", vShown.get(0)[0].toString());
		assertEquals("_blank", vShown.get(0)[1]);
	}

	@Test
	public void anExternalProgramRunsAsWrittenAndOneThatCannotStartFails() throws Exception
	{
		// The touch command writes into s_fDir, so the file appearing proves the program ran it
		// with its argument.
		File f = new File(s_fDir, "Exec");
		assertTrue(Action.doAction(s_rz, Action.KIT_EXEC, null, null, "touch " + f, null));
		waitFor(() -> f.exists());
		// A program that cannot be started makes doAction return false.
		assertFalse(Action.doAction(s_rz, Action.KIT_EXEC, null, null, "No_Such_Program", null));
	}

	@Test
	public void internExitProgramEndsTheProgram() throws Exception
	{
		// The Exit action ends its whole JVM, so it runs in a child JVM whose output is discarded.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), InputTest.class.getName())
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// If the click does not end the child, main exits with 2, and if it hangs the 60 second
		// wait fails.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	/** the program in a child JVM: a click on Exit; exit code 2 if it still runs */
	public static void main(String[] args) throws Exception
	{
		start("INPUT_VISU");
		ready();
		click(360, 180);
		System.exit(2);
	}

	@Test
	public void textInputWritesTheTypedValueAndRefusesWhatIsOutOfRangeOrNoNumber() throws Exception
	{
		s_srv.setValue("PLC1.setpoint", "7");
		// The server's 7 must reach the program first, so that the typed 42 is a change the server
		// sees.
		waitFor(() -> "7".equals(value("setpoint")));
		typeInPlace("42", KeyEvent.VK_ENTER);
		waitFor(() -> "42".equals(s_srv.getValue("PLC1.setpoint")));
		// A valid value written with Enter also closes the field.
		waitFor(() -> part(s_rz, TypeTextField.class, 0) == null);

		// 150 lies outside the element's range and 4x is no number; each refusal opens a message
		// box that must be confirmed before the next try.
		for (String st : new String[] {"150", "4x"})
		{
			typeInPlace(st, KeyEvent.VK_ENTER);
			waitFor(() -> part(s_rz, MessageBoxPanel.class, 0) != null);
			press(part(s_rz, MessageBoxPanel.class, 0), "OK");
		}
		// the field is still open after the message: a click outside closes it
		click(500, 300);
		waitFor(() -> part(s_rz, TypeTextField.class, 0) == null);
		// Escape closes the field without writing, as the unchanged 42 shows.
		typeInPlace("", KeyEvent.VK_ESCAPE);
		waitFor(() -> part(s_rz, TypeTextField.class, 0) == null);
		assertEquals("42", s_srv.getValue("PLC1.setpoint"));
	}

	@Test
	public void numpadAndKeypadWriteTheEnteredValueAndCancelWritesNothing() throws Exception
	{
		click(300, 110);
		waitFor(() -> part(s_rz, NumpadPanel.class, 0) != null);
		// Clr first empties the numpad's display, so the entered value is exactly 75.
		for (String st : new String[] {"Clr", "7", "5", "OK"})
			press(part(s_rz, NumpadPanel.class, 0), st);
		waitFor(() -> "75".equals(s_srv.getValue("PLC1.numval")));
		assertEquals(null, part(s_rz, NumpadPanel.class, 0));

		click(300, 110);
		waitFor(() -> part(s_rz, NumpadPanel.class, 0) != null);
		for (String st : new String[] {"Clr", "5", "0", "0", "0", "OK"})
			press(part(s_rz, NumpadPanel.class, 0), st);
		// the numpad is still open after the message: the visualisation takes no click
		press(part(s_rz, MessageBoxPanel.class, 0), "OK");
		// The zoom at 500,40 is clicked while the numpad is open and must not switch the
		// visualisation.
		click(500, 40);
		assertEquals("INPUT_VISU", s_rz.getVisualList().getName());
		// A digit is removed before Cancel, and the server keeps 75.
		press(part(s_rz, NumpadPanel.class, 0), "<-");
		press(part(s_rz, NumpadPanel.class, 0), "Cancel");
		assertEquals(null, part(s_rz, NumpadPanel.class, 0));
		assertEquals("75", s_srv.getValue("PLC1.numval"));

		// the keypad takes the keys typed after the value shown, as an IEC string
		s_srv.setValue("PLC1.text", "x'");
		waitFor(() -> "x'".equals(value("text")));
		click(500, 110);
		waitFor(() -> part(s_rz, KeypadPanel.class, 0) != null);
		// Robot keys go to whichever component holds the focus, so the keypad's text field must
		// own it before typing.
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof TextField);
		Robot robot = new Robot();
		for (int nKey : new int[] {KeyEvent.VK_A, KeyEvent.VK_B})
		{
			robot.keyPress(nKey);
			robot.keyRelease(nKey);
		}
		// a key clicked on the screen gives the focus back to the display field, which takes Enter
		TextField tfDisplay = part(part(s_rz, KeypadPanel.class, 0), TextField.class, 0);
		// The shown value x' appears with its quote written as $', followed by the typed a and b.
		waitFor(() -> "x$'ab".equals(tfDisplay.getText()));
		// A real mouse press on the Z button, found among all buttons by its label, moves the
		// focus as a user's click would.
		Point p = components(Button.class).stream().filter(b -> b.getLabel().equals("Z")).findFirst().get().getLocationOnScreen();
		robot.mouseMove(p.x + 5, p.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> tfDisplay.getText().endsWith("Z"));
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == tfDisplay);
		// and puts its caret after the clicked key
		for (int nKey : new int[] {KeyEvent.VK_C, KeyEvent.VK_ENTER})
		{
			robot.keyPress(nKey);
			robot.keyRelease(nKey);
		}
		// The written value has the $' turned back into a quote.
		waitFor(() -> "x'abZc".equals(s_srv.getValue("PLC1.text")));
	}

	@Test
	public void keysMoveTheFocusSpaceClicksAndAHotKeyRunsItsAction() throws Exception
	{
		s_srv.setValue("PLC1.count", "0");
		waitFor(() -> "0".equals(value("count")));
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(0, s_rz.getVisualList().getSingleSelection());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		assertEquals(2, s_rz.getVisualList().getSingleSelection());
		// Space pressed and released on the selected element acts as a click on it and brings
		// count from 0 to 5.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE, ' ');
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE, ' ');
		waitFor(() -> Double.parseDouble(s_srv.getValue("PLC1.count")) == 5);

		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
		waitFor(() -> "100".equals(s_srv.getValue("PLC1.count")));
	}

	@Test
	public void theFocusWrapsFromTheLastElementWithInputToTheFirst() throws Exception
	{
		// With no selection, Up goes to the last element with input, index 9.
		s_rz.getVisualList().selectAll(false);
		// Exit, the last with input, then past the label after it to the first
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		assertEquals(9, s_rz.getVisualList().getSingleSelection());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(0, s_rz.getVisualList().getSingleSelection());
		// The selection is cleared again because later cases share the program.
		s_rz.getVisualList().selectAll(false);
	}

	@Test
	public void aTooltipShowsOverItsElementAndHidesWhenTheMouseLeaves() throws Exception
	{
		// The tooltip's pale yellow fill is looked for just below and right of the mouse at 60,40;
		// at 60,300 the mouse has left the element, and white returns there.
		Color cTip = new Color(255, 255, 200);
		mouse(MouseEvent.MOUSE_MOVED, 60, 40);
		waitFor(() -> cTip.equals(pixel(82, 62)));
		mouse(MouseEvent.MOUSE_MOVED, 60, 300);
		waitFor(() -> Color.WHITE.equals(pixel(82, 62)));
	}

	/** the program takes input once it has drawn the visualisation loaded */
	private static void ready() throws Exception
	{
		waitFor(() -> !RenvaZa.getOnlineLayer().isLoadingVisualization());
	}

	/** opens the text field of Setpoint, replaces its text and presses nKey in it */
	private static void typeInPlace(String st, int nKey) throws Exception
	{
		// A field still open from a refused entry is reused; Setpoint is clicked only when no
		// TypeTextField exists.
		if (part(s_rz, TypeTextField.class, 0) == null)
			click(100, 110);
		waitFor(() -> part(s_rz, TypeTextField.class, 0) != null);
		TypeTextField tf = part(s_rz, TypeTextField.class, 0);
		// Setting the text and pressing the key in one event thread task keeps the program's
		// handlers from seeing the field between the two steps.
		EventQueue.invokeAndWait(() ->
		{
			tf.setText(st);
			tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, nKey, KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static void key(int nId, int nCode, char ch) throws Exception
	{
		EventQueue.invokeAndWait(() -> s_rz.dispatchEvent(new KeyEvent(s_rz, nId, System.currentTimeMillis(), 0, nCode, ch)));
	}
}
