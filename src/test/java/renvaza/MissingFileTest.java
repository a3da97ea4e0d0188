package renvaza;

import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.Test;

import renvaza.util.TypeTextField;

/** A visualisation that the PLC lacks. */
public class MissingFileTest
{
	@Test
	public void aMissingVisualisationShowsThePageThatTheErrorFileNamesFor404() throws Exception
	{
		start("NO_VISU");
		waitFor(() -> "The visualisation was not found on the PLC.".equals(shownText()));
		// and the program says which visualisation it could not load
		waitFor(() -> Color.LIGHT_GRAY.equals(pixel(50, 200)));
		// and again for a second one, after a visualisation was loaded
		s_rz.loadVisualisation("INPUT_VISU", null, null, null, false, "");
		waitFor(() -> shownText() == null);
		s_rz.loadVisualisation("NO_VISU_2", null, null, null, false, "");
		waitFor(() -> "The visualisation was not found on the PLC.".equals(shownText()));
		// and again after a text field was opened and closed beside the page
		waitFor(() -> !RenvaZa.getOnlineLayer().isLoadingVisualization());
		enter(100, 110, "5");
		waitFor(() -> part(s_rz, TypeTextField.class, 0) == null);
		s_rz.loadVisualisation("NO_VISU_3", null, null, null, false, "");
		waitFor(() -> "The visualisation was not found on the PLC.".equals(shownText()));
	}
}
