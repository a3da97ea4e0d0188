package renvaza;

import static renvaza.PlcBench.*;

import org.junit.Test;

/** The write access commands of a visualisation's buttons. */
public class WriteAccessTest
{
	@Test
	public void theWriteAccessButtonsSendTheirRequests() throws Exception
	{
		start("STATE_VISU");
		click(100, 100);
		waitFor(() -> "|d|0|-1|".equals(s_srv.getLastRequest("d")));
		click(100, 160);
		waitFor(() -> "|d|1|-1|".equals(s_srv.getLastRequest("d")));
		click(100, 220);
		waitFor(() -> "|d|2|-1|".equals(s_srv.getLastRequest("d")));
	}
}
