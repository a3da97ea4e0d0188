/*
 * Stores a type code per alarm-table column that decides which alarm field its cells show.
 * VisualAlarmTable.paint uses getType to choose image drawing for ATC_BMP columns and getTypeText
 * for all others.
 */
package renvaza.visual;

import renvaza.visual.alarm.Alarm;
import renvaza.visual.alarm.AlarmDateTimeFormater;

public class VisualAlarmTableColumn extends VisualTableColumn
{
	public static final int ATC_BMP=0;
    public static final int ATC_DATE=1;
    public static final int ATC_TIME=2;
    public static final int ATC_EXPRESSION=3;
    public static final int ATC_VALUE=4;
    public static final int ATC_MESSAGE=5;
    public static final int ATC_PRIORITY=6;
    public static final int ATC_TYPE=7;
    public static final int ATC_CLASS=8;
    public static final int ATC_STATE=9;
    public static final int ATC_TARGETVALUE=10;
    public static final int ATC_DEADBAND=11;

    public static final int ATS_NORM=0;
    public static final int ATS_INTO=1;
    public static final int ATS_OUTOF=2;
    public static final int ATS_ACK=3;

    private int m_iColType;

    /**
     * Created through VisualAlarmTable.addColumn, which supplies the running column number.
     */
    VisualAlarmTableColumn(String colText, int colSize, int colNr, VisualTable parent, int colType)
    {
        super(colText, colSize, colNr, parent);
        m_iColType=colType;
    }

    public int getType()
    {
        return(m_iColType);
    }

    /**
     * Date and time are formatted from the alarm's date. Numeric fields use Double.toString, so
     * 12.5 becomes "12.5". ATC_BMP and any unknown code give an empty string, so such a cell shows
     * only its background.
     */
    public String getTypeText(Alarm curAlarm)
    {
        
        switch (m_iColType){
	    case ATC_BMP: return "";
	    case ATC_DATE: return new AlarmDateTimeFormater(curAlarm.getDate()).formatDate();
	    case ATC_TIME: return new AlarmDateTimeFormater(curAlarm.getDate()).formatTime();
	    case ATC_EXPRESSION: return curAlarm.getAlarmExpressionString();
	    case ATC_VALUE: return Double.toString(curAlarm.getExpressionValue(Alarm.AE_EXPRESSION));
	    case ATC_MESSAGE: return curAlarm.getMessage();
	    case ATC_PRIORITY: return Integer.toString(curAlarm.getPriority());
	    case ATC_TYPE: return curAlarm.getAlarmTypeString();
	    case ATC_CLASS: return curAlarm.getAlarmClass().toString();
	    case ATC_STATE: return curAlarm.getStateText();
	    case ATC_TARGETVALUE: return Double.toString(curAlarm.getExpressionValue(Alarm.AE_TARGETVALUE));
	    case ATC_DEADBAND:return Double.toString(curAlarm.getExpressionValue(Alarm.AE_DEADBAND));
	    default: return "";
	}
    }
    public String getStateText(){
	    return "State";
	}
}
