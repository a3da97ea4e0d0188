package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static renvaza.PlcBench.*;

import org.junit.Test;

/** USEFIXSOCKETCONNECTION and WRITEACCESSLOCK=TRUE: the login on the fixed socket hands the client its id, kept while the monitoring goes on there. */
public class FixSocketWriteAccessLockTest
{
	@Test
	public void theLoginHandsTheClientIdAndTheMonitoringGoesOn() throws Exception
	{
		start("PLC_VISU", "PLC1", "0,0,800,600", "200", "FALSE", "FALSE", "TRUE", "FALSE", "FALSE", "2000", "TRUE");
		waitFor(() -> !"-1".equals(value("currentclientid")));
		String stClientId = value("currentclientid");
		for (int i = 1; i <= 3; i++)
		{
			String stCounter = String.valueOf(i);
			s_srv.setValue("PLC1.counter", stCounter);
			waitFor(() -> stCounter.equals(value("counter")));
			// no new login, no lost connection
			assertEquals(stClientId, value("currentclientid"));
			assertNull(shownText());
		}
	}
}
