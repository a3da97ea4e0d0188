package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** ELEM_TABLE: an array table over level[0..9] and temp[0..9], with a template in its second column. */
public class TableTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ELEM_TABLE");
	}

	@Test
	public void arrayTableShowsTheArrayWritesTheSelectionAndScrolls() throws Exception
	{
		// the template cell of row 1 takes its alarm colour from level[1]
		s_srv.setValue("PLC1.level[1]", "1");
		waitForPixel(250, 75, Color.RED);
		waitForPixel(250, 115, Color.WHITE);
		// and its right edge from temp[2]
		s_srv.setValue("PLC1.temp[2]", "-50");
		waitForPixel(250, 95, VisualTable.GrayWindows);
		waitForPixel(200, 95, Color.WHITE);
		// the text cell of row 3 shows level[3]
		int nBlack = count(62, 102, 96, 16, Color.BLACK);
		s_srv.setValue("PLC1.level[3]", "88888");
		waitFor(() -> count(62, 102, 96, 16, Color.BLACK) > nBlack + 20);
		// a cell writes its column and row, a row number its row alone
		click(200, 110);
		waitFor(() -> "3".equals(s_srv.getValue("PLC1.row")));
		assertEquals("1", s_srv.getValue("PLC1.column"));
		click(40, 70);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.row")) && "-1".equals(s_srv.getValue("PLC1.column")));
		// five rows fit: the slider's down arrow scrolls row 9 into the last line
		s_srv.setValue("PLC1.level[9]", "1");
		waitForPixel(250, 135, Color.WHITE);
		for (int i = 0; i < 5; i++)
			click(312, 132);
		waitForPixel(250, 135, Color.RED);
	}

	@Test
	public void aColumnWidenedPastTheTableScrollsAndNarrowedBackShowsAllColumns() throws Exception
	{
		// Temp's right border (260) dragged to 330: the horizontal slider comes, and its right
		// arrow scrolls Temp to the first place (60-230)
		mouse(MouseEvent.MOUSE_PRESSED, 260, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 330, 50);
		mouse(MouseEvent.MOUSE_RELEASED, 330, 50);
		waitForPixel(297, 132, Color.BLACK);
		click(297, 132);
		waitForPixel(250, 50, VisualTable.GrayWindows);
		// narrowed back, all columns fit: the slider goes and Level is the first again
		mouse(MouseEvent.MOUSE_PRESSED, 230, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 160, 50);
		mouse(MouseEvent.MOUSE_RELEASED, 160, 50);
		waitFor(() -> Color.WHITE.equals(pixel(250, 50)) && VisualTable.GrayWindows.equals(pixel(297, 132)));
	}
}
