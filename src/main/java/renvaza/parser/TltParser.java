/*
 * Splits the text at '#' and turns each VISUALTEXT_ITEM block into a table from language name to
 * text, stored under the block's key; getLanguageMap returns that map once parse has run.
 */
package renvaza.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;

import renvaza.RenvaZa;

public class TltParser 
{
	private Hashtable languageMap; 
	private String parseText;
	
	Hashtable m_htLanguages = null;
	
	public TltParser(String text, Hashtable htLanguages)
	{
		languageMap = new Hashtable();
		parseText = text;
		m_htLanguages = htLanguages;
	}
	
	public void parse()
	{
		StringTokenizer st = new StringTokenizer(parseText,"#",false);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.trim().startsWith("VISUALTEXT_ITEM"))
			{
				// The key is what follows the last ']' of the item token, trimmed and wrapped in
				// '#', so " VISUALTEXT_ITEM [3] Title " gives "#Title#".
				String key = token.substring(token.lastIndexOf("]")+1, token.length());
				key = new StringBuffer().append("#").append(key.trim()).append("#").toString();
				Hashtable languages = new Hashtable();
				String languageItem = st.nextToken();
				while(!languageItem.trim().endsWith("END_VISUALTEXT_ITEM"))
				{
					// Eintrag der Form "Sprache: Text"
					StringTokenizer stli = new StringTokenizer(languageItem,":",false);
					// Each token before the end marker reads "language: text"; the language is
					// lower-cased, and only the piece between the first and second colon is kept
					// as text.
					languages.put(stli.nextToken().trim().toLowerCase(), stli.nextToken().trim());
					languageItem = st.nextToken();
				}
				languageMap.put(key, languages);
			}
			
		}
		if (RenvaZa.DEBUG) 
			showLanguageMap();
	}
	
	public Hashtable getLanguageMap() 
	{
		return languageMap;
	}
	
	public void showLanguageMap() 
	{
		System.out.println(languageMap);
	}
	
}
