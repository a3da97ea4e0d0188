/*
 * Feeds XML strings to three parsers and checks what they build: an AlarmConfig, a Hashtable of
 * ErrorInfo, and a VisualList handed to a VisualListStore. Each test covers how a parser copes
 * with an element it does not know or with data that is missing.
 */
package renvaza.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;
import org.xml.sax.SAXException;

import renvaza.VisualList;
import renvaza.VisualListStore;
import renvaza.util.ErrorInfo;
import renvaza.visual.VisualElem;
import renvaza.visual.alarm.AlarmConfig;

public class XMLParserTest
{
	/**
	 * Keeps the list the visualisation parser sets, so parseVisu can read it back once parse
	 * returns.
	 */
	private static class Store implements VisualListStore
	{
		VisualList m_vl;

		public void setVisualList(VisualList vl)
		{
			m_vl = vl;
		}

		public VisualList getVisualList()
		{
			return m_vl;
		}
	}

	private static VisualList parseVisu(String stXml) throws Exception
	{
		Store store = new Store();
		new XMLVisuParser(store).parse(new StringReader("<visualisation>" + stXml + "</visualisation>"));
		return store.getVisualList();
	}

	@Test
	public void alarmActionWithAnUnknownChildIsEndedAndTheClassReadOn() throws Exception
	{
		AlarmConfig ac = new AlarmConfig();
		// The unknown note element inside the message action must not stop the parser: the acktype
		// after the action list still reaches class C.
		new XMLAlarmIniParser(ac).parse(new StringReader("<alarmconfig><alarmclass-list><alarmclass>"
			+ "<alarmclass-name>C</alarmclass-name><alarmaction-list><alarmaction type=\"message\">"
			+ "<alarmaction-message>m</alarmaction-message><note>n</note></alarmaction></alarmaction-list>"
			+ "<alarmclass-acktype>3</alarmclass-acktype></alarmclass></alarmclass-list></alarmconfig>"));
		assertEquals(3, ac.getAlarmClasses().getAlarmClassByName("C").getAckType());
	}

	@Test
	public void errorIsStoredUnderItsFirstAttributeAndOneWithoutIsSkipped() throws Exception
	{
		Hashtable htErrors = new Hashtable();
		// The first error carries number and then kind, and its entry is found under 404, so the
		// first attribute's value is the key. The second error has no attribute and is left out,
		// so the size stays 1.
		new XMLErrorFileParser(htErrors).parse(new StringReader("<error-list>"
			+ "<error number=\"404\" kind=\"http\"><default-text>A</default-text></error>"
			+ "<error><default-text>B</default-text></error></error-list>"));
		assertEquals(1, htErrors.size());
		assertEquals("A", ((ErrorInfo)htErrors.get("404")).getDefaultText(null));
	}

	@Test
	public void unsupportedElementsLoseNeitherTheirGroupNorTheNextDocument() throws Exception
	{
		VisualList vl = parseVisu("<element type=\"group\"><element type=\"simple\"><rect>0,0,10,10</rect></element>"
			+ "<element type=\"nonesuch\"></element></element>");
		// The group is the only top-level element, even with an unsupported child inside it.
		assertEquals(1, vl.size());
		try
		{
			parseVisu("<element type=\"nonesuch\"><broken></element>");
			fail();
		}
		catch(SAXException e)
		{
		}
		// A new parse after the failed one still yields a list, so the failure carries nothing
		// over to the next document.
		assertNotNull(parseVisu("<element type=\"simple\"><rect>0,0,10,10</rect></element>"));
	}

	@Test
	public void actionInAColumnTemplateGoesToTheTemplate() throws Exception
	{
		VisualList vl = parseVisu("<element type=\"array-table\"><rect>0,0,100,100</rect><column-list><column>"
			+ "<column-text>A</column-text><column-size>50</column-size>"
			+ "<expr-column-var><expr><var>v[index]</var></expr></expr-column-var><element type=\"simple\"><rect>0,0,10,10</rect>"
			+ "<expr-assign><lvalue><expr><var>x</var></expr></lvalue><rvalue><expr><const>1</const></expr></rvalue>"
			+ "</expr-assign></element></column></column-list></element>");
		// The assignment belongs to the simple template element in the column, so the table's own
		// action list stays empty.
		assertFalse(((VisualElem)vl.elementAt(0)).getActionList().hasAction());
	}
}
