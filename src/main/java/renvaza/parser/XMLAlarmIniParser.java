/*
 * Builds an AlarmConfig from alarm configuration XML through MinML's SAX callbacks. startElement
 * records the first attribute, creates the object a container tag stands for, clears the text
 * buffer and pushes the tag. characters fills the buffer. endElement either completes a container
 * and stores it in its parent, or routes a leaf end tag to the expression parser or to the parse
 * method of the open container, which reads the tag from the top of m_TagStack. Which temp fields
 * are set decides where each end tag goes; each one is cleared when its element ends or its result
 * is stored.
 */
package renvaza.parser;

import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.RenvaZa;
import renvaza.util.UtilFunctions;
import renvaza.visual.alarm.ActiveAlarm;
import renvaza.visual.alarm.Alarm;
import renvaza.visual.alarm.AlarmAction;
import renvaza.visual.alarm.AlarmActionList;
import renvaza.visual.alarm.AlarmClass;
import renvaza.visual.alarm.AlarmConfig;
import renvaza.visual.alarm.AlarmGroup;
import renvaza.visual.database.Database;
import renvaza.visual.database.PLCDatabase;

/**
 * Diese Klasse parst sämtliche in den Alarmkonfigurationen enthaltenen Alarmklassen und Alarme.
 **/

public class XMLAlarmIniParser extends MinML
{
	/**
	 * Every start tag is pushed on m_TagStack and popped only when its end tag is recognized.
	 * After parsing, the stack holds exactly the unrecognized tags outside alarm actions, which
	 * endDocument lists in debug mode.
	 */
	private Alarm m_alarmTemp;
	private AlarmGroup m_agTemp;
	private AlarmClass m_acTemp;
	/**
	 * Holds the text of the element being read and is recreated at every start tag, so for
	 * <a>x<b>y</b>z</a> it holds "yz" when </a> arrives.
	 */
	private StringBuffer m_stCurValue;
	private AlarmConfig m_AlarmConfig;
	/**
	 * Name and value of the first attribute of the most recent start tag, or empty strings if that
	 * tag had none.
	 */
	private String m_stCurAttributeValue;
	private String m_stCurAttributeName;
	private XMLAlarmExpressionParser m_ExpressionParser;
	private AlarmAction m_aaTemp;
	private Database m_dbTemp;
	private XMLVariableListParser m_VariableParser;
	private Stack m_TagStack;

	// Index des naechsten Alarms innerhalb der aktuellen Alarmgruppe
	public static int s_nAlarmIndex = 0;

	public XMLAlarmIniParser(AlarmConfig ac)
	{
		m_AlarmConfig = ac;
		m_alarmTemp = null;
		m_agTemp = null;
		m_acTemp = null;
		m_aaTemp = null;
		m_stCurValue = null;
		m_stCurAttributeName = null;
		m_stCurAttributeValue = null;
		m_ExpressionParser = null;
		m_TagStack = new Stack();
		// Collects variable elements until the variablelist end tag passes its symbols to the
		// configuration.
		m_VariableParser = new XMLVariableListParser();
	}

	public void startDocument()
	{
	}


	public void endDocument()
	{
		if (RenvaZa.DEBUG)
		{
			if (!m_TagStack.empty())
			{
				System.out.println("XMLAlarmIniParser: TagStack noch nicht leer; Stackinhalt folgt!");
				Enumeration myEnum = m_TagStack.elements();
				while (myEnum.hasMoreElements())
				{
					System.out.println("	"+myEnum.nextElement());
				}
			}
		}

	}

	public void startElement(String name, AttributeList attributes)
	{
		if (attributes.getLength() > 0)
		{
			m_stCurAttributeValue = attributes.getValue(0);
			m_stCurAttributeName = attributes.getName(0);
		}
		else
		{
			m_stCurAttributeValue = "";
			m_stCurAttributeName = "";
		}
		// An alarmaction is created by AlarmActionList from the value of its first attribute, and
		// a database starts as a PLCDatabase built with 0.
		if (name.equalsIgnoreCase("alarmclass"))
			m_acTemp = new AlarmClass();
		else if (name.equalsIgnoreCase("alarmgroup"))
		{
			m_agTemp = new AlarmGroup();
			// Alarms are numbered from 0 within each group; the counter is static and therefore
			// shared by every instance of this class.
			s_nAlarmIndex = 0;
		}
		else if (name.equalsIgnoreCase("alarm"))
			m_alarmTemp = new ActiveAlarm();
		else if (name.equalsIgnoreCase("expr"))
			m_ExpressionParser = new XMLAlarmExpressionParser();
		else if (name.equalsIgnoreCase("alarmaction")) // aktuell untergliederung bis zu einem level - diff in parseAlarmAction
			m_aaTemp = AlarmActionList.createAlarmAction(m_stCurAttributeValue);
		else if (name.equalsIgnoreCase("database"))
			m_dbTemp = new PLCDatabase(0);
		m_stCurValue = new StringBuffer();
		// The parse methods take the name of the element that is ending from the top of this
		// stack.
		m_TagStack.push(name);
	}

	/**
	 * Text can arrive in several calls for one element, so each call appends to the buffer.
	 */
	public void characters(char[] ch, int start, int length)
	{
		m_stCurValue.append(ch,start,length);
	}


	public void endElement(String name)
	{
		// Set to false only when no branch knows the tag, which leaves the tag on the stack.
		boolean bElemParsed = true;

		if (name.equalsIgnoreCase("alarmclass"))
		{
			m_AlarmConfig.addAlarmClass(m_acTemp);
			m_acTemp = null;
		}
		else if (name.equalsIgnoreCase("alarmgroup"))
		{
			m_AlarmConfig.addAlarmGroup(m_agTemp);
			m_agTemp = null;
		}
		else if (name.equalsIgnoreCase("alarm"))
		{
			// An alarm outside any group is dropped and takes no index, so the alarms of a group
			// get 0, 1, 2 in document order.
			if (m_agTemp != null)
			{
				m_alarmTemp.setIndex(s_nAlarmIndex++);
				m_agTemp.addAlarm(m_alarmTemp);
			}
			m_alarmTemp = null;
		}
		else if (name.equalsIgnoreCase("database"))
		{
			if (m_dbTemp != null)
			{
				// The database is attached to the group that is open when its end tag arrives.
				m_agTemp.setDatabase(m_dbTemp);
			}
			m_dbTemp = null;
		}
		else if (name.equalsIgnoreCase("alarmconfig-dateformat"))
			m_AlarmConfig.setDateFormat(m_stCurValue.toString().trim());
		else if (name.equalsIgnoreCase("alarmconfig-timeformat"))
			m_AlarmConfig.setTimeFormat(m_stCurValue.toString().trim());
		else if (name.equalsIgnoreCase("alarmconfig-next-text-id") ||
				 name.equalsIgnoreCase("alarmconfig"))
		{
			// unbenutzte xml endtags
		}
		else if (m_ExpressionParser != null && m_ExpressionParser.isAcceptedTag(name))
		{
			// This is checked before the container branches, so every tag the open expression
			// parser accepts goes to it whatever container is open; the parse methods read its
			// result at the end tag enclosing the expr element and then clear it.
			m_ExpressionParser.parseElement(name, m_stCurValue.toString().trim());
		}
		else if (name.equalsIgnoreCase("expr"))
		{
			// endTag expr; an dieser stelle keine Aktion erforderlich
		}
		else if (m_acTemp != null)
		{
			// Order matters here: an open class takes every remaining tag, then an open database,
			// then a group's own tags while no alarm is open, and last the tags of an alarm.
			parseAlarmClass();
		}
		else if (m_dbTemp != null)
		{
			parseDatabase();
		}
		else if (m_agTemp != null && m_alarmTemp == null)
		{
			parseAlarmGroup();
		}
		else if (m_alarmTemp != null)
		{
			parseAlarm();
		}
		else if (name.equalsIgnoreCase("alarmclass-list") ||
				 name.equalsIgnoreCase("alarmgroup-list"))
		{
			// unbenutzte xml endtags
		}
		else if (name.equalsIgnoreCase("variable"))
		{
			// m_stCurAttributeValue still belongs to the variable element only when that element
			// has no child elements, since every start tag overwrites it.
			m_VariableParser.parseVariable(m_stCurAttributeValue, m_stCurValue.toString().trim());
		}
		else if (name.equalsIgnoreCase("variablelist"))
		{
			m_AlarmConfig.setSymbols(m_VariableParser.getSymbols());
		}
		else
		{
			bElemParsed = false;
			if (RenvaZa.DEBUG)
			{
				System.out.println("Nicht verwendetes Endtag: '"+name+"' aktueller Wert: "+m_stCurValue);
			}
		}

		// A tag that a parse method did not know was pushed again there, so this pop leaves its
		// start-time entry on the stack.
		if (bElemParsed)
			m_TagStack.pop();
	}

	/**
	 * Prints the error and rethrows it, which ends parsing.
	 */
	public void fatalError(SAXParseException e) throws SAXException
	{
		System.out.println("Error: " + e);
		throw e;
	}

	private void parseDatabase()
	{
		// Inside a database, file is the only element whose value is stored.
		String stTag = (String)m_TagStack.peek();
		if (stTag.equalsIgnoreCase("database-id") || stTag.equalsIgnoreCase("name"))
			{} // nicht verwendet
		else if (stTag.equalsIgnoreCase("file"))
			m_dbTemp.setAttribute(stTag, m_stCurValue.toString().trim());
		else if (stTag.equalsIgnoreCase("path") || stTag.equalsIgnoreCase("extension"))
			{} // nicht verwendet
		else if (stTag.equalsIgnoreCase("file-change-var"))
			m_ExpressionParser = null; // nicht verwendet
		else if (stTag.equalsIgnoreCase("file-change-type") ||
				 stTag.equalsIgnoreCase("file-delete-days") ||
				 stTag.equalsIgnoreCase("file-delete-hours"))
			{} // nicht verwendet
		else
		{
			m_TagStack.push(stTag);
			if (RenvaZa.DEBUG)
			{
				System.out.println("Unbekanntes Endtag in parseDatabase(): '"+stTag+"' aktueller Wert: "+m_stCurValue);
			}
		}
	}

	private void parseAlarmGroup()
	{
		String stTag = (String)m_TagStack.peek();
		if (stTag.equalsIgnoreCase("alarmgroup-pathname"))
			m_agTemp.setPath(m_stCurValue.toString().trim());
		else if (stTag.equalsIgnoreCase("alarmgroup-deactivation"))
		{
			// The deactivation expression was built from the expr element nested in this tag, and
			// clearing the parser closes that expression.
			m_agTemp.setDeactivation(m_ExpressionParser.getExpression());
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarmgroup-name") ||
				 stTag.equalsIgnoreCase("alarmgroup-description") ||
				 stTag.equalsIgnoreCase("alarmlist"))
			{} // nicht verwendet
		else
		{
			m_TagStack.push(stTag);
			if (RenvaZa.DEBUG)
			{
				System.out.println("Unbekanntes Endtag in parseAlarmGroup(): '"+stTag+"' aktueller Wert: "+m_stCurValue);
			}
		}
	}

	private void parseAlarm()
	{
		String stTag = (String)m_TagStack.peek();
		// Numbers go through Integer.decode, so "12", "0x0C" and "014" all give 12, and text that
		// is not a number throws NumberFormatException out of endElement.
		if (stTag.equalsIgnoreCase("alarm-id"))
			m_alarmTemp.setAlarmID(java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue());
		else if (stTag.equalsIgnoreCase("alarm-alarmclass-id"))
		{
			int acid = java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue();
			// The lookup only sees classes whose alarmclass end tag has already been read, since
			// that is when each class is added to the configuration.
			m_alarmTemp.setAlarmClass(m_AlarmConfig.getAlarmClasses().getAlarmClassByID(acid));
		}
		else if (stTag.equalsIgnoreCase("alarm-priority"))
		{
			int prio = java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue();
			m_alarmTemp.setPriority(prio);
		}
		else if (stTag.equalsIgnoreCase("alarm-alarmtype"))
		{
			int type = java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue();
			m_alarmTemp.setAlarmType(type);
		}
		else if (stTag.equalsIgnoreCase("alarm-alarmgroup-path"))
			m_alarmTemp.setAlarmGroup(m_stCurValue.toString().trim());
		else if (stTag.equalsIgnoreCase("alarm-message"))
			m_alarmTemp.setMessage(m_stCurValue.toString().trim());
		else if (stTag.equalsIgnoreCase("alarm-expression"))
		{
			// Expression slots are 0 main expression, 1 limit, 2 target value, 3 deadband, 4
			// deactivation, 5 acknowledge variable and 6 state variable; only the main expression
			// also keeps its source text from expr-string.
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 0);
			m_alarmTemp.setAlarmExpressionString(m_ExpressionParser.getExpressionString());
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarm-limit"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 1);
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarm-targetvalue"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 2);
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarm-deadband"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 3);
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarm-deactivation"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 4);
			m_ExpressionParser = null;
		}
		else if (stTag.equalsIgnoreCase("alarm-ack-var"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 5);
			m_ExpressionParser = null; // nicht verwendet
		}
		else if (stTag.equalsIgnoreCase("alarm-state-var"))
		{
			m_alarmTemp.setAlarmExpression(m_ExpressionParser.getExpression(), 6);
			m_ExpressionParser = null; // nicht verwendet
		}
		else if (stTag.equalsIgnoreCase("alarm-text-id"))
			{} // nicht verwendet
		else
		{
			m_TagStack.push(stTag);
			if (RenvaZa.DEBUG)
			{
				System.out.println("Unbekanntes Endtag in parseAlarm(): '"+stTag+"' aktueller Wert: "+m_stCurValue);
			}
		}
	}

	private void parseAlarmClass()
	{
		// In the color and bitmap setters, state index 0 means into, 1 means ack and 2 means
		// outof.
		String stTag = (String)m_TagStack.peek();
		if (stTag.equalsIgnoreCase("alarmclass-name"))
			m_acTemp.setName(m_stCurValue.toString().trim());
		else if (stTag.equalsIgnoreCase("alarmclass-description"))
			{} // wird derzeit nicht verwendet
		else if (stTag.equalsIgnoreCase("alarmaction-list"))
			{} // wird derzeit nicht verwendet
		else if (m_aaTemp != null && stTag.equalsIgnoreCase("alarmaction"))
		{
			// The action's own end tag adds the finished action to the class; any other unmatched
			// tag while an action is open is taken as one of its attributes.
			m_acTemp.addAlarmAction(m_aaTemp) ;
			m_aaTemp = null;
		}
		else if (m_aaTemp != null)
			parseAlarmAction();
		else if (stTag.equalsIgnoreCase("alarmclass-id"))
			m_acTemp.setID(java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue());
		else if (stTag.equalsIgnoreCase("alarmclass-acktype"))
			m_acTemp.setAckType(java.lang.Integer.decode(m_stCurValue.toString().trim()).intValue());
		else if (stTag.equalsIgnoreCase("alarmclass-textcolor-into"))
			m_acTemp.setFGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 0);
		else if (stTag.equalsIgnoreCase("alarmclass-textcolor-outof"))
			m_acTemp.setFGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 2);
		else if (stTag.equalsIgnoreCase("alarmclass-textcolor-ack"))
			m_acTemp.setFGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 1);
		else if (stTag.equalsIgnoreCase("alarmclass-bgcolor-into"))
			m_acTemp.setBGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 0);
		else if (stTag.equalsIgnoreCase("alarmclass-bgcolor-outof"))
			m_acTemp.setBGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 2);
		else if (stTag.equalsIgnoreCase("alarmclass-bgcolor-ack"))
			m_acTemp.setBGColor(UtilFunctions.readColor(m_stCurValue.toString().trim()), 1);
		else if (stTag.equalsIgnoreCase("alarmclass-bitmap-into"))
			m_acTemp.setBitmap(m_stCurValue.toString().trim(), 0);
		else if (stTag.equalsIgnoreCase("alarmclass-bitmap-outof"))
			m_acTemp.setBitmap(m_stCurValue.toString().trim(), 2);
		else if (stTag.equalsIgnoreCase("alarmclass-bitmap-ack"))
			m_acTemp.setBitmap(m_stCurValue.toString().trim(), 1);
		else
		{
			m_TagStack.push(stTag);
			if (RenvaZa.DEBUG)
			{
				System.out.println("Unbekanntes Endtag in parseAlarmClass(): '"+stTag+"' aktueller Wert: "+m_stCurValue);
			}
		}
	}

	private void parseAlarmAction()
	{
		String stTag = (String)m_TagStack.peek();

		// A false result marks the tag as unknown. It is not left on the stack, where it would
		// hide the action's own end tag from parseAlarmClass.
		if (!(m_aaTemp.setAttribute(stTag, m_stCurValue.toString().trim())))
		{
			if (RenvaZa.DEBUG)
			{
				System.out.println("Unbekanntes Endtag in parseAlarmAction(): '"+stTag+"' aktueller Wert: "+m_stCurValue);
			}
		}
	}
	
	/**
	 * Removes the top entry of the tag stack if there is one and does nothing when the stack is
	 * empty.
	 */
	public void popTagStack()
	{
		if (m_TagStack.empty() == false)
			m_TagStack.pop();
	}
}
