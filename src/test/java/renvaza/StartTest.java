package renvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.awt.Frame;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program started by main against the stand-in: start, monitoring and writing. */
public class StartTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start();
	}

	@Test
	public void startLoadsAndDrawsTheStartVisualisation() throws Exception
	{
		assertEquals("PLC_VISU", s_rz.getVisualList().getName());
		assertTrue(s_rz.getVisualList().getVisualElem(2) != null);
		// lamp FALSE: green fill
		waitFor(() -> Color.GREEN.equals(pixel(100, 60)));
		// the frame can be closed
		Frame frame = (Frame)s_rz.getParent();
		assertTrue(Arrays.asList(frame.getWindowListeners()).contains(s_rz));
	}

	@Test
	public void aValueChangedInThePlcReachesTheVariableAndTheElement() throws Exception
	{
		s_srv.setValue("PLC1.counter", "42");
		s_srv.setValue("PLC1.lamp", "1");
		waitFor(() -> "42".equals(value("counter")));
		waitFor(() -> Color.RED.equals(pixel(100, 60)));
		s_srv.setValue("PLC1.lamp", "0");
		waitFor(() -> Color.GREEN.equals(pixel(100, 60)));
	}

	@Test
	public void aClickOnTheToggleButtonWritesTheToggledBool() throws Exception
	{
		waitFor(() -> "0".equals(value("lamp")));
		click(100, 200);
		// a write that landed keeps its value on the client
		assertEquals("1", value("lamp"));
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.lamp")));
		waitFor(() -> "1".equals(value("lamp")));
		click(100, 200);
		waitFor(() -> "0".equals(s_srv.getValue("PLC1.lamp")));
	}
}
