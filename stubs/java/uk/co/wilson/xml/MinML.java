package uk.co.wilson.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the outside MinML SAX1 parser, which no registry serves. It holds only what the
 * parsers in renvaza.parser call or override, and hands the parsing on to the JDK's own SAX
 * parser, delivering its events as SAX1 DocumentHandler callbacks. Text is collected and
 * delivered once per run; a whitespace-only run next to a child tag (between tags) is dropped,
 * the text of a leaf element is kept even when blank.
 */
public class MinML extends HandlerBase
{
	public MinML()
	{
	}

	public void parse(Reader in) throws IOException, SAXException
	{
		try
		{
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.newSAXParser().parse(new InputSource(in), new Adapter());
		}
		catch(ParserConfigurationException e)
		{
			throw new SAXException(e);
		}
	}

	/** Turns the JDK's SAX2 events into the SAX1 callbacks of this handler. */
	private class Adapter extends DefaultHandler
	{
		private StringBuffer m_stText = new StringBuffer();
		private boolean m_bLeaf = false;

		private void flush(boolean bKeepBlank) throws SAXException
		{
			if(m_stText.length() > 0 && (bKeepBlank || m_stText.toString().trim().length() > 0))
			{
				char[] ch = m_stText.toString().toCharArray();
				MinML.this.characters(ch, 0, ch.length);
			}
			m_stText.setLength(0);
		}

		public void startDocument() throws SAXException
		{
			MinML.this.startDocument();
		}

		public void endDocument() throws SAXException
		{
			flush(false);
			MinML.this.endDocument();
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
		{
			flush(false);
			AttributeListImpl list = new AttributeListImpl();
			for(int i = 0; i < atts.getLength(); i++)
				list.addAttribute(atts.getQName(i), atts.getType(i), atts.getValue(i));
			m_bLeaf = true;
			MinML.this.startElement(qName, list);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			flush(m_bLeaf);
			m_bLeaf = false;
			MinML.this.endElement(qName);
		}

		public void characters(char[] ch, int start, int length)
		{
			m_stText.append(ch, start, length);
		}

		public void fatalError(SAXParseException e) throws SAXException
		{
			MinML.this.fatalError(e);
			throw e;
		}
	}
}
