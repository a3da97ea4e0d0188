/*
 * Runs the program on LOGIN_VISU with its ninth start argument true and works through the login
 * form and the dialogs its buttons open. Before each case LOGIN_VISU is loaded again unless it is
 * already shown, so a case that ends elsewhere, for example after a login, does not move the next
 * case's clicks. Dialogs are handled through panel, part, choose, fill and press, and the PLC's
 * values through the server and value. The helper text captures the first button's drawn text as
 * pixels, and the language case compares these captures.
 */
package renvaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Choice;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.util.ChangeUserLevelPanel;
import renvaza.util.ChangeUserLevelPasswordPanel;
import renvaza.util.KeypadPanel;
import renvaza.util.MessageBoxPanel;

/**
 * LOGIN_VISU (stubs/plc/login_visu.xml) against the stand-in, the keypad enabled for dialogs:
 * login, user levels and their passwords, login configuration, languages and message boxes.
 */
public class LoginTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("LOGIN_VISU", "PLC1", "0,0,800,600", "200", "false", "false", "false", "false", "true");
	}

	@Before
	public void showLoginVisu() throws Exception
	{
		// The load is requested on the event thread and the loading flag is then awaited, so each
		// case starts from a drawn LOGIN_VISU.
		if (!"LOGIN_VISU".equals(s_rz.getVisualList().getName()))
			EventQueue.invokeAndWait(() -> s_rz.loadVisualisation("LOGIN_VISU", null, null, null, false, ""));
		waitFor(() -> !RenvaZa.getOnlineLayer().isLoadingVisualization());
	}

	/** chooses a level and its password in the dialog of "intern changeuserlevel" */
	static void setLevel(int nLevel, String stPassword) throws Exception
	{
		// The button at 300,75 opens the level dialog; its choice takes the level's index and its
		// first field the password.
		click(300, 75);
		choose(panel(), nLevel);
		fill(panel(), 0, stPassword);
		press(panel(), "OK");
	}

	@Test
	public void loginWithTheUsersPasswordSetsItsLevelAndLoadsItsStartVisualisation() throws Exception
	{
		// The level before the failed login, kept so the wrong password can be shown to change
		// nothing.
		String stLevel = value("currentuserlevel");
		enter(110, 35, "admin");
		enter(110, 75, "wrong");
		click(300, 35);
		assertEquals("LOGIN_VISU", s_rz.getVisualList().getName());
		assertEquals(stLevel, value("currentuserlevel"));

		enter(110, 75, "admin");
		click(300, 35);
		waitFor(() -> "PLC_VISU".equals(s_rz.getVisualList().getName()));
		// Level 7 and start visualisation PLC_VISU are admin's entries, the same ones the
		// configuration case finds in its list.
		assertEquals("7", value("currentuserlevel"));
	}

	@Test
	public void accessLevelsHideOrLockElementsAndTheDialogChangesTheLevelOnlyWithItsPassword() throws Exception
	{
		s_srv.setValue("PLC1.lamp", "0");
		setLevel(0, "pw0");
		// At level 0 the blue at 100,155 goes away and the toggle at 110,195 takes no click, so
		// the lamp stays 0.
		waitFor(() -> !Color.BLUE.equals(pixel(100, 155)));
		click(110, 195);
		assertEquals("0", s_srv.getValue("PLC1.lamp"));

		click(300, 75);
		choose(panel(), 3);
		fill(panel(), 0, "wrong");
		press(panel(), "OK");
		// A wrong password brings a message box and keeps level 0; after its OK the level dialog
		// is back with level 3 still chosen.
		assertTrue(panel() instanceof MessageBoxPanel);
		assertEquals("0", value("currentuserlevel"));
		press(panel(), "OK");
		fill(panel(), 0, "PW3");
		press(panel(), "OK");
		assertNull(panel());
		waitFor(() -> Color.BLUE.equals(pixel(100, 155)));
		click(110, 195);
		assertEquals("1", s_srv.getValue("PLC1.lamp"));

		// neither the next read of the PLC nor the dialog's reading of the passwords resets the level
		s_srv.setValue("PLC1.lamp", "0");
		waitFor(() -> "0".equals(value("lamp")));
		click(300, 75);
		// The dialog preselects the current level 3, and Cancel leaves it as it is.
		assertEquals("Level 3", part(panel(), Choice.class, 0).getSelectedItem());
		press(panel(), "Cancel");
		assertEquals("3", value("currentuserlevel"));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheNewOneOpensTheLevel() throws Exception
	{
		// The button at 300,115 opens the password change, with fields for the old password, the
		// new one and its confirmation.
		click(300, 115);
		choose(panel(), 5);
		fill(panel(), 0, "wrong");
		fill(panel(), 1, "new5");
		fill(panel(), 2, "new5");
		press(panel(), "OK");
		assertTrue(panel() instanceof MessageBoxPanel);
		press(panel(), "OK");
		// Only the old password is filled again, because the new one and its confirmation keep
		// their text through the message box.
		fill(panel(), 0, "pw5");
		press(panel(), "OK");
		assertNull(panel());
		// The new password is stored in upper case, and setLevel with new5 still opens level 5.
		assertEquals("NEW5", s_srv.getValue("PLC1.currentpasswords[5]"));

		setLevel(5, "new5");
		assertNull(panel());
		assertEquals("5", value("currentuserlevel"));
	}

	@Test
	public void loginConfigurationShowsTheUsersOfTheWebServer() throws Exception
	{
		click(300, 155);
		// The list shows each user's password masked.
		assertArrayEquals(new String[] {"admin | **** | 7 | PLC_VISU"}, part(panel(), List.class, 0).getItems());
		String[] astUser = {"mia", "Rose7", "2", "PLC_VISU"};
		for (int i = 0; i < astUser.length; i++)
			fill(panel(), i, astUser[i]);
		press(panel(), "Add");
		press(panel(), "OK");
		assertNull(panel());
		// Add and OK write the new user to webserver_login.xml in s_fDir.
		assertTrue(new String(Files.readAllBytes(new File(s_fDir, "webserver_login.xml").toPath())).contains("mia"));
		// the program takes clicks again
		click(300, 75);
		assertTrue(panel() instanceof ChangeUserLevelPanel);
		press(panel(), "Cancel");
	}

	@Test
	public void languageDialogListsTheLanguagesOfTheFileAndTheChosenOneSwitchesTheTexts() throws Exception
	{
		int[] aiEnglish = text();
		// intern language deutsch
		click(110, 235);
		// The English capture is taken first, and the switch to deutsch counts as done once the
		// button's pixels differ from it.
		waitFor(() -> !Arrays.equals(aiEnglish, area(222, 22, 120, 16)));
		int[] aiGerman = text();
		assertTrue(!Arrays.equals(aiEnglish, aiGerman));

		click(300, 195);
		Choice choice = part(panel(), Choice.class, 0);
		// The dialog's choice holds the two languages of the file, with the current one selected.
		assertEquals(2, choice.getItemCount());
		assertEquals("english", choice.getItem(0));
		assertEquals("deutsch", choice.getSelectedItem());
		choose(panel(), 0);
		press(panel(), "Ok");
		assertNull(panel());
		waitFor(() -> Arrays.equals(aiEnglish, area(222, 22, 120, 16)));
		// the page's cookies, the settings cookie after another one: its language is shown
		s_rz.databaseCookieSetValue("visits=3; RenvaZaSettings=\"savelanguage=deutsch\"");
		waitFor(() -> Arrays.equals(aiGerman, area(222, 22, 120, 16)));
		// A cookie holding only the settings switches the language back.
		s_rz.databaseCookieSetValue("RenvaZaSettings=\"savelanguage=english\"");
		waitFor(() -> Arrays.equals(aiEnglish, area(222, 22, 120, 16)));
	}

	@Test
	public void messageBoxesCloseThemselvesAndHandTheAnswerToTheirCaller() throws Exception
	{
		click(300, 115);
		choose(panel(), 6);
		fill(panel(), 0, "pw6");
		fill(panel(), 1, "a");
		fill(panel(), 2, "b");
		press(panel(), "OK");
		assertEquals("The password and it's", part(panel(), Label.class, 1).getText());
		assertEquals("confirmation are not equal.", part(panel(), Label.class, 2).getText());
		press(panel(), "OK");
		assertTrue(panel() instanceof ChangeUserLevelPasswordPanel);
		press(panel(), "Cancel");
	}

	@Test
	public void theKeypadFillsADialogsFieldWhenEnabledForDialogs() throws Exception
	{
		click(300, 75);
		ChangeUserLevelPanel dialog = (ChangeUserLevelPanel)panel();
		choose(dialog, 4);
		TextField tf = part(dialog, TextField.class, 0);
		// A mouse click dispatched to the password field opens the keypad over the dialog; its OK
		// returns to the same dialog with PW4 filled in.
		EventQueue.invokeAndWait(() -> tf.dispatchEvent(new MouseEvent(tf, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		assertTrue(panel() instanceof KeypadPanel);
		press(panel(), "P");
		press(panel(), "W");
		press(panel(), "4");
		press(panel(), "OK");
		assertTrue(panel() == dialog);
		assertEquals("PW4", tf.getText());
		press(dialog, "OK");
		assertEquals("4", value("currentuserlevel"));
	}

	/**
	 * the text of the first button, once it is drawn and stays. A visualisation just loaded is drawn
	 * only after its first values are read; until then the screen keeps what was drawn last, such as
	 * a button pressed before the last visualisation switch. So the case waits for those values and
	 * has the whole visualisation drawn once before its first capture.
	 */
	static int[] text() throws Exception
	{
		waitFor(() -> RenvaZa.getOnlineLayer().isFirstTimeMonitored());
		EventQueue.invokeAndWait(() ->
		{
			// doRepaintAll and a direct update draw the whole visualisation at once, rather than
			// waiting for a repaint.
			s_rz.doRepaintAll();
			Graphics g = s_rz.getGraphics();
			s_rz.update(g);
			g.dispose();
		});
		int[][] aai = new int[2][];
		// Two slots hold the previous and the current capture; the wait ends once two captures in
		// a row agree and some pixel's lowest byte is below 80, so the area holds something dark.
		waitFor(() ->
		{
			aai[0] = aai[1];
			aai[1] = area(222, 22, 120, 16);
			return Arrays.equals(aai[0], aai[1]) && Arrays.stream(aai[1]).anyMatch(n -> (n & 0xff) < 80);
		});
		return aai[1];
	}
}
