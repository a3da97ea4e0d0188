package renvaza.visual;

import java.util.Vector;

import renvaza.expression.ExpressionType;
import renvaza.util.Action;

/**
 * Drives an alarm table from PLC variables instead of a status bar. Each slot holds one
 * expression; the slot numbers are the StatusBarAlarm button indices.
 */
class VisualAlarmTableVariableMonitor
{
	private VisualAlarmTable m_Table;
	private Vector[] m_vExpressions = new Vector[StatusBarAlarm.BTN_MAX];
	private boolean[] m_bLastValues = new boolean[StatusBarAlarm.BTN_MAX];

	VisualAlarmTableVariableMonitor(VisualAlarmTable table)
	{
		m_Table = table;
	}

	void setVariable(int nSlot, Vector vExpr)
	{
		m_vExpressions[nSlot] = vExpr;
	}

	/**
	 * Evaluates every slot and reports each change to the table. The acknowledge slots report only
	 * the change to true, so one switch of the variable acknowledges once.
	 */
	void checkStatus()
	{
		for (int i = 0; i < StatusBarAlarm.BTN_MAX; i++)
		{
			if (m_vExpressions[i] == null)
				continue;
			ExpressionType et = Action.doUPN(m_vExpressions[i]);
			boolean bValue = (et != null) && et.getBooleanValue();
			if (bValue == m_bLastValues[i])
				continue;
			m_bLastValues[i] = bValue;
			if (bValue || i > StatusBarAlarm.BTN_COMMITALL)
				m_Table.reactToStatusVarChange(i, bValue);
		}
	}
}
