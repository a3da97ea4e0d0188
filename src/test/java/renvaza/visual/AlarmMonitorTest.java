package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static renvaza.PlcBench.*;
import static renvaza.visual.AlarmTest.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.visual.alarm.AlarmList;

/** the alarm tables without a status line of stubs/plc/alarm_monitor.xml */
public class AlarmMonitorTest
{
	static final Color CYAN = new Color(0, 255, 255);

	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ALARM_MONITOR");
	}

	@Before
	public void allAlarmsNormal() throws Exception
	{
		new AlarmTest().allAlarmsNormal();
	}

	@Test
	public void eachTableFiltersByPriorityAndClassAndSortsByItsColumn() throws Exception
	{
		// fault ERROR 10 INTO, level WARNING 5 ACK, flow WARNING 20 INTO, pressure ERROR 30 OUTOF
		setAlarms("1", "2", "1", "4");
		// all alarms by state, ascending
		waitFor(() -> Color.GREEN.equals(pixel(250, 100)));
		assertEquals(CYAN, pixel(250, 80));
		// priority 6..25 of both classes by priority, ascending
		assertEquals(Color.RED, pixel(180, 200));
		assertEquals(ORANGE, pixel(180, 220));
		assertEquals(VisualTable.GrayWindows, pixel(180, 240));
		// class WARNING by priority, descending
		assertEquals(ORANGE, pixel(180, 360));
		assertEquals(CYAN, pixel(180, 380));
		assertEquals(VisualTable.GrayWindows, pixel(180, 400));
		// priority 6..25 without classes: fault and flow
		AlarmList al = ((VisualAlarmTable)s_rz.getVisualList().getVisualElem(1)).getAlarmGroup().getActiveAlarms();
		assertEquals(2, al.getFilteredAlarmList(new Vector(), 6, 25).getCount());
	}

	@Test
	public void theSmallTableScrollsAndShowsItsRowsFromTheTopOnceTheyFit() throws Exception
	{
		// 520,10-790,90 by priority, ascending: level, flow, pressure; three alarms take the
		// vertical slider, whose down arrow scrolls by one
		setAlarms("0", "1", "1", "4");
		waitFor(() -> small().m_iRowCount == 3 && small().m_VertSlider != null);
		click(781, 65);
		waitFor(() -> Color.GREEN.equals(pixel(530, 60)));
		// Message narrowed from 250 to 180: the sliders are rebuilt and the rows stay scrolled
		VisualTableSlider vts = small().m_VertSlider;
		mouse(MouseEvent.MOUSE_PRESSED, 770, 40);
		mouse(MouseEvent.MOUSE_DRAGGED, 700, 40);
		mouse(MouseEvent.MOUSE_RELEASED, 700, 40);
		waitFor(() -> small().m_VertSlider != vts);
		Thread.sleep(1000);
		assertEquals(Color.GREEN, pixel(530, 60));
		// level and flow fit: the slider goes and both show from the top, and the horizontal
		// slider takes the whole width
		setAlarms("0", "1", "1", "0");
		waitFor(() -> ORANGE.equals(pixel(530, 40)) && ORANGE.equals(pixel(530, 60)) && Color.BLACK.equals(pixel(781, 81)));
		// scrolled right by a column, the three narrow ones all show, and stay so
		click(781, 81);
		waitFor(() -> Color.BLACK.equals(pixel(580, 32)) && ORANGE.equals(pixel(740, 32)));
		setAlarms("0", "2", "1", "0");
		waitFor(() -> CYAN.equals(pixel(740, 32)));
		assertEquals(Color.BLACK, pixel(580, 32));
	}

	static VisualAlarmTable small()
	{
		return (VisualAlarmTable)s_rz.getVisualList().getVisualElem(3);
	}

	@Test
	public void theMonitorVariablesAcknowledgeAllAndShowTheHistory() throws Exception
	{
		// the table of the group Plant/Pump, which the configuration lacks, takes the same variables
		// and the program reports no error
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream psOut = System.out;
		System.setOut(new PrintStream(baos, true));
		setAlarms("0", "1", "1", "0");
		waitFor(() -> ORANGE.equals(pixel(250, 60)));
		s_srv.setValue("PLC1.alarm_cmd_ackall", "1");
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.alarm_ack_level")) && "1".equals(s_srv.getValue("PLC1.alarm_ack_flow")));
		s_srv.setValue("PLC1.alarm_cmd_ackall", "0");
		// the history by state: two INTO, then the ACK of Pump fault
		s_srv.setValue("PLC1.alarm_cmd_history", "1");
		waitFor(() -> YELLOW.equals(pixel(250, 80)));
		s_srv.setValue("PLC1.alarm_cmd_history", "0");
		waitFor(() -> VisualTable.GrayWindows.equals(pixel(250, 80)));
		System.setOut(psOut);
		assertFalse(baos.toString(), baos.toString().contains("Exception"));
	}
}
