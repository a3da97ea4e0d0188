package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.util.DateTimeConverter;
import renvaza.util.MyLong;
import renvaza.visual.VisualTrend;

/**
 * The trends of TREND_VISU: an online trend with tolerance lines (upper one, 10,10-390,290), a
 * trend with symbol bars, history from trend_level.trd and a cursor on "cursor" (10,300-790,590),
 * and one with dates alone, right to left (400,10-790,290).
 */
public class TrendTest
{
	static final Color GREEN = new Color(0, 128, 0);

	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("TREND_VISU");
	}

	@Test
	public void theOnlineTrendDrawsTheSampledValueOnItsScaleBetweenTheToleranceLines() throws Exception
	{
		s_srv.setValue("PLC1.temp", "50");
		// 50 lies midway between the lines of 80 and 20; the newest value is at the right end
		waitFor(() -> {
			BufferedImage im = shot(0, 0, 800, 600);
			int yUpper = find(im, Color.RED, 200, 12, 0, 1);
			int yLower = find(im, Color.BLUE, 200, 12, 0, 1);
			int xRight = find(im, Color.RED, 389, yUpper, -1, 0);
			int yCurve = find(im, GREEN, xRight - 3, 12, 0, 1);
			return yUpper > 0 && yLower > yUpper && Math.abs(yCurve - (yUpper + yLower) / 2) <= 2;
		});
	}

	@Test
	public void theSymbolBarButtonsZoomAndScrollTheAxes() throws Exception
	{
		VisualTrend vt = (VisualTrend)s_rz.getVisualList().getVisualElem(1);
		// the bitmaps from the PLC: the house of the home button
		waitFor(() -> Color.BLACK.equals(pixel(767, 504)));
		click(774, 317);
		waitFor(() -> vt.getTrendVAxis().getEnd() == 80.0);
		click(774, 381);
		waitFor(() -> vt.getTrendVAxis().getStart() == 80.0 && vt.getTrendVAxis().getEnd() == 160.0);
		click(774, 509);
		waitFor(() -> vt.getTrendVAxis().getStart() == 0.0 && vt.getTrendVAxis().getEnd() == 100.0);
		click(481, 574);
		assertEquals(900, vt.getTrendHAxis().getZoom());
		click(449, 574);
		assertEquals(1000, vt.getTrendHAxis().getZoom());
		// zoomed in to a single value label: it stays drawn from paint to paint
		for (int i = 0; i < 8; i++)
			click(774, 317);
		waitFor(() -> vt.getTrendVAxis().getEnd() < 20.0);
		long lEnd = System.currentTimeMillis() + 2500;
		while (System.currentTimeMillis() < lEnd)
		{
			BufferedImage im = shot(0, 0, 800, 600);
			int xPlot = 12;
			while (!dark(im, xPlot, 420))
				xPlot++;
			int yBottom = 420;
			while (!dark(im, xPlot + 3, yBottom))
				yBottom++;
			boolean bLabel = false;
			for (int x = 12; x < xPlot - 1; x++)
				for (int y = 305; y < yBottom - 1; y++)
					bLabel |= dark(im, x, y);
			assertTrue("value label drawn", bLabel);
			Thread.sleep(100);
		}
		click(774, 509);
	}

	@Test
	public void theHistoryButtonShowsTheRecordsThePlcAnswers() throws Exception
	{
		showHistory();
		// the window shows 40 to 20 s ago: records 30 s and more ago are 70, those from 21 s ago
		// 30, none between; the curve falls from the middle, where 30 s ago lies
		waitFor(() -> {
			BufferedImage im = shot(0, 0, 800, 600);
			int xLeft = 12;
			while (xLeft < 780 && find(im, Color.BLUE, xLeft, 310, 0, 1) < 0)
				xLeft++;
			int xRight = 780;
			while (xRight > xLeft && find(im, Color.BLUE, xRight, 310, 0, 1) < 0)
				xRight--;
			int yOld = find(im, Color.BLUE, xLeft + 2, 310, 0, 1);
			int xFall = xLeft;
			while (xFall < xRight && find(im, Color.BLUE, xFall, 310, 0, 1) <= yOld + 2)
				xFall++;
			return yOld > 0 && find(im, Color.BLUE, xRight - 2, 310, 0, 1) > yOld + 30 && Math.abs(xFall - (xLeft + xRight) / 2) < 15;
		});
	}

	@Test
	public void draggingTheHistoryCursorWritesTheValueUnderIt() throws Exception
	{
		showHistory();
		mouse(MouseEvent.MOUSE_PRESSED, 680, 400);
		waitFor(() -> "30".equals(s_srv.getValue("PLC1.cursor")));
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 400);
		mouse(MouseEvent.MOUSE_DRAGGED, 100, 400);
		waitFor(() -> "70".equals(s_srv.getValue("PLC1.cursor")));
		mouse(MouseEvent.MOUSE_RELEASED, 100, 400);
	}

	@Test
	public void aTrendWithADateFormatAloneDrawsItsDates() throws Exception
	{
		// the right upper trend (400,10-790,290) has no time format and no subdivisions: its dates
		// are drawn under it
		waitFor(() -> count(405, 272, 380, 16, Color.BLACK) > 50);
	}

	@Test
	public void aCopyOfTheVisualisationKeepsTheTrendsTypesAndDatabase() throws Exception
	{
		VisualList vl = (VisualList)s_rz.getVisualList().clone();
		VisualTrend vt = (VisualTrend)vl.getVisualElem(2);
		assertFalse(vt.getAdjustmentType() || vt.getRecordType());
		assertSame(((VisualTrend)s_rz.getVisualList().getVisualElem(1)).getDatabase(), ((VisualTrend)vl.getVisualElem(1)).getDatabase());
	}

	/** writes the PLC's records of the last 45 s, 1 s apart with a gap, and switches the lower trend to its history */
	static synchronized void showHistory() throws Exception
	{
		VisualTrend vt = (VisualTrend)s_rz.getVisualList().getVisualElem(1);
		if (vt.useHistory())
			return;
		// the symbol bar is drawn
		waitFor(() -> Color.BLACK.equals(pixel(767, 504)));
		long lNow = System.currentTimeMillis();
		try (PrintWriter pw = new PrintWriter(new File(s_fDir, "trend_level.trd")))
		{
			for (int i = 0; i <= 45; i++)
			{
				// no records from 22 to 29 s ago
				if (i > 21 && i < 30)
					continue;
				MyLong lDate = new MyLong(0), lTime = new MyLong(0);
				DateTimeConverter.helpConvertJavaDateToIECDate(lNow - i * 1000L, lDate, lTime);
				pw.println(lDate.getValue() + ";" + lTime.getValue() + ";level;" + (i < 30 ? 30 : 70));
			}
		}
		click(289, 574);
		assertTrue(vt.useHistory());
		// the request for the records with the extra one ends with its separator
		waitFor(() -> s_srv.getLastRequest("6") != null);
		assertTrue(s_srv.getLastRequest("6").endsWith("|2|"));
	}

	/** the coordinate along the walk from (x,y) by (dx,dy) where colour c is met, -1 if none */
	static int find(BufferedImage im, Color c, int x, int y, int dx, int dy)
	{
		for (; x >= 0 && y >= 0 && x < im.getWidth() && y < im.getHeight(); x += dx, y += dy)
			if (im.getRGB(x, y) == c.getRGB())
				return dx != 0 ? x : y;
		return -1;
	}

	static boolean dark(BufferedImage im, int x, int y)
	{
		Color c = new Color(im.getRGB(x, y));
		return c.getRed() + c.getGreen() + c.getBlue() < 300;
	}
}
