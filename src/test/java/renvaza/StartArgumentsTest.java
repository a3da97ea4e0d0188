package renvaza;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Rectangle;

import org.junit.Test;

/** The arguments of main after the URL: start visualisation, PLC, frame bounds, update time. */
public class StartArgumentsTest
{
	@Test
	public void theFrameBoundsAndTheUpdateTimeTakeEffect() throws Exception
	{
		start("PLC_VISU", "PLC1", "10,20,640,480", "5");
		assertEquals(new Rectangle(10, 20, 640, 480), RenvaZa.m_fFrame.getBounds());
		// an update time below 20 ms is raised to 20 ms
		assertEquals(20, RenvaZa.getOnlineLayer().getUpdateTime());
	}
}
