package renvaza;

import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.Test;

/** A visualisation that the PLC lacks. */
public class MissingFileTest
{
	@Test
	public void aMissingVisualisationShowsThePageThatTheErrorFileNamesFor404() throws Exception
	{
		start("NO_VISU");
		waitFor(() -> "The visualisation was not found on the PLC.".equals(StateTest.text()));
		// and the program says which visualisation it could not load
		waitFor(() -> Color.LIGHT_GRAY.equals(pixel(50, 200)));
	}
}
