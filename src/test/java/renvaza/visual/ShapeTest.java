package renvaza.visual;

import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

/** ELEM_SHAPES: simple shapes, polygons and pies drawn as the file says and animated by their variables. */
public class ShapeTest
{
	private static final Color ORANGE = new Color(255, 128, 0);
	private static final Color DARK_GREEN = new Color(0, 128, 0);

	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ELEM_SHAPES");
	}

	@Test
	public void simpleShapesAreDrawnWithFrameFillAndAlarmColours() throws Exception
	{
		// rectangle: fill and a frame three pixels wide
		waitForPixel(100, 40, Color.YELLOW);
		waitForPixel(20, 50, Color.BLUE);
		waitForPixel(18, 50, Color.BLUE);
		// rounded rectangle: its corner stays outside
		waitForPixel(300, 60, Color.CYAN);
		waitForPixel(221, 22, DARK_GREEN);
		waitForPixel(219, 19, Color.WHITE);
		// ellipse: red rim, blue inside, the rect's corner outside
		waitForPixel(500, 60, Color.BLUE);
		waitForPixel(419, 60, Color.RED);
		waitForPixel(425, 25, Color.WHITE);
		// line along the rect's diagonal
		waitForPixel(100, 180, Color.MAGENTA);
		// the alarm variable switches to the alarm colours
		s_srv.setValue("PLC1.alarm", "1");
		waitForPixel(100, 40, Color.RED);
		waitForPixel(20, 50, Color.BLACK);
	}

	@Test
	public void polygonPolylineAndBezierAreDrawnThroughTheirPoints() throws Exception
	{
		waitForPixel(350, 160, Color.GREEN);
		waitForPixel(240, 200, Color.WHITE);
		waitForPixel(460, 180, Color.RED);
		waitForPixel(500, 160, Color.WHITE);
		// the cubic from (620,220) over (620,140) and (780,140) to (780,220) peaks at y 160
		waitForPixel(700, 160, Color.BLUE);
		waitForPixel(700, 162, Color.WHITE);
		// a click on the polyline's horizontal segment toggles its variable
		click(300, 560);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.line")));
	}

	@Test
	public void pieAndArcAreCutBetweenTheAnglesOfTheirVariables() throws Exception
	{
		waitForPixel(100, 280, ORANGE);
		waitForPixel(300, 259, Color.BLUE);
		// angles 0 to 180 cut the upper half
		s_srv.setValue("PLC1.angle2", "180");
		waitForPixel(100, 280, Color.WHITE);
		waitForPixel(100, 360, ORANGE);
		waitForPixel(300, 259, Color.WHITE);
		waitForPixel(300, 380, Color.BLUE);
	}

	@Test
	public void positionSizeAngleColourAndVisibilityFollowTheVariables() throws Exception
	{
		waitForPixel(40, 440, Color.RED);
		s_srv.setValue("PLC1.xpos", "100");
		s_srv.setValue("PLC1.ypos", "50");
		waitForPixel(140, 490, Color.RED);
		waitForPixel(40, 440, Color.WHITE);
		s_srv.setValue("PLC1.right", "60");
		s_srv.setValue("PLC1.bottom", "30");
		waitForPixel(500, 480, DARK_GREEN);
		// the bar turns 90 degrees about its centre point (600,310)
		s_srv.setValue("PLC1.angle", "90");
		waitForPixel(600, 380, Color.BLUE);
		waitForPixel(680, 310, Color.WHITE);
		// 0xFF0000 is blue in the PLC's 0xBBGGRR colours
		s_srv.setValue("PLC1.color", "16711680");
		waitForPixel(660, 460, Color.BLUE);
		s_srv.setValue("PLC1.hide", "1");
		waitForPixel(660, 460, Color.WHITE);
	}
}
