package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import plcstandin.PlcWebServer;

/** The PLC's state, a lost connection and a new download, as the program shows them. */
public class StateTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		// PLC state read every 300 ms
		start("PLC_VISU", "PLC1", "0,0,800,600", "200", "FALSE", "FALSE", "FALSE", "FALSE", "FALSE", "300");
	}

	static void setState(String stState) throws Exception
	{
		// The state file sits in the served directory; as the tests show, 1 is shown as stopped, 5
		// as error and 0 as running.
		Files.writeString(new File(s_fDir, "plc_state").toPath(), stState);
	}

	@Test
	public void aStoppedOrFailedPlcIsShownUntilItRunsAgain() throws Exception
	{
		setState("1");
		waitFor(() -> "PLC stopped".equals(shownText()));
		setState("0");
		waitFor(() -> shownText() == null);
		setState("5");
		waitFor(() -> "PLC error".equals(shownText()));
		setState("0");
		waitFor(() -> shownText() == null);
	}

	@Test
	public void aLostConnectionIsShownAndMonitoringGoesOnWhenThePlcAnswersAgain() throws Exception
	{
		int nPort = s_srv.getPort();
		s_srv.stop();
		waitFor(() -> "Connection to PLC lost".equals(shownText()));
		// Restarted on the same port, since the program keeps the URL it was started with.
		s_srv = PlcWebServer.start(s_fDir, nPort);
		s_srv.setValue("PLC1.counter", "17");
		waitFor(() -> "17".equals(value("counter")));
		waitFor(() -> shownText() == null);
	}

	@Test
	public void aNewDownloadIsShownAndReloadsTheFilesAndTheVisualisation() throws Exception
	{
		VisualList vlBefore = s_rz.getVisualList();
		File fIni = new File(s_fDir, "visu_ini.xml");
		Files.writeString(fIni.toPath(), Files.readString(fIni.toPath()).replace("<download-id>1<", "<download-id>2<"));
		waitFor(() -> "New PLC program - reloading".equals(shownText()));
		// the text stays until the files are loaded again
		waitFor(() ->
		{
			boolean bShown = shownText() != null;
			boolean bReloaded = s_rz.getVisualList() != vlBefore;
			// At each poll the text must still be shown or the new list be loaded, so the page
			// never clears before the reload.
			assertTrue(bShown || bReloaded);
			return bReloaded;
		});
		waitFor(() -> shownText() == null);
		assertEquals(2, s_rz.GetCurrentDownloadId());
		assertEquals("PLC_VISU", s_rz.getVisualList().getName());
		s_srv.setValue("PLC1.counter", "23");
		waitFor(() -> "23".equals(value("counter")));
	}
}
