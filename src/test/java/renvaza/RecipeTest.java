package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.util.FileOpenSavePanel;
import renvaza.util.MessageBoxPanel;

/** Receipts (watch lists) of visu_ini.xml: defined, read and written, loaded from and saved to the PLC. */
public class RecipeTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("RECIPE_VISU");
	}

	@Test
	public void theDefinedReceiptIsReadFromAndWrittenToThePlc() throws Exception
	{
		// Recipe A, Write: its values from visu_ini.xml
		click(60, 25);
		click(170, 65);
		waitFor(() -> "20".equals(s_srv.getValue("PLC1.temp")) && "100".equals(s_srv.getValue("PLC1.speed")));
		assertEquals("start", s_srv.getValue("PLC1.label"));
		// Recipe B, Read, then Write again: only its own variable, with the value read
		s_srv.setValue("PLC1.speed", "7");
		click(170, 25);
		click(60, 65);
		// Read has just taken speed 7 from the PLC; setting speed to 1 and temp to 99 afterwards
		// shows that Write sends the 7 that was read and leaves temp, which Recipe B lacks, at 99.
		s_srv.setValue("PLC1.speed", "1");
		s_srv.setValue("PLC1.temp", "99");
		click(170, 65);
		waitFor(() -> "7".equals(s_srv.getValue("PLC1.speed")));
		assertEquals("99", s_srv.getValue("PLC1.temp"));
	}

	@Test
	public void loadwatchWritesTheChosenFileAndCancelChangesNothing() throws Exception
	{
		// temp 1 is the mark that the cancelled load must leave untouched.
		s_srv.setValue("PLC1.temp", "1");
		click(60, 25);
		click(60, 105);
		assertTrue(Arrays.asList(components(java.awt.List.class).get(0).getItems()).contains("recipe_night.wtc"));
		components(TextField.class).get(0).setText("recipe_night.wtc");
		// x is the label of the dialog's cancel button.
		press("x");
		assertTrue(components(FileOpenSavePanel.class).isEmpty());
		assertEquals("1", s_srv.getValue("PLC1.temp"));

		click(60, 105);
		components(TextField.class).get(0).setText("recipe_night.wtc");
		press("OK");
		waitFor(() -> "55".equals(s_srv.getValue("PLC1.temp")) && "300".equals(s_srv.getValue("PLC1.speed")));
		assertEquals("night", s_srv.getValue("PLC1.label"));

		// a value that is no number keeps the variable's value, the others are written
		Files.writeString(new File(s_fDir, "bad.wtc").toPath(), "temp:=abc;\nspeed:=301;");
		click(60, 105);
		components(TextField.class).get(0).setText("bad.wtc");
		press("OK");
		waitFor(() -> "301".equals(s_srv.getValue("PLC1.speed")));
		// temp keeps the 55 that recipe_night.wtc wrote in the step before.
		assertEquals("55", s_srv.getValue("PLC1.temp"));
	}

	@Test
	public void anotherPlcHasItsOwnReceiptsAndWatchListFiles() throws Exception
	{
		// Files whose names carry |plc2 before the extension are the second PLC's own copies; the
		// receipt in visu_ini|plc2.xml writes 77 where the first PLC's writes 20.
		for (String stName : new String[] {"alm_ini", "error_ini", "recipe_visu"})
			Files.copy(new File(s_fDir, stName + ".xml").toPath(), new File(s_fDir, stName + "|plc2.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		String stIni = Files.readString(new File(s_fDir, "visu_ini.xml").toPath());
		Files.writeString(new File(s_fDir, "visu_ini|plc2.xml").toPath(), stIni.replace("value=\"20\"", "value=\"77\""));
		Files.writeString(new File(s_fDir, "day|plc2.wtc").toPath(), "temp:=66;");
		try
		{
			s_rz.loadVisualisation("RECIPE_VISU", null, null, null, true, "PLC2");
			waitFor(() -> !RenvaZa.getOnlineLayer().isLoadingVisualization());
			// its own receipts take the place of the first PLC's
			click(60, 25);
			click(170, 65);
			waitFor(() -> "77".equals(s_srv.getValue("PLC2.temp")));
			click(60, 105);
			// day.wtc is asked for, but the value 66 comes from day|plc2.wtc.
			components(TextField.class).get(0).setText("day.wtc");
			press("OK");
			waitFor(() -> "66".equals(s_srv.getValue("PLC2.temp")));
		}
		finally
		{
			// Going back to the first PLC is needed even when the test fails, as the other tests
			// share this program.
			s_rz.loadVisualisation("RECIPE_VISU", null, null, null, true, "");
			waitFor(() -> !RenvaZa.getOnlineLayer().isLoadingVisualization());
		}
	}

	@Test
	public void savewatchSavesTheReceiptValuesAndAsksBeforeOverwriting() throws Exception
	{
		s_srv.setValue("PLC1.temp", "31");
		s_srv.setValue("PLC1.speed", "32");
		s_srv.setValue("PLC1.label", "abc");
		click(60, 25);
		// Read pulls 31, 32 and abc into the receipt, and Save then writes those values.
		click(60, 65);
		Path f = s_fDir.toPath().resolve("mine.wtc");
		click(170, 105);
		components(TextField.class).get(0).setText("mine");
		press("OK");
		waitFor(() -> Files.exists(f));
		// A name without extension gets .wtc; each variable becomes name:=value; with strings in
		// single quotes, lines joined by a newline and none after the last.
		assertEquals("temp:=31;\nspeed:=32;\nlabel:='abc';", Files.readString(f));

		// the name is listed now: No keeps the file and the dialog, Yes overwrites it
		Files.writeString(f, "old");
		// The file's content is replaced by old so that an overwrite can be seen.
		click(170, 105);
		components(TextField.class).get(0).setText("mine.wtc");
		press("OK");
		assertFalse(components(MessageBoxPanel.class).isEmpty());
		press("No");
		assertEquals("old", Files.readString(f));
		assertFalse(components(FileOpenSavePanel.class).isEmpty());
		press("OK");
		press("Yes");
		assertTrue(Files.readString(f).startsWith("temp:=31;"));
		assertTrue(components(FileOpenSavePanel.class).isEmpty());
	}

	@Test
	public void anEmptyNameIsNotSaved() throws Exception
	{
		click(170, 105);
		// OK with the name field left empty closes the dialog without writing a file.
		press("OK");
		assertTrue(components(FileOpenSavePanel.class).isEmpty());
		assertFalse(new File(s_fDir, ".wtc").exists());
	}
}
