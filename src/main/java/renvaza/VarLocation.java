/*
 * Holds one variable's location (refid, offset, size), its type code and its current value as a
 * string, and converts that value between typed text such as D#, TOD#, DT# and T# literals and the
 * plain numeric strings it stores. Incoming text passes through checkTextInput, which enforces
 * each integer code's range and each date or time code's prefix, before setReceiptValue converts
 * it. setValue, resetValue and setValueByWrite store new values and invalidate the registered
 * VisualElems when the value changes; after setValueByWrite, setValue ignores up to two differing
 * values. getValueAsObject and getValueAsNumberObject turn the stored string back into display
 * text or Java objects, and a static table shared by all instances maps uppercased keys to text
 * read back as Integer.
 */
package renvaza;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import renvaza.util.DateTimeConverter;
import renvaza.visual.VisualElem;

public class VarLocation {

	protected int		m_nRefid;
	protected int 		m_nOffset;
	protected int 		m_nSize;
	// type code of the variable (0 = boolean, 1 = int, 8 = string, ...)
	protected int 		m_nType;
	/**
	 * Stored form of the value: "1" or "0" for type 0, numeric text for the date and time codes 7,
	 * 18, 19 and 20, and for type 10 a key that getValueAsObject looks up in m_htEnumValues.
	 */
	protected String	m_stValue;
	protected String	m_stName;
	/**
	 * Per-variable enum table from key to display text, null until setEnumValues is called; the
	 * enum lookups and the type 10 check read it, so it must be set before they run.
	 */
	protected Hashtable	m_htEnumValues;
	/**
	 * Elements invalidated by updateElements; setWatchLine adds each one at most once, compared
	 * with equals.
	 */
	protected Vector	m_vUpdateElements;
	/**
	 * Set by setValueByWrite and cleared by setValue and resetValue; while it is set and m_nTimes
	 * is below 2, setValue drops a differing value and counts it.
	 */
	private boolean		m_bValueWritten;
	private int			m_nTimes;

	/**
	 * Shared by every instance: filled by addEnumValue, emptied by clearEnumValues.
	 */
	private static Hashtable sm_htAllEnumValues = new Hashtable();

    /**
     * With bReceipt the value goes through setReceiptValue, so typed text such as a D# literal is
     * checked and stored in numeric form; otherwise it is stored as given. m_stValue is still null
     * when setReceiptValue runs, so text that fails the check leaves "0", or "" for type 8.
     */
    public VarLocation(int refid, int offset, int size, int type, 
		String value, String name, boolean bReceipt) {
		m_vUpdateElements = new Vector();
		m_bValueWritten = false;
		m_nTimes = 0;

		m_nRefid = refid;
		m_nOffset = offset;
		m_nSize = size;
		m_nType = type;
		m_stName = name;
		m_htEnumValues = null;
		if (bReceipt) {
			setReceiptValue(value);
		}
		else {
			m_stValue = value;
		}
	}
	
	public void clearWatchLines() {
		m_vUpdateElements.removeAllElements();
	}
	
	public void setWatchLine(VisualElem pve) {
		if (m_vUpdateElements.contains(pve))
			return;
		
		m_vUpdateElements.addElement(pve);
	}
	
	public void updateElements() {
		for (int i = 0; i < m_vUpdateElements.size(); i++)
			((VisualElem)m_vUpdateElements.elementAt(i)).invalidate();
	}
	
	public void setEnumValues(Hashtable ht) {
		m_htEnumValues = ht;
	}

	/**
	 * Reverse lookup: returns the key that equals the uppercased input, or whose value matches it
	 * ignoring case, and null if none does. Keys are compared as stored, so a key with lowercase
	 * letters can match only through its value; when several entries match, Hashtable order
	 * decides.
	 */
	public String getEnumIntValue(String st) {
		String stValToCompare;
		String key;
		String stHelp = st.toUpperCase();
		Enumeration myEnum = m_htEnumValues.keys();
		while (myEnum.hasMoreElements()) {
			key = (String)myEnum.nextElement();
			if (key.equals(stHelp))
				return key;

			stValToCompare = ((String)m_htEnumValues.get(key)).toUpperCase();
			if (stValToCompare.equals(stHelp))
				return key;
		}

		return null;
	}

	/**
	 * Looks up the uppercased key; an unknown key gives "0" rather than null.
	 */
	public String getEnumStringValue(String name) {
		String str = (String)m_htEnumValues.get(name.toUpperCase());
		if (str == null) {
			str = "0";
		}

		return str;
	}

	public String getDateStringValue(String st) {
		long tmp = new Long(st).longValue();
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("D#");
		strBuffer.append(DateTimeConverter.helpConvertDate(tmp));

		return strBuffer.toString();
	}

	public String getTimeOfDayStringValue(String st) {
		long tmp = new Long(st).longValue();
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("TOD#");
		strBuffer.append(DateTimeConverter.helpConvertTime(tmp));

		return strBuffer.toString();
	}

	/**
	 * The stored number is split at whole days of 3600*24: with 90061, dwTOD = 90061 % 86400 =
	 * 3661 and dwDate = 86400. The date part keeps its scale, while the time part reaches
	 * helpConvertTime multiplied by 1000, as 3661000.
	 */
	public String getDateAndTimeStringValue(String st) {
		long tmp = new Long(st).longValue();
		long dwTOD = tmp % (3600*24);
		long dwDate = tmp - dwTOD;

		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("DT#");
		strBuffer.append(DateTimeConverter.helpConvertDate(dwDate));
		strBuffer.append('-');
		strBuffer.append(DateTimeConverter.helpConvertTime(dwTOD * 1000));

		return strBuffer.toString();
	}

	public String getTimeStringValue(String st) {
		long tmp = new Long(st).longValue();

		return DateTimeConverter.helpConvertTimeWithUnit(tmp);
	}

	/**
	 * Everything up to the first '#' is dropped, so "D#..." and "DATE#..." both reach the
	 * converter without their prefix; without a '#', indexOf gives -1 and the whole string is
	 * passed. The result is returned as decimal text.
	 */
	public String getDateLongValue(String st) {
		long tmp;
		tmp = DateTimeConverter.helpConvertFromDate(st.substring(st.indexOf("#")+1));

		return new StringBuffer().append(tmp).append("").toString();
	}

	public String getTimeOfDayLongValue(String st) {
		long tmp;
		tmp = DateTimeConverter.helpConvertFromTime(st.substring(st.indexOf("#")+1));

		return new StringBuffer().append(tmp).append("").toString();
	}

	/**
	 * The date text starts after the first '#' and the time text after the last '-'; the time
	 * result is divided by 1000, reversing the multiplication in getDateAndTimeStringValue.
	 */
	public String getDateAndTimeLongValue(String st) {
		long tmp;
		tmp = DateTimeConverter.helpConvertFromDate(st.substring(st.indexOf("#")+1));
		tmp += DateTimeConverter.helpConvertFromTime(st.substring(st.lastIndexOf("-")+1))/1000;

		return new StringBuffer().append(tmp).append("").toString();
	}


	/**
	 * Sums each number and unit pair of a T# literal: digits are collected with '_' skipped, the
	 * number is multiplied by helpConvertTimeUnits of the remaining text, and the loop's i++ steps
	 * over a one-letter unit. For "T#1h30m": 1 times the units of "h30m", then i moves to 2 and 30
	 * is multiplied by the units of "m".
	 */
	public String getTimeLongValue(String st) {
		long nValue = 0;
		StringBuffer strBuf;
		String stHelp = st.substring(st.indexOf("#")+1);
		for (int i = 0; i < stHelp.length(); i++) {
			strBuf = new StringBuffer();
			while ((stHelp.charAt(i) >= '0' && stHelp.charAt(i) <= '9') || stHelp.charAt(i) == '_') {
				if (stHelp.charAt(i) == '_') {
					i++;
					continue;
				}
				strBuf.append(stHelp.charAt(i));
				++i;
			}
			nValue += new Integer(strBuf.toString()).intValue() * 
				DateTimeConverter.helpConvertTimeUnits(stHelp.substring(i));
			// Steps over the extra 's' of "ms"; otherwise the next pass would start at 's' with no
			// digits to parse.
			if (stHelp.substring(i).startsWith("ms"))
				++i;
		}

		return new StringBuffer().append(nValue).append("").toString();
	}

	public Hashtable getEnumValues() {
		return m_htEnumValues;
	}

	public int getRefid() {
		return m_nRefid;
	}

	public int getOffset() {
		return m_nOffset;
	}

	public int getSize() {
		return m_nSize;
	}

	public int getType() {
		return m_nType;
	}
	
	/**
	 * Only codes 0 and 1 get their own name; every other code, 8 included, falls back to "string".
	 */
	public String getOPCType() {
		switch (m_nType) {
			case 0:
				return "boolean";
			case 1:
				return "int";
			case 8:
				return "string";
		}

		return "string";
	}

	public String getValue() {
		return m_stValue;
	}

	public boolean getBoolValue() {
		// BOOL values are held as "1" or "0" (setReceiptValue, getValueAsObject)
		if (m_stValue.equals("1") || m_stValue.toLowerCase().equals("true"))
			return true;

		return false;
	}

	public void setReceiptValue(String str) {
		// A failed check keeps the stored value. It only makes sure m_stValue is not null, set to
		// "0" or to "" for strings.
		if(!checkTextInput(str,"","",null)){
			if(m_nType != 8 && m_stValue == null)
				m_stValue="0";
			else if(m_nType == 8 && m_stValue==null)
				m_stValue="";
			return;
		}	
		String stValue;

		// Type 0 is stored as "1" for any casing of "true" and "0" otherwise; type 8 loses one
		// pair of enclosing single quotes, so "'ab'" becomes "ab"; the date and time codes become
		// numeric text; all others are kept as given.
		switch (m_nType) {
			case 0:
				stValue = str.toLowerCase().equals("true")?"1":"0";
				break;
			case 8:
				if (str.startsWith("'") && str.endsWith("'")) {
					stValue = str.substring(1, str.length() - 1);
				}
				else {
					stValue = str;
				}
				break;
			case 18:
				stValue = getDateLongValue(str);
				break;
			case 19:
				stValue = getTimeOfDayLongValue(str);
				break;
			case 20:
				stValue = getDateAndTimeLongValue(str);
				break;
			case 7:
				stValue = getTimeLongValue(str);
				break;
			default:
				stValue = str;
				break;
		}

		m_stValue = stValue;
	}

	/**
	 * After a write of "5", setValue("3") raises m_nTimes to 1, a second call raises it to 2, and
	 * the third is stored and invalidates the elements. A value equal to the stored one clears the
	 * flag at once. The comparison uses str before "" becomes "0", so "" over a stored "0" still
	 * invalidates.
	 */
	public void setValue(String str) {
		if (m_stValue.equals(str) == false) {
			if (m_bValueWritten && m_nTimes < 2) {
				m_nTimes++;
				return;
			}

			updateElements();
		}

		m_bValueWritten = false;
		m_nTimes = 0;
		
		//check if the value is a empty string
		if(str != null && str.length() == 0 && m_nType != 8)
			m_stValue = "0";
		else
			m_stValue=str;
	}
    
	/**
	 * Like setValue, but a differing value is never dropped.
	 */
	public void resetValue(String str) {
		if (m_stValue.equals(str) == false) {
			updateElements();
		}

		m_bValueWritten = false;
		m_nTimes = 0;
		
		if(str != null && str.length() == 0 && m_nType != 8)
			m_stValue = "0";
		else
			m_stValue=str;
	}

	/**
	 * Stores and invalidates like resetValue, then sets the flag that lets setValue ignore up to
	 * two following differing values.
	 */
	public void setValueByWrite(String str) {
		if (m_stValue.equals(str) == false) {
			updateElements();
		}

		//check if the value is a empty string
		if(str != null && str.length() == 0 && m_nType != 8)
			m_stValue = "0";
		else
			m_stValue=str;
		m_bValueWritten = true;
		m_nTimes = 0;
	}

	public String getName() {
		return m_stName;
	}

	public void setName(String str) {
		m_stName = str;
	}

	/**
	 * A null or empty value of any non-string type gives null; otherwise the type code picks the
	 * object or display text.
	 */
	public Object getValueAsObject() {
		Object obj=null;
		
		if ((m_nType != 8)&&(m_stValue==null||m_stValue.length()==0)) return null;
		
		switch (m_nType) {
			case 0:
				obj = new Boolean(m_stValue.equals("1")?"true":"false");
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 14:
			case 15:
			case 16:
				// cut off a fractional part
				if (m_stValue.indexOf(".") >= 0)
				  m_stValue = m_stValue.substring(0,m_stValue.indexOf("."));
				
				// The cut is written back to m_stValue, so "12.7" stays "12" after this call and
				// yields Integer 12.
				obj = new Integer(m_stValue);
				break;
			case 5:
			case 17:
				obj = new Long(m_stValue);
				break;
			case 6:
				obj = new Double(m_stValue);
				break;
			case 22:
				obj = new Float(m_stValue);
				break;
			case 18:
				obj = getDateStringValue(m_stValue);
				break;
			case 19:
				obj = getTimeOfDayStringValue(m_stValue);
				break;
			case 20:
				obj = getDateAndTimeStringValue(m_stValue);
				break;
			case 7:
				obj = getTimeStringValue(m_stValue);
				break;
			case 8:
				// Names starting with "currentpassword" yield one '*' per character, so "abc"
				// gives "***".
				if (m_stName.startsWith("currentpassword")) {
					StringBuffer strBuf = new StringBuffer();
					for (int i = 0; i < m_stValue.length(); i++) {
						strBuf.append('*');
					}

					obj = strBuf.toString();
					break;
				}
				obj = m_stValue;
				break;
			case 10:
				// Shows the enum display text, or "0" when the stored key is not in the table.
				obj = getEnumStringValue(m_stValue);
				break;
			default:
				obj = m_stValue;
				break;
		}

		return obj;
	}

	/**
	 * An empty non-string value gives Double 0. Types 0, 10 and the date and time codes parse the
	 * stored text directly, and type 8 parses it as a Double, throwing NumberFormatException for
	 * non-numeric text. The default branch relies on getValueAsObject returning a Number, as it
	 * does for codes 1 to 6, 14 to 17 and 22.
	 */
	public Number getValueAsNumberObject() {
		Object obj = null;
        if (m_nType != 8&&m_stValue.length()==0)
            return new Double(0);
		
		switch (m_nType) {
			case 0:
				obj = new Integer(m_stValue);
				break;
			case 8:
				obj = new Double(m_stValue);
				break;
			case 18:
				obj = new Long(m_stValue);
				break;
			case 19:
				obj = new Long(m_stValue);
				break;
			case 20:
				obj = new Long(m_stValue);
				break;
			case 7:
				obj = new Long(m_stValue);
				break;
			case 10:
				obj = new Integer(m_stValue);
				break;
			default:
				obj = getValueAsObject();
				break;
		}
	    
        return (Number)obj;
	}
	/**
	 * checks the min/max values and the correct data type
	 * @param str  input to be checked 
	 * @param stMin minimum value
	 * @param stMax maximum value
	 * @param strBufMessage receives the error message, may be null
	 * @return true if the test pass else false
	 */
	public boolean checkTextInput(String str, String stMin, String stMax, StringBuffer strBufMessage){

		// stMin and stMax apply only here: type 8 checks its length, the other codes their value
		// as a double, and text that fails to parse returns false. Codes 0, 7, 10, 18, 19 and 20
		// skip this block, so their bounds are ignored.
		if (m_nType != 10 &&
			m_nType != 18 &&
			m_nType != 7 &&
			m_nType != 19 &&
			m_nType != 20 &&
			m_nType != 0) {
			try {
				if (m_nType == 8) {
					if (stMin.length() == 0 && stMax.length() == 0)
						return true;

					int nLength = str.length();
					if (stMin.length() > 0) {
						double min = new Double(stMin).doubleValue();
						if (nLength < min){
							if(strBufMessage != null)
								strBufMessage.append(nLength + " < Min");
							return false;
						}
					}

					if (stMax.length() > 0) {
						double max = new Double(stMax).doubleValue();
						if (nLength > max){
							if(strBufMessage != null)
								strBufMessage.append(nLength + " > Max");
							return false;
						}
					}
						
					return true;
				}

				double dValue = new Double(str).doubleValue();
				if (stMin.length() > 0) {
					double min = new Double(stMin).doubleValue();
					if (dValue < min){
						if(strBufMessage != null)
							strBufMessage.append(dValue + " < Min");
						return false;
					}
				}

				if (stMax.length() > 0) {
					double max = new Double(stMax).doubleValue();
					if (dValue > max){
						if(strBufMessage != null)
							strBufMessage.append(dValue + " > Max");
						return false;
					}
				}
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}

		// Each branch below checks the code's own format or range and writes no message.
		if (m_nType == 0) {
			if (!str.toLowerCase().equals("true") && !str.toLowerCase().equals("false")) {
				return false;
			}
			if (str.toLowerCase().equals("true")) {
				str = "1";
			}
			else {
				str = "0";
			}
		}
		else if (m_nType == 2) {
			try {
				// "3.5" passes the double parse above but fails Integer parsing here, so the
				// integer codes reject fractions.
				int tmp = new Integer(str).intValue();
				if (tmp >= 0 && tmp <= 0xff)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 3) {
			try {
				int tmp = new Integer(str).intValue();
				if (tmp >= 0 && tmp <= 0xffff)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 14) {
			try {
				int tmp = new Integer(str).intValue();
				if (tmp >= -0x80 && tmp <= 0x7f)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 15) {
			try {
				int tmp = new Integer(str).intValue();
				if (tmp >= 0 && tmp <= 0xff)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 1) {
			try {
				// Type 1 with "40000" passes the first block when no bounds are given, then fails
				// here since 40000 > 0x7fff (32767).
				int tmp = new Integer(str).intValue();
				if (tmp >= -0x8000 && tmp <= 0x7fff)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 16) {
			try {
				int tmp = new Integer(str).intValue();
				if (tmp >= 0 && tmp <= 0xffff)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 4) {
			try {
				int tmp = new Integer(str).intValue();
				// Integer parsing already rejects text outside the int range, so any text that
				// parses passes.
				if (tmp >= Integer.MIN_VALUE && tmp <= Integer.MAX_VALUE)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 17 || m_nType == 5) {
			try {
				// Codes 5 and 17 accept 0 to 4294967295, the largest unsigned 32-bit value.
				long tmp1 = new Long("4294967295").longValue();
				long tmp2 = new Long(str).longValue();
				if (tmp2 >= 0 && tmp2 <= tmp1)
					return true;

				return false;
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 6) {
			try {
				// Types 6 and 22 only need to parse; their ranges come from stMin and stMax in the
				// first block.
				new Float(str).floatValue();
			} catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 22) {
			try {
				new Double(str).doubleValue();
			} catch(NumberFormatException nfe) {
				return false;
			}
		}
		else if (m_nType == 10) {
			// An entry is accepted by key, compared as stored against the uppercased input, or by
			// value ignoring case.
			String stHelp = str.toUpperCase();
			Enumeration myEnum = m_htEnumValues.keys();
			String key;
			while (myEnum.hasMoreElements()) {
				key = (String)myEnum.nextElement();
				if (key.equals(stHelp)) {
					return true;
				}
			}

			myEnum = m_htEnumValues.elements();
			String value;
			while (myEnum.hasMoreElements()) {
				value = (String)myEnum.nextElement();
				value = value.toUpperCase();
				if (value.equals(stHelp)) {
					return true;
				}
			}

			return false;
		}
		else if (m_nType == 18) {
			// The date and time codes check only the prefix, in all-upper or all-lower spelling,
			// so "Date#" is rejected; the text after it is not checked here.
			if (str.startsWith("d#") || str.startsWith("D#") || 
				str.startsWith("DATE#") || str.startsWith("date#"))
				return true;

			return false;
		}
		else if (m_nType == 19) {
			if (str.startsWith("tod#") || str.startsWith("TOD#") || 
				str.startsWith("TIME_OF_DAY#") || str.startsWith("time_of_day#"))
				return true;

			return false;
		}
		else if (m_nType == 20) {
			if (str.startsWith("dt#") || str.startsWith("DT#") || 
				str.startsWith("DATE_AND_TIME#") || str.startsWith("date_and_time#"))
				return true;

			return false;
		}
		else if (m_nType == 7) {
			if (str.startsWith("t#") || str.startsWith("T#") || 
				str.startsWith("TIME#") || str.startsWith("time#"))
				return true;

			return false;
		}

		// Codes with no branch above, and types 0, 6 and 22 that got this far, pass.
		return true;
	}

	// static methods
	public static void addEnumValue(String key, String value) {
		// The first value registered for a key wins; later calls with the same key in any casing
		// are ignored.
		if (sm_htAllEnumValues.get(key.toUpperCase()) == null)
			sm_htAllEnumValues.put(key.toUpperCase(), value);
	}

	/**
	 * Parses the stored text as an Integer: null for an unknown key, NumberFormatException if the
	 * text is not an integer.
	 */
	public static Object getEnumValueAsObject(String key) {
		Object obj = sm_htAllEnumValues.get(key.toUpperCase());
		if (obj != null)
			return new Integer((String)obj);
		return null;
	}

	/**
	 * Same lookup and parse as getEnumValueAsObject, typed as Number.
	 */
	public static Number getEnumValueAsNumberObject(String key) {
		Object obj = sm_htAllEnumValues.get(key.toUpperCase());
		if (obj != null)
			return new Integer((String)obj);
		return null;
	}

	/**
	 * Empties the table for every instance at once.
	 */
	public static void clearEnumValues() {
		sm_htAllEnumValues.clear();
	}
}
