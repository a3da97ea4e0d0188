package renvaza;

import static renvaza.PlcBench.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** AUTORELOAD (main's seventh argument): a visualisation changed on the PLC is loaded again. */
public class AutoReloadTest
{
	@Test
	public void aChangedVisualisationIsLoadedAgain() throws Exception
	{
		start("PLC_VISU", "PLC1", "0,0,800,600", "200", "FALSE", "TRUE");
		waitFor(() -> Color.GREEN.equals(pixel(100, 60)));
		// the lamp's FALSE colour becomes blue
		File fVisu = new File(s_fDir, "plc_visu.xml");
		Files.writeString(fVisu.toPath(), Files.readString(fVisu.toPath()).replace("<const>65280</const>", "<const>16711680</const>"));
		waitFor(() -> Color.BLUE.equals(pixel(100, 60)));
	}
}
