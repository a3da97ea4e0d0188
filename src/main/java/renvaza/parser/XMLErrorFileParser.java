/*
 * SAX handler that fills a caller-supplied table with one ErrorInfo per error element, keyed by
 * that element's first attribute. Each start tag resets m_stCurVal, and characters fills it.
 * endElement hands the collected text to the current ErrorInfo as a language-specific text, a
 * size, a position or a named parameter. Child elements count only while m_bInError is set between
 * an error's start and end tags.
 */
package renvaza.parser;

import java.util.Hashtable;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.RenvaZa;
import renvaza.util.ErrorInfo;

public class XMLErrorFileParser extends MinML {

	/**
	 * Shared with the caller and cleared in startDocument, so a new parse replaces the old entries
	 * rather than merging with them.
	 */
	private Hashtable m_htErrors = null;

	private StringBuffer m_stCurVal = new StringBuffer(); // Zu parsender Wert

	private String m_stCurError; // Aktuelle Fehlernummer

	/**
	 * After an error closes, m_curErrorInfo still points at the finished object, so this flag is
	 * what stops later stray elements from changing it.
	 */
	private boolean m_bInError = false;

	private ErrorInfo m_curErrorInfo = null;

	private String m_stCurParameter; // Aktuelle Parametervariable

	/**
	 * Null when the text element has no language attribute; it is passed unchanged to the
	 * ErrorInfo setters.
	 */
	private String m_stCurLanguage = null;

	public XMLErrorFileParser(Hashtable htErrors) {
		m_htErrors = htErrors;
	}

	public void startDocument() {
		m_htErrors.clear();
	}

	public void endDocument() {

	}

	public void startElement(String name, AttributeList attributes) {

		if (name.equalsIgnoreCase("error")) {

			m_bInError = true;
			m_curErrorInfo = new ErrorInfo();

			// The number is the first attribute; an error without one is not stored.
			m_stCurError = attributes.getLength() > 0 ? attributes.getValue(0) : null;

		} else if (name.equalsIgnoreCase("parameter")) {

			// Reset first so that a parameter without a name attribute is dropped in endElement
			// instead of reusing the previous parameter's name.
			m_stCurParameter = null;

			for (int i = 0; i < attributes.getLength(); i++) {

				if (attributes.getName(i).equalsIgnoreCase("name")) {

					m_stCurParameter = attributes.getValue(i);
					break;
				}
			}

		} else if (name.equalsIgnoreCase("status-text")
				|| name.equalsIgnoreCase("default-text")
				|| name.equalsIgnoreCase("html-file")) {

			m_stCurLanguage = attributes.getValue("language");
		}

		m_stCurVal = new StringBuffer();
	}

	public void characters(char ch[], int start, int length) {
		if (RenvaZa.DEBUG)
			System.out.println("Wert: \"" + new String(ch, start, length)
					+ "\"");

		m_stCurVal.append(ch, start, length);
	}

	public void endElement(String name) {

		if (name.equalsIgnoreCase("html-file")) {

			if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
					&& m_bInError) {
				m_curErrorInfo.setHtmlFile(m_stCurLanguage, m_stCurVal
						.toString());
			}

		} else if (name.equalsIgnoreCase("default-text")) {

			if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
					&& m_bInError) {
				m_curErrorInfo.setDefaultText(m_stCurLanguage, m_stCurVal
						.toString());
			}

		} else if (name.equalsIgnoreCase("status-text")) {

			if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
					&& m_bInError) {
				m_curErrorInfo.setStatusText(m_stCurLanguage, m_stCurVal
						.toString());
			}

		} else if (name.equalsIgnoreCase("error")) {

			// An error without a number is discarded, and a repeated number replaces the earlier
			// entry.
			if (m_stCurError != null)
				m_htErrors.put(m_stCurError, m_curErrorInfo);

			m_bInError = false;

		} else if (name.equalsIgnoreCase("width")) {
			// Non-numeric text such as "12px" makes parseInt throw; the exception is swallowed, so
			// the setter is simply not called.
			try {
				if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
						&& m_bInError) {
					m_curErrorInfo
							.setWidth(Integer.parseInt(m_stCurVal.toString()));
				}
			} catch (Exception ex) {

			}

		} else if (name.equalsIgnoreCase("height")) {
			try {
				if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
						&& m_bInError) {

					m_curErrorInfo.setHeight(Integer.parseInt(m_stCurVal
							.toString()));
				}
			} catch (Exception ex) {

			}

		} else if (name.equalsIgnoreCase("xpos")) {
			try {
				if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
						&& m_bInError) {
					m_curErrorInfo.setXPosition(Integer.parseInt(m_stCurVal
							.toString()));
				}
			} catch (Exception ex) {

			}

		} else if (name.equalsIgnoreCase("ypos")) {
			try {
				if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
						&& m_bInError) {
					m_curErrorInfo.setYPosition(Integer.parseInt(m_stCurVal
							.toString()));
				}
			} catch (Exception ex) {

			}

		} else if (name.equalsIgnoreCase("parameter")) {

			if (m_stCurVal.length() > 0 && (m_curErrorInfo != null)
					&& m_bInError && (m_stCurParameter != null)) {

				m_curErrorInfo.addParameter(m_stCurParameter, m_stCurVal
						.toString());

			}
		}
	}

	/**
	 * Rethrowing ends the parse at the first fatal error, and the table keeps the errors stored up
	 * to that point.
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		System.out.println("Error: " + e);
		throw (e);
	}
}
