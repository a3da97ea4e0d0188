package renvaza;

import static org.junit.Assert.assertNull;
import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.Test;

/** USEFIXSOCKETCONNECTION=TRUE: after its login the monitoring goes on over the fixed socket connection. */
public class FixSocketTest
{
	@Test
	public void theMonitoringGoesOnOverTheFixedSocketConnection() throws Exception
	{
		start("PLC_VISU", "PLC1", "0,0,800,600", "200", "FALSE", "FALSE", "TRUE");
		for (int i = 1; i <= 3; i++)
		{
			String stCounter = String.valueOf(i);
			Color color = i % 2 == 1 ? Color.RED : Color.GREEN;
			s_srv.setValue("PLC1.counter", stCounter);
			s_srv.setValue("PLC1.lamp", String.valueOf(i % 2));
			// each change reaches the variable and the element, and the connection is never lost
			waitFor(() ->
			{
				assertNull(shownText());
				return stCounter.equals(value("counter")) && color.equals(pixel(100, 60));
			});
		}
	}
}
