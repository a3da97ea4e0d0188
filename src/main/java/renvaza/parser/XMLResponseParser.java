/*
 * Copies values from a response document into the VarLocations of a shared symbol table. For each
 * var element, the first attribute names the symbol and the second is its new value; names not
 * found in the table are ignored.
 */
package renvaza.parser;

import java.util.Hashtable;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.VarLocation;

public class XMLResponseParser extends MinML {
	// Symboltabelle!
	protected Hashtable m_htSymbols = new Hashtable();

	public XMLResponseParser(Hashtable htSymbols) {
		super();
		m_htSymbols = htSymbols;
	}

	public void startElement(String name, AttributeList attributes){

		if (name.equalsIgnoreCase("var") && attributes.getLength() > 0) {
			VarLocation varLocation = (VarLocation)m_htSymbols.get(attributes.getValue(0));

			if(varLocation != null) {
				varLocation.setValue(attributes.getValue(1));
			}
		}
	}

	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("Error: " + e);
		throw (e);
	}	
}
