/*
 * Parses a language file text: [sprachen] lists the language names, and each further section holds
 * one language's texts.
 */
package renvaza.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class VisParserTest
{
	@Test
	public void languageFileGivesEachLanguageItsTexts()
	{
		// Keys are stored lower case, a value ends at '', $' gives a quote and $N a newline.
		String stFile = "[sprachen]\r\n1=English\r\n2=deutsch\r\n"
			+ "[english]\r\nStart= 'Start''\r\nquote= 'it$'s$Nnew''\r\n"
			+ "[deutsch]\r\nstart= 'Anfang''\r\n";
		Hashtable htLanguages = new Hashtable();
		VisParser p = new VisParser(stFile, htLanguages);
		p.parse();
		assertEquals("English", htLanguages.get("English"));
		Hashtable htEnglish = (Hashtable)p.getLanguageMap().get("english");
		assertEquals("Start", htEnglish.get("start"));
		assertEquals("it's\nnew", htEnglish.get("quote"));
		assertEquals("Anfang", ((Hashtable)p.getLanguageMap().get("deutsch")).get("start"));
		assertNull(p.getLanguageMap().get("french"));
	}
}
