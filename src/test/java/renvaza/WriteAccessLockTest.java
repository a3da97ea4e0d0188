package renvaza;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** WRITEACCESSLOCK=TRUE: reads and writes with the client id, refused while another client holds write access. */
public class WriteAccessLockTest
{
	@Test
	public void valuesAreDrawnAndToggledUntilAnotherClientHoldsWriteAccess() throws Exception
	{
		start("PLC_VISU", "PLC1", "0,0,800,600", "200", "FALSE", "FALSE", "FALSE", "FALSE", "FALSE", "2000", "TRUE");
		s_srv.setValue("PLC1.counter", "5");
		s_srv.setValue("PLC1.lamp", "1");
		waitFor(() -> "5".equals(value("counter")) && Color.RED.equals(pixel(100, 60)));
		click(100, 200);
		waitFor(() -> "0".equals(s_srv.getValue("PLC1.lamp")) && Color.GREEN.equals(pixel(100, 60)));
		// another client takes write access: the program reads its id, and the program's write does not land
		HttpURLConnection con = (HttpURLConnection)new URL("http://127.0.0.1:" + s_srv.getPort() + "/").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write("|d|0|7|".getBytes());
		assertEquals(200, con.getResponseCode());
		waitFor(() -> "7".equals(value("currentwriteaccessclientid")));
		click(100, 200);
		// the refused write takes its value back on the client
		assertEquals("0", value("lamp"));
		waitFor(() -> s_srv.getLastRequest("c").endsWith("|1|"));
		Thread.sleep(500);
		assertEquals("0", s_srv.getValue("PLC1.lamp"));
	}
}
