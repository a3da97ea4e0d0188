package renvaza;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.Test;

/** intern connect_to: the files of another PLC and its visualisation. */
public class ConnectToTest
{
	@Test
	public void connectToLoadsTheOtherPlcsFilesAndShowsItsVisualisation() throws Exception
	{
		start("STATE_VISU");
		click(300, 40);
		// state_visu|plc2.xml: a blue rectangle
		waitFor(() -> Color.BLUE.equals(pixel(100, 60)));
		// visu_ini|plc2.xml holds download id 7
		assertEquals(7, s_rz.GetCurrentDownloadId());
		waitFor(() -> "|a|3|PLC2|".equals(s_srv.getLastRequest("a")));
	}
}
