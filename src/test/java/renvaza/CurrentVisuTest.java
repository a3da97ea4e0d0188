package renvaza;

import static renvaza.PlcBench.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** USECURRENTVISU: the shown visualisation follows the PLC's currentvisu, and a zoom writes it. */
public class CurrentVisuTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("STATE_VISU", "PLC1", "0,0,800,600", "200", "TRUE");
	}

	@Test
	public void aZoomWritesTheCurrentVisuAndThePlcsCurrentVisuIsShown() throws Exception
	{
		waitFor(() -> "STATE_VISU".equals(s_srv.getValue("PLC1.currentvisu")));
		// the Back button zooms to PLC_VISU
		click(100, 40);
		waitFor(() -> "PLC_VISU".equals(s_srv.getValue("PLC1.currentvisu")));
		s_srv.setValue("PLC1.currentvisu", "STATE_VISU");
		waitFor(() -> "STATE_VISU".equals(s_rz.getVisualList().getName()));
	}
}
