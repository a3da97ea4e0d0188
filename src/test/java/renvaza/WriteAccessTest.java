package renvaza;

import static renvaza.PlcBench.*;

import org.junit.Test;

/** The write access commands of a visualisation's buttons, all sent through the same call. */
public class WriteAccessTest
{
	@Test
	public void aWriteAccessButtonSendsItsRequest() throws Exception
	{
		start("STATE_VISU");
		click(100, 100);
		waitFor(() -> "|d|0|-1|".equals(s_srv.getLastRequest("d")));
	}
}
