/*
 * Collects users from the login XML as rows of a table. Each user element becomes a Vector holding
 * the trimmed texts of its child elements in document order, and getTable returns the Vector of
 * these rows. startDocument clears nothing, so a second parse with the same instance appends more
 * rows.
 */
package renvaza.parser;

import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

public class XMLLoginConfigParser extends MinML {
	StringBuffer stCurWert = new StringBuffer();
	
	Vector m_vTable = null;
	
	Vector m_vLine = null;
	
	boolean m_bUser = false;
	
	public XMLLoginConfigParser() {
		m_vTable = new Vector();
	}
	
	public void startDocument() {		
	}	
	
	public void endDocument() {		
	}
	
	public void startElement(String name, AttributeList attributes) {

		if(name.equalsIgnoreCase("user")) {			
			// Neuer Benutzer
			m_vLine = new Vector();
			m_bUser = true;
			
		} else {		
			stCurWert = new StringBuffer();
		}		
	}
	
	public void characters(char ch[], int start, int length) {
		stCurWert.append(ch, start, length);
	}
	
	public void endElement(String name){

		if(name.equalsIgnoreCase("user")) {
			m_vTable.addElement(m_vLine);
			m_bUser = false;
			return;
		}
		
		// Child elements outside a user element add nothing.
		if(m_vLine != null && m_bUser) {
			m_vLine.addElement(stCurWert.toString().trim());				
		}		
	}
	
	public Vector getTable() {
		return m_vTable;
	}
	
	// Abfangen oder Weiterreichen von Exceptions; hier weiter
	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("Error: " + e);
		throw (e);
	}	
}
