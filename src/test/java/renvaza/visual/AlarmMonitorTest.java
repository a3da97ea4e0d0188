package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static renvaza.PlcBench.*;
import static renvaza.visual.AlarmTest.*;

import java.awt.Color;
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
	public void theMonitorVariablesAcknowledgeAllAndShowTheHistory() throws Exception
	{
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
	}
}
