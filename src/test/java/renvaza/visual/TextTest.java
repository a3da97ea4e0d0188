package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.RenvaZa;

/** ELEM_TEXT, ELEM_TEXT_TLT and ELEM_TEXT_DYNAMIC: text formats, fonts, alignment and languages. */
public class TextTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ELEM_TEXT");
	}

	static String text(int nElem)
	{
		return ReferenceTest.text(s_rz.getVisualList().getVisualElem(nElem));
	}

	static void show(String stVisu) throws Exception
	{
		s_rz.loadVisualisation(stVisu, null, null, null, false, "");
		// the program takes clicks again once it has drawn the new visualisation
		waitFor(() -> stVisu.equals(s_rz.getVisualList().getName()) && !RenvaZa.getOnlineLayer().isLoadingVisualization());
	}

	@Test
	public void formatsFontsAndAlignmentAreDrawnAsTheFileSays() throws Exception
	{
		show("ELEM_TEXT");
		click(350, 280);
		s_srv.setValue("PLC1.count", "42");
		s_srv.setValue("PLC1.level", "3.14159");
		s_srv.setValue("PLC1.label", "Tank");
		waitFor(() -> "Count   42".equals(text(0)) && "Level 3.14 m".equals(text(1)) && "Name: Tank".equals(text(2)));
		assertTrue(text(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Font f = s_rz.getVisualList().getVisualElem(0).createFont(null);
		assertEquals(new Font("Arial", Font.BOLD, 20), f);
		assertTrue(s_rz.getVisualList().getVisualElem(1).createFont(null).isItalic());
		// left, right at the bottom, centred
		waitFor(() -> count(22, 22, 100, 36, Color.RED) > 50);
		assertEquals(0, count(160, 22, 58, 36, Color.RED));
		waitFor(() -> count(120, 100, 99, 19, Color.BLUE) > 20);
		assertEquals(0, count(22, 82, 98, 36, Color.BLUE));
		waitFor(() -> count(80, 142, 40, 36, Color.BLACK) > 10 && count(120, 142, 40, 36, Color.BLACK) > 10);
		assertEquals(0, count(22, 142, 50, 36, Color.BLACK) + count(168, 142, 50, 36, Color.BLACK));
	}

	@Test
	public void textsOfVisTltAndDynamicTextFilesSwitchWithTheLanguage() throws Exception
	{
		// .vis: the element's text id in the language's section
		show("ELEM_TEXT");
		click(350, 280);
		waitFor(() -> "Start the pump".equals(text(4)));
		click(470, 280);
		waitFor(() -> "Pumpe starten".equals(text(4)) && text(0).startsWith("Anzahl "));
		// .tlt: the #key# in the text
		show("ELEM_TEXT_TLT");
		// a key without a text for the language stays as it is
		waitFor(() -> "Pumpe starten".equals(text(0)) && "#Stop#".equals(text(3)));
		click(350, 40);
		waitFor(() -> "Start the pump".equals(text(0)));
		// dynamic text: the variable's id under the prefix, else in the default language; its file in UTF-16 with a byte order mark
		File f = new File(s_fDir, "elem_messages.xml");
		Files.write(f.toPath(), ("\uFEFF" + new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.UTF_16LE));
		show("ELEM_TEXT_DYNAMIC");
		s_srv.setValue("PLC1.message", "1");
		waitFor(() -> "Pump running".equals(text(0)));
		click(470, 40);
		waitFor(() -> "Pumpe an".equals(text(0)));
		s_srv.setValue("PLC1.message", "2");
		waitFor(() -> "Pump stopped".equals(text(0)));
		// one without byte order mark keeps its last character, also without a line end after it
		StringBuffer sbText = new StringBuffer();
		RenvaZa.getOnlineLayer().ConvertBufferToUnicode(sbText, new StringBuffer("<a/>"));
		assertEquals("<a/>", sbText.toString());
	}
}
