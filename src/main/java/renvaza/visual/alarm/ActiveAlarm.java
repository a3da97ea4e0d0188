/*
 * Evaluates an alarm from parsed expression vectors held per AE_ index and tracks its state
 * transitions. checkAlarm computes the AE_STATE expression. The first evaluation sets the state
 * directly; later evaluations go through changeState, which stamps the time, snapshots the
 * AE_EXPRESSION value and runs the alarm class actions. While the alarm or its group is
 * deactivated, the state is forced to AS_NORM.
 */
package renvaza.visual.alarm;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.expression.ExpressionType;
import renvaza.expression.Variable;
import renvaza.util.Action;

public class ActiveAlarm extends Alarm
{
	/**
	 * Indexed by the AE_ constants; a null slot evaluates to 0.0, and a null deactivation slot
	 * means not deactivated.
	 */
	private Vector [] m_AlarmExpressions;
	private AlarmType m_at;
	private AlarmGroupAccessor m_agAccess;
	private String m_stAlarmGroupPath;
	/**
	 * Hash of the concatenated token strings of the AE_EXPRESSION vector; alarms with equal hashes
	 * compare as watching the same value.
	 */
	private int m_iExpressionHash;
	private int m_iAlarmEvent;
	private boolean m_bFirstTime;
	
	private double m_dValue;

	public ActiveAlarm()
	{
		m_AlarmExpressions = new Vector[AE_MAX];
		m_at = null;
		m_agAccess = new AlarmGroupAccessor(this);
		m_stAlarmGroupPath = "";
		m_bFirstTime = true;
	}

	public boolean checkAlarm()
	{
		boolean bResult = false;
		if (!isDeactivated() && !m_agAccess.getAlarmGroup().isDeactivated())
		{
			int iOldState = getState();
			double newState = getExpressionValue(AE_STATE);

			// The first evaluation adopts the computed state without running actions, but it still
			// reports a change.
			if (m_bFirstTime)
			{
				setState((int)newState);
				m_bFirstTime = false;
        		bResult = true;
			}
			else
			{
				bResult = changeState((int)newState);
			}
			if (getState() != iOldState)
				bResult = true;
		}
		else
		{
			// Reports a change only when the alarm was not already normal; for example, an AS_INTO
			// alarm returns true once and false on later checks.
			bResult = getState() != AS_NORM;
			setState(AS_NORM);
		}

		return bResult;
	}

	/**
	 * A missing deactivation expression, or one that evaluates to null, counts as not deactivated.
	 */
	public boolean isDeactivated()
	{
		if (m_AlarmExpressions[AE_DEACTIVATION] != null)
		{
			ExpressionType et = Action.doUPN(m_AlarmExpressions[AE_DEACTIVATION]); 
			if (et != null)
				return et.getBooleanValue();
		}
		return false;
	}

	public void acknowledge()
	{
		if (m_AlarmExpressions[AE_ACK] == null)
			return;

		// Writes "1" only when the acknowledge expression is a single variable whose online
		// location has type 0; any other expression is ignored.
		if(m_AlarmExpressions[AE_ACK].size() == 1 && m_AlarmExpressions[AE_ACK].elementAt(0) instanceof Variable )
		{
			Variable variable = (Variable)m_AlarmExpressions[AE_ACK].elementAt(0);
			VarLocation varLoc = RenvaZa.getOnlineLayer().getVarLocation(variable.getVariable());
			if (varLoc != null && varLoc.getType() == 0)
			{
				RenvaZa.getOnlineLayer().writeValue(variable.getVariable(), "1");
				return;
			}
		}
	}

	public int getAlarmEvent()
	{
		return m_iAlarmEvent;
	}

	/**
	 * On a real transition this records the event, time and AE_EXPRESSION value, then runs the
	 * class actions. getExpressionValue(AE_EXPRESSION) returns the value at the last transition,
	 * not the live value.
	 */
	public synchronized boolean changeState(int iAlarmEvent)
	{
		if (getState() != iAlarmEvent)
		{
			m_iAlarmEvent = iAlarmEvent;
			setState(iAlarmEvent);
			setDate(new Date());
			m_dValue = getExpressionValueEx(AE_EXPRESSION);
			getAlarmClass().doActions(this);
		
			return true;
		}
		return false;
	}

	private void ChangeLoLoHiHi()
	{
		m_agAccess.getAlarmGroup().updateLoLoHiHi(this);
	}

	/**
	 * Storing an AE_EXPRESSION vector also refreshes m_iExpressionHash, so expr must be non-null
	 * for that index.
	 */
	public void setAlarmExpression(Vector expr, int iInd)
	{
		m_AlarmExpressions[iInd] = expr;
		if (iInd == AE_EXPRESSION)
		{
			String stExprTemp = "";
			Enumeration myEnum = expr.elements();
			while (myEnum.hasMoreElements())
				stExprTemp += ((ExpressionType)myEnum.nextElement()).toString();
			m_iExpressionHash = stExprTemp.hashCode();
		}		
	}

	public boolean compareValueExpressions(Alarm other)
	{
		if (other instanceof ActiveAlarm)
			return m_iExpressionHash == ((ActiveAlarm)other).m_iExpressionHash;
		else
			return false;
	}

	public void setAlarmType(int iType)
	{
		super.setAlarmType(iType);
		m_at = AlarmTypeFactory.createAlarmType(iType);
	}

	public void setAlarmGroup(String stag)
	{
		m_stAlarmGroupPath = stag;
	}

	public double getExpressionValue(int iInd)
	{
		if (iInd == AE_EXPRESSION)
			return m_dValue;

		return getExpressionValueEx(iInd);
	}

	/**
	 * Evaluates the stored expression live: Boolean results map to 1.0 or 0.0, other values are
	 * read as Number, and a missing slot or null result gives 0.0.
	 */
	public double getExpressionValueEx(int iInd)
	{
		if (m_AlarmExpressions[iInd] == null)
			return 0.0;
		ExpressionType et = Action.doUPN(m_AlarmExpressions[iInd]); 
		if (et == null)
			return 0.0;
		Object obj = et.getValue();
		if (obj != null)
		{
			if (obj instanceof Boolean)
				return ((Boolean)obj).booleanValue() ? 1.0 : 0.0;
			else
				return ((Number)et.getValue()).doubleValue();
		}
		return 0.0;
	}

    public AlarmGroup loadAlarmGroup()
    {
		// When no group matches the path, a new AlarmGroup is returned; it is not added to the
		// configuration here.
		AlarmGroup ag = RenvaZa.getAlarmConfig().getAlarmGroups().getAlarmGroupByPath(m_stAlarmGroupPath);
		if (ag == null)
		{
			ag = new AlarmGroup();
			if (RenvaZa.DEBUG)
				System.out.println("AlarmGroup " + m_stAlarmGroupPath + " nicht vorhanden. Neue Erstellt!");
		}
		return ag;
	}

    public AlarmGroup getAlarmGroup()
    {
		return m_agAccess.getAlarmGroup();
	}

    public String getStoreString()
	{
		String stRet = super.getStoreString();
		// Appends the five values AE_EXPRESSION through AE_DEACTIVATION; AE_EXPRESSION is taken
		// from the transition snapshot.
		for (int i = 0; i <= AE_DEACTIVATION; i++)
			stRet += getExpressionValue(i) + ";";

		return stRet;
	}
}
