/*
 * Each variable element becomes a VarLocation built from its name attribute, an initial value and
 * the text "refid,offset,size,type", optionally followed by enum pairs. While a receipt element is
 * open, variables go into its Receipt; outside a receipt they go into the shared symbol table. The
 * closing receipt tag hands the Receipt to RenvaZa. Each start tag resets stCurWert, so endElement
 * reads only the text of the element that is closing.
 */
package renvaza.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.util.Receipt;

/**
 * SAX handler for the ini file: variables go into the given table or into the current receipt, and
 * flags and the download id go to RenvaZa.
 */
public class XMLIniFileParser extends MinML {

	private Hashtable m_htSystemSymbols = null;

	private StringBuffer stCurWert = new StringBuffer(); // Zu parsender Wert

	private Receipt m_rReceipt = null;

	private RenvaZa m_renvaZa;

	private String stCurVar;

	private String stCurVal;

	private VarLocation curVarLocation;

	private boolean m_bInReceipt = false;

	public XMLIniFileParser(RenvaZa renvaZa, Hashtable htSystemSymbols) {
		m_renvaZa = renvaZa;
		m_htSystemSymbols = htSystemSymbols;
	}

	public void startDocument() {
		m_htSystemSymbols.clear();
	}

	public void endDocument() {

	}

	public void startElement(String name, AttributeList attributes) {
		if (name.equalsIgnoreCase("variable")) { // Variable

			// The first attribute is the name, and an optional second attribute is the initial
			// value, which defaults to "0".
			if (attributes.getLength() == 1) {
				stCurVar = new String(attributes.getValue(0));
				stCurVal = "0";
			} else if (attributes.getLength() == 2) {
				stCurVar = new String(attributes.getValue(0));
				stCurVal = new String(attributes.getValue(1));
			}
		} else if (name.equalsIgnoreCase("receipt")) { // Rezept

			m_rReceipt = new Receipt();
			m_bInReceipt = true;
		}

		stCurWert = new StringBuffer();
	}

	public void characters(char ch[], int start, int length) {
		if (RenvaZa.DEBUG)
			System.out.println("Wert: \"" + new String(ch, start, length)
					+ "\"");
		stCurWert.append(ch, start, length);
	}

	public void endElement(String name) {
		if (name.equalsIgnoreCase("variable")) {
			if (stCurWert.length() > 0 && (stCurVar.length() > 0)) {
				String variable = stCurVar.trim();
				// A leading dot is dropped, so ".a.b" is stored as "a.b".
				if (variable.startsWith(".")) {
					variable = variable.substring(1);
				}

				// For "3,16,4,10,0:Off,1=On" this reads refid 3, offset 16, size 4 and type 10.
				// The rest become the enum pairs 0 to Off and 1 to On, because either ':' or '='
				// splits a pair. Fewer than four numbers, or text that is not a number, throws out
				// of endElement.
				StringTokenizer st = new StringTokenizer(stCurWert.toString()
						.trim(), ",");

				int refid = new Integer(st.nextToken()).intValue();
				int offset = new Integer(st.nextToken()).intValue();
				int size = new Integer(st.nextToken()).intValue();
				int type = new Integer(st.nextToken()).intValue();

				// Typ 8: String, umschließende Hochkommas entfernen
				if (type == 8 && stCurVal.startsWith("'")
						&& stCurVal.endsWith("'")) {
					// Only a value quoted on both sides is unwrapped: 'abc' becomes abc.
					stCurVal = stCurVal.substring(1, stCurVal.length() - 1);
				}

				curVarLocation = new VarLocation(refid, offset, size, type,
						stCurVal, variable, m_bInReceipt);

				if (type == 10) // Typ 10: ENUM-Werte
				{
					Hashtable<String, String> htHelp = new Hashtable<String, String>();
					while (st.hasMoreTokens()) {
						// Jeder Eintrag in Form Wert:Enum
						StringTokenizer st2 = new StringTokenizer(st
								.nextToken(), ":=");
						htHelp.put(st2.nextToken(), st2.nextToken());
					}
					curVarLocation.setEnumValues(htHelp);
				}

				if (m_bInReceipt) {
					m_rReceipt.addVarLocation(curVarLocation);
				} else {
					// A later system variable with the same stripped name replaces the earlier
					// one.
					m_htSystemSymbols.put(variable, curVarLocation);
				}
			}
		}

		else if (name.equalsIgnoreCase("receipt")) {
			m_renvaZa.addReceipt(m_rReceipt);
			m_bInReceipt = false;
		} else if (name.equalsIgnoreCase("best-fit")) {
			// These flags can only be switched on; any other text, including "false", leaves the
			// setting as it was.
			if (stCurWert.toString().trim().toLowerCase().equals("true")) {
				m_renvaZa.setBestFit(true);
			}
		} else if (name.equalsIgnoreCase("compression")) {
			if (stCurWert.toString().trim().toLowerCase().equals("true")) {
				m_renvaZa.setCompression(true);
			}
		} else if (name.equalsIgnoreCase("name")) { // Rezeptname
			m_rReceipt.setName(stCurWert.toString().trim().toLowerCase());
		} else if (name.equalsIgnoreCase("download-id")) {
			try {
				long lId = Long.parseLong(stCurWert.toString().trim());

				// The id goes through the static instance rather than m_renvaZa, and non-numeric
				// text is ignored.
				RenvaZa.getInstance().SetCurrentDownloadId(lId);

			} catch (Exception ex) {
				// Keine gültige Zahl!
			}
		}
	}

	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("Error: " + e);
		throw (e);
	}
}
