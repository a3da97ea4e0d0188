/*
 * Shows a response document in an AWT TextArea. A response element clears the area, and each var
 * element whose first attribute is "name" appends a line built from its first two attribute
 * values.
 */
package renvaza.parser;

import java.awt.TextArea;
import java.util.Hashtable;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

public class XMLTestResponseParser extends MinML {

	TextArea textArea;

	Hashtable m_htSymbols;

	public XMLTestResponseParser(Hashtable htSymbols, TextArea text) {
		super();

		m_htSymbols = htSymbols;
		textArea = text;
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void startElement(String name, AttributeList attributes) {

		if (name.equalsIgnoreCase("response")) {
			textArea.setText("");
		} else if (name.equalsIgnoreCase("var")
				&& attributes.getLength() > 0
				&& attributes.getName(0).equalsIgnoreCase("name")) {
			// The whole text is read back and set again for each variable, adding one line such as
			// "speed : 42".
			StringBuffer buffer = new StringBuffer(textArea.getText());

			buffer.append(attributes.getValue(0) + " : "
					+ attributes.getValue(1) + "\n");

			textArea.setText(buffer.toString());
		}
	}

	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("Error: " + e);
		throw (e);
	}
}
