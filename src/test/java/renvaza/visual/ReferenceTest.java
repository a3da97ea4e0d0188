package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** ELEM_REFERENCE: two references to ELEM_PART, groups and user controls. */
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

	@Test
	public void elementsOfAReferenceKeepTheirFrameTransparencyAndAccessLevels() throws Exception
	{
		// the button's red half drawn, its blue half transparent over the button's face
		waitForPixel(40, 90, Color.RED);
		assertNotEquals(Color.BLUE, pixel(40, 105));
		// the frame of the group in ELEM_PART
		assertEquals(Color.BLACK, pixel(100, 26));
		// a rectangle hidden from every user level
		assertNotEquals(Color.MAGENTA, pixel(101, 45));
	}

	@Test
	public void anElementMovedInOneReferenceIsClickedWhereThatReferenceDrawsIt() throws Exception
	{
		// $ALARM$ moves the rectangle and the polygon of the first reference alone; each toggles $LAMP$
		s_srv.setValue("PLC1.lamp2", "1");
		for (int y : new int[] {90, 108})
		{
			waitForPixel(110, y, Color.MAGENTA);
			// where the second reference draws it
			waitForPixel(310, y, Color.MAGENTA);
			click(110, y);
			waitFor(() -> "1".equals(value("lamp1")));
			s_srv.setValue("PLC1.lamp1", "0");
			waitFor(() -> "0".equals(value("lamp1")));
		}
		s_srv.setValue("PLC1.lamp2", "0");
		waitForPixel(110, 90, Color.GREEN);
	}

	@Test
	public void aGroupClipsTheChildrenAfterAClippingGroupNestedInIt() throws Exception
	{
		waitForPixel(40, 470, Color.GREEN);
		// moved out of the outer group, the rectangle after the inner group is cut by the outer frame
		s_srv.setValue("PLC1.outside", "100");
		waitForPixel(90, 520, Color.WHITE);
		assertEquals(Color.WHITE, pixel(190, 520));
	}

	@Test
	public void aUserControlOfAClassThatIsMissingIsReportedAndDrawsNothing() throws Exception
	{
		// the hidden one in ELEM_REFERENCE leaves the rest drawn, as the other cases show
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			new VisualUserControlElem(s_rz.getVisualList()).setAttribute("usercontrol-id", "renvaza.NoSuchBean");
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(bytes.toString().contains("NoSuchBean"));
	}
}
