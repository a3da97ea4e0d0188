/*
 * Fills the prefix and default-font tables of the given VisualList in place while MinML reports
 * the dynamic-text XML. A text element selects, and creates if needed, the table for its prefix
 * and within it the table for its id. Each child element of a text is taken as a language, and its
 * trimmed text is stored under that language's name. Language, font-name and default-language
 * elements collect text that endElement turns into a default-font entry or, at endDocument, the
 * default language.
 */
package renvaza.parser;

import java.util.Hashtable;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.VisualList;

public class XMLDynamicTextParser extends MinML
{
	Hashtable m_htPrefixHashtables = null;
	Hashtable m_htDefaultFonts = null;
	Hashtable m_htCurrentPrefix = null;
	Hashtable m_htCurrentId = null;
	String m_stCurrentNumber = null;
	String m_stCurrentLanguage = null;
	String m_stCurrentFont = null;
	String m_stCurrentDefaultLanguage = null;
	boolean m_bInText = false;
	boolean m_bStoreText = false;
	StringBuffer stCurWert = new StringBuffer();
	Hashtable m_htLanguages = null;

	VisualList m_vl = null;

	public XMLDynamicTextParser(VisualList vl, Hashtable htLanguages)
	{
		m_htPrefixHashtables = vl.getPrefixHashtables();
		m_htDefaultFonts = vl.getDefaultFonts();
		m_htLanguages = htLanguages;
		m_vl = vl;
	}

	public void startDocument()
	{
	}


	public void endDocument()
	{
		// The default language is left unchanged when the document has no default-language
		// element.
		if (m_stCurrentDefaultLanguage != null)
			VisualList.setDefaultLanguage(m_stCurrentDefaultLanguage);
	}

	public void startElement(String name, AttributeList attributes)
	{
		int nPrefix = 0, nId = 1;
		if (name.equalsIgnoreCase("text"))
		{
			// Only the first attribute's name is checked: if it is not prefix, the prefix comes
			// from the second attribute and the id from the first, so <text id="7" prefix="Btn">
			// is filed under "btn" and "7".
			if (!attributes.getName(0).toLowerCase().equals("prefix"))
			{
				nPrefix = 1;
				nId = 0;
			}
			// Tables for a known prefix or id are reused, so repeated text elements merge, and a
			// later text for the same language overwrites the earlier one.
			// Prefixes are kept in lower case, as the elements look them up.
			m_htCurrentPrefix = (Hashtable)m_htPrefixHashtables.get(attributes.getValue(nPrefix).toLowerCase());
			if (m_htCurrentPrefix == null)
			{
				m_htCurrentPrefix = new Hashtable();
				m_htPrefixHashtables.put( attributes.getValue(nPrefix).toLowerCase(), m_htCurrentPrefix);
			}
			m_htCurrentId = (Hashtable)m_htCurrentPrefix.get(attributes.getValue(nId));
			if (m_htCurrentId == null)
			{
				m_htCurrentId = new Hashtable();
				m_htCurrentPrefix.put(attributes.getValue(nId), m_htCurrentId);
			}
			m_bInText = true;
		}
		else if (name.equalsIgnoreCase("default-language") || 
			     name.equalsIgnoreCase("language") ||
			     name.equalsIgnoreCase("font-name"))
		{
			stCurWert = new StringBuffer();
		}
		else if (m_bInText)
		{
			// Any other element inside a text names a language, and its text is recorded when its
			// end tag arrives.
			m_stCurrentLanguage = name;
			m_bStoreText = true;
			stCurWert = new StringBuffer();
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		stCurWert.append(ch,start,length);
	}


	public void endElement(String name)
	{
		if (name.equalsIgnoreCase("text"))
		{
			m_bInText = false;
		}
		else if (name.equalsIgnoreCase("default-language"))
		{
			m_stCurrentDefaultLanguage = stCurWert.toString().trim().toLowerCase();
		}
		else if (name.equalsIgnoreCase("language"))
		{
			m_stCurrentLanguage = stCurWert.toString().trim().toLowerCase();
		}
		else if (name.equalsIgnoreCase("font-name"))
		{
			m_stCurrentFont = stCurWert.toString().trim();
		}
		else if (name.equalsIgnoreCase("default-font") && 
				 m_stCurrentLanguage != null && m_stCurrentLanguage.length() > 0 &&
			     m_stCurrentFont != null && m_stCurrentFont.length() > 0)
		{
			// The pair comes from the language and font-name elements read before this end tag;
			// the language was already lower-cased when it was read.
			m_htDefaultFonts.put(m_stCurrentLanguage, m_stCurrentFont);
		}
		else if (m_bStoreText)
		{
			if (m_htCurrentId != null)
			{
				m_htCurrentId.put(name.toLowerCase(),stCurWert.toString().trim());
				// Every language that appears in a text is added to the shared language table,
				// with its lower-cased name as both key and value.
				if (m_htLanguages.get(name.toLowerCase()) == null)
					m_htLanguages.put(name.toLowerCase(),name.toLowerCase());
			}
			m_bStoreText = false;
		}
	}

	public void fatalError(SAXParseException e) throws SAXException
	{
		System.out.println("Error: " + e);
		throw e;
	}
}
