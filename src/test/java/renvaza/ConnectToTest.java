package renvaza;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.Test;

/** intern connect_to: the files, the visualisation and the values of another PLC. */
public class ConnectToTest
{
	@Test
	public void connectToLoadsTheOtherPlcsFilesAndShowsItsVisualisation() throws Exception
	{
		start("STATE_VISU");
		s_srv.setValue("PLC1.lamp", "0");
		s_srv.setValue("PLC2.lamp", "1");
		click(300, 40);
		// state_visu|plc2.xml: a rectangle blue while PLC2's lamp is on, and its toggle
		waitFor(() -> Color.BLUE.equals(pixel(100, 60)));
		click(110, 140);
		waitFor(() -> "0".equals(s_srv.getValue("PLC2.lamp")));
		assertEquals("0", s_srv.getValue("PLC1.lamp"));
		// visu_ini|plc2.xml holds download id 7
		assertEquals(7, s_rz.GetCurrentDownloadId());
		waitFor(() -> "|a|3|PLC2|".equals(s_srv.getLastRequest("a")));
	}
}
