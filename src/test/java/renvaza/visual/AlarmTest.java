/*
 * Starts ALARM_TABLE against the PlcBench server s_srv, then drives alarm variables there and
 * checks the alarm group, the table's columns and pixel colours, the acknowledge variables and any
 * message box. setAlarms writes the four state variables in ALARMS order. Before each test,
 * allAlarmsNormal resets states and acknowledgements and waits until the group exists with no
 * active alarm, so each test starts from an empty table. AlarmMonitorTest reuses these helpers and
 * constants.
 */
package renvaza.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renvaza.PlcBench.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.MessageBoxPanel;
import renvaza.visual.alarm.Alarm;
import renvaza.visual.alarm.AlarmConfig;
import renvaza.visual.alarm.AlarmGroup;
import renvaza.visual.alarm.AlarmList;
import renvaza.visual.alarm.RateOfChangeAlarmType;

/** stubs/plc/alm_ini.xml's alarms in the table with a status line of stubs/plc/alarm_table.xml */
public class AlarmTest
{
	/**
	 * The index order is the argument order of setAlarms and the suffix of the alarm_state_ and
	 * alarm_ack_ variables.
	 */
	static final String[] ALARMS = {"fault", "level", "flow", "pressure"};
	static final Color YELLOW = new Color(255, 255, 0);
	static final Color ORANGE = new Color(255, 128, 0);

	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ALARM_TABLE");
	}

	@Before
	public void allAlarmsNormal() throws Exception
	{
		setAlarms("0", "0", "0", "0");
		for (int i = 0; i < ALARMS.length; i++)
			s_srv.setValue("PLC1.alarm_ack_" + ALARMS[i], "0");
		// Waiting on the group as well as on the count covers the start, when the table may not
		// yet hold a group.
		waitFor(() -> table().getAlarmGroup() != null && table().getAlarmGroup().getActiveAlarms().getCount() == 0);
		// Otherwise a box left open by an earlier test would give messageBoxText stale text.
		closeMessageBoxes();
	}

	@Test
	public void classesGroupsAndAlarmsAreLoadedAtStartAndAfterAReload() throws Exception
	{
		// Kept so the reloaded configuration can be told apart from this one by identity.
		AlarmConfig ac = RenvaZa.getAlarmConfig();
		// gone alarms run no message action
		setAlarms("4", "4", "4", "4");
		waitFor(() -> table().getAlarmGroup().getActiveAlarms().getCount() == 4);
		Set<String> setTypes = new HashSet<String>();
		AlarmList al = table().getAlarmGroup().getActiveAlarms();
		for (int i = 0; i < 4; i++)
			setTypes.add(al.getAlarm(i).getAlarmTypeString() + " " + al.getAlarm(i).getAlarmClass());
		// A set, so the order of the active list does not matter.
		assertEquals(Set.of("DIG=1 ERROR", "HI WARNING", "DEV+ WARNING", "ROC ERROR"), setTypes);
		// the group's deactivation puts its alarms to normal
		s_srv.setValue("PLC1.alarm_group_off", "1");
		waitFor(() -> table().getAlarmGroup().getActiveAlarms().getCount() == 0);
		s_srv.setValue("PLC1.alarm_group_off", "0");
		waitFor(() -> table().getAlarmGroup().getActiveAlarms().getCount() == 4);

		// a new PLC program: the client reloads and takes the new alarm configuration
		Path pAlm = new File(s_fDir, "alm_ini.xml").toPath();
		// The alarm file changes before the download id, so the reload the id change starts reads
		// the new message.
		Files.writeString(pAlm, Files.readString(pAlm).replace(">Level high<", ">Level very high<"));
		Path pIni = new File(s_fDir, "visu_ini.xml").toPath();
		Files.writeString(pIni, Files.readString(pIni).replace("<download-id>1<", "<download-id>2<"));
		// The wait needs a new AlarmConfig, a loaded list, the table bound to plant/tank of that
		// new configuration, and all four alarms active again.
		waitFor(() -> RenvaZa.getAlarmConfig() != ac && OnlineLayer.getCurrentVisualList() != null
			&& table().getAlarmGroup() != null && table().getAlarmGroup() == RenvaZa.getAlarmConfig().getAlarmGroups().getAlarmGroupByPath("plant/tank")
			&& table().getAlarmGroup().getActiveAlarms().getCount() == 4);
		al = table().getAlarmGroup().getActiveAlarms();
		Set<String> setMessages = new HashSet<String>();
		for (int i = 0; i < 4; i++)
			setMessages.add(al.getAlarm(i).getMessage());
		assertTrue(setMessages.contains("Level very high"));
	}

	@Test
	public void aStateChangeInThePlcShowsInTheTableWithTheClassColours() throws Exception
	{
		// The alarm's value, which column 6 shows as 1.0.
		s_srv.setValue("PLC1.alarm_fault", "1");
		setAlarms("1", "0", "0", "0");
		waitFor(() -> Color.RED.equals(pixel(355, 40)));
		Alarm alarm = table().getAlarmGroup().getActiveAlarms().getAlarm(0);
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), table().getAlarmColumn(0).getTypeText(alarm));
		assertTrue(table().getAlarmColumn(1).getTypeText(alarm).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Pump fault", table().getAlarmColumn(2).getTypeText(alarm));
		assertEquals("INTO", table().getAlarmColumn(5).getTypeText(alarm));
		assertEquals("1.0", table().getAlarmColumn(6).getTypeText(alarm));
		// States 2, 4 and 0 turn the first row yellow, green and finally the empty gray.
		setAlarms("2", "0", "0", "0");
		waitFor(() -> YELLOW.equals(pixel(355, 40)));
		setAlarms("4", "0", "0", "0");
		waitFor(() -> Color.GREEN.equals(pixel(355, 40)));
		setAlarms("0", "0", "0", "0");
		waitFor(() -> VisualTable.GrayWindows.equals(pixel(355, 40)));
	}

	@Test
	public void theStatusLineButtonsAcknowledgeTheSelectedAndAllAlarms() throws Exception
	{
		// sorted by priority, highest first: flow (20), level (5)
		setAlarms("0", "1", "1", "0");
		waitFor(() -> ORANGE.equals(pixel(355, 60)));
		// Selects the second row, level. The button at 115 acknowledges only the selected alarm,
		// and the one at 300 acknowledges all of them.
		mouse(MouseEvent.MOUSE_CLICKED, 355, 60);
		click(115, 233);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.alarm_ack_level")));
		assertEquals("0", s_srv.getValue("PLC1.alarm_ack_flow"));
		click(300, 233);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.alarm_ack_flow")));
	}

	@Test
	public void theHistoryButtonShowsThePastAlarmsOfTheGroupsDatabase() throws Exception
	{
		// stubs/plc/alarm_tank.alm: Pump fault INTO and ACK (priority 10), Level high INTO (5)
		click(490, 233);
		// In the history the third row is level's INTO in orange, and the first two hold fault's
		// INTO and ACK in either order.
		waitFor(() -> ORANGE.equals(pixel(355, 80)));
		Set<Color> setColors = Set.of(pixel(355, 40), pixel(355, 60));
		assertEquals(Set.of(Color.RED, YELLOW), setColors);
		click(490, 233);
		waitFor(() -> VisualTable.GrayWindows.equals(pixel(355, 40)));
	}

	@Test
	public void theMessageActionOpensAMessageBoxWithTheAlarmsTextOnlyForItsEvents() throws Exception
	{
		s_srv.setValue("PLC1.alarm_pressure", "7.5");
		setAlarms("0", "0", "0", "1");
		waitFor(() -> messageBoxText() != null);
		assertEquals("Pressure rising fast (7.5) INTO", messageBoxText());
		closeMessageBoxes();
		// the action's event flag is INTO only
		setAlarms("0", "0", "0", "2");
		waitFor(() -> YELLOW.equals(pixel(355, 40)));
		assertNull(messageBoxText());
	}

	@Test
	public void aRateOfChangeIsMeasuredFromTheSampleOfTheLastCheck() throws Exception
	{
		// value, limit 1 per second; state NORM, then INTO
		double[] adValues = {0, 1, 0, 0};
		int[] anState = {Alarm.AS_NORM};
		Alarm alarm = new Alarm()
		{
			public double getExpressionValue(int iInd)
			{
				return adValues[iInd];
			}

			public int getState()
			{
				return anState[0];
			}
		};
		RateOfChangeAlarmType roc = new RateOfChangeAlarmType(Alarm.AT_ROC);
		// The first check has no earlier sample and returns 0.
		assertEquals(0, roc.checkMe(alarm));
		Thread.sleep(50);
		adValues[0] = 10;
		// A rise of 10 in about 50 ms is roughly 200 per second, far over the limit.
		assertEquals(Alarm.AS_INTO, roc.checkMe(alarm));
		// the value stands still from the rise on
		anState[0] = Alarm.AS_INTO;
		Thread.sleep(50);
		// Measured from the first sample, the rate would still be about 100 per second. OUTOF
		// shows that the value is compared with the previous check's sample, where it was already
		// 10.
		assertEquals(Alarm.AS_OUTOF, roc.checkMe(alarm));
	}

	static VisualAlarmTable table()
	{
		return (VisualAlarmTable)s_rz.getVisualList().getVisualElem(0);
	}

	/** the state variables of fault, level, flow and pressure */
	static void setAlarms(String... astStates)
	{
		// Fewer than four arguments throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ALARMS.length; i++)
			s_srv.setValue("PLC1.alarm_state_" + ALARMS[i], astStates[i]);
	}

	/** the text line of the open message box, null if none is open */
	static String messageBoxText()
	{
		// Only top-level components are searched, and only a visible MessageBoxPanel counts.
		for (Component c : s_rz.getComponents())
		{
			if (c instanceof MessageBoxPanel && c.isVisible())
			{
				// the first label is the title
				Component[] ac = ((MessageBoxPanel)c).getComponents();
				for (int i = 1; i < ac.length; i++)
					if (ac[i] instanceof Label)
						return ((Label)ac[i]).getText();
			}
		}
		return null;
	}

	/** presses OK on each open message box */
	static void closeMessageBoxes() throws Exception
	{
		// Every MessageBoxPanel is pressed, whether it is visible or not.
		for (Component c : s_rz.getComponents())
		{
			if (c instanceof MessageBoxPanel)
				press((MessageBoxPanel)c, "OK");
		}
	}
}
