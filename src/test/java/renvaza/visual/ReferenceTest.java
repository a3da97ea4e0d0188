package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/** ELEM_REFERENCE: two references to ELEM_PART, a group and a user control. */
public class ReferenceTest
{
	private static final Color DARK_GREEN = new Color(0, 128, 0);

	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ELEM_REFERENCE");
	}

	/** the text the element draws */
	static String text(VisualElem ve)
	{
		return ve.getTextDisplay(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void referencesShowTheOtherVisualisationWithTheirOwnPlaceholders() throws Exception
	{
		VisualElem part1 = ((VisualReference)s_rz.getVisualList().getVisualElem(0)).getVisualList().getVisualElem(0);
		VisualElem part2 = ((VisualReference)s_rz.getVisualList().getVisualElem(1)).getVisualList().getVisualElem(0);
		waitForPixel(70, 40, Color.GREEN);
		waitForPixel(320, 40, Color.GREEN);
		// $LAMP$ is lamp1 in the first, lamp2 in the second; $ALARM$ the other way round
		s_srv.setValue("PLC1.lamp2", "1");
		waitForPixel(320, 40, Color.RED);
		waitForPixel(70, 40, Color.BLUE);
		waitFor(() -> "1".equals(text(part2)));
		assertEquals("0", text(part1));
	}

	@Test
	public void groupIsDrawnMovedAndClickedAsOne() throws Exception
	{
		waitForPixel(60, 250, Color.BLUE);
		waitForPixel(180, 250, DARK_GREEN);
		// a click on any child toggles the group's variable
		click(180, 250);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.grouped")));
		waitForPixel(60, 250, Color.YELLOW);
		s_srv.setValue("PLC1.shift", "200");
		waitForPixel(260, 250, Color.YELLOW);
		waitForPixel(380, 250, DARK_GREEN);
		waitForPixel(60, 250, Color.WHITE);
	}

	@Test
	public void userControlIsCreatedByClassNameOverTheElementsArea() throws Exception
	{
		waitFor(() ->
		{
			for (Component c : s_rz.getComponents())
				if (c instanceof Button && c.isShowing() && new Rectangle(500, 200, 200, 40).equals(c.getBounds()))
					return true;
			return false;
		});
	}
}
