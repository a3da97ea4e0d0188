/*
 * Reads bracket-sectioned text in which a [sprachen] section declares the languages. Each later
 * section whose header matches one of them, ignoring case, is parsed into key-to-text pairs and
 * stored under the lower-cased language. Declared languages also go into the table passed to the
 * constructor, which the caller shares. A language section placed before the sprachen section is
 * skipped, because the language list only grows as sections are read.
 */
package renvaza.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VisParser 
{
	private Hashtable languageMap; 
	private String parseText;
	
	Hashtable m_htLanguages = null;
	
	public VisParser(String text, Hashtable htLanguages)
	{
		languageMap = new Hashtable();
		parseText = text;
		m_htLanguages = htLanguages;
	}
	
	public void parse()
	{
		StringTokenizer st = new StringTokenizer(parseText,"[]",false);
		Vector languages = new Vector();
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			if (token.toLowerCase().equals("sprachen"))
			{
				String sprachen = st.nextToken().trim();
				// The body alternates names and values across '=' and line breaks, so
				// "1=Deutsch\n2=English" yields Deutsch and English, and the names before '=' are
				// discarded.
				StringTokenizer lan = new StringTokenizer(sprachen,"=\n\r",false);
				while (lan.hasMoreTokens())
				{
					lan.nextToken();
					String stLan = lan.nextToken();
					languages.addElement(stLan);
					m_htLanguages.put(stLan,stLan);
				}
			}
			else
			{
				for(int i=0; i<languages.size(); i++)
				{
					if (token.toLowerCase().equals(((String)languages.elementAt(i)).toLowerCase()))
					{
						String sprachen = st.nextToken().trim();
						Hashtable language = new Hashtable();
						parseString(language, sprachen);
						languageMap.put(token.toLowerCase(), language);
					}
				}
			}
		}
	}
	
	public Hashtable getLanguageMap() 
	{
		return languageMap;
	}
	
	public void showLanguageMap() 
	{
		System.out.println(languageMap); 
	}

	private void parseString(Hashtable table, String str)
	{
		int i, start;
		boolean inValue, masked;
		int length = str.length();
		String key = "", value = "";
		
		inValue = false; masked = false;
		// Each entry is written key= 'text'' with the text closed by two quotes; for "Titel=
		// 'Hallo''" the key becomes "titel" and the value "Hallo", and the step of 2 jumps past
		// the closing quotes.
		for (i=0; i<length; i+=2)
		{
			while ((i < length) && 
				   ((str.charAt(i) == ' ') || (str.charAt(i) == '\r') || (str.charAt(i) == '\n')))
				i++;

			start = i;
			
			while ((i < length) && (str.charAt(i) != '='))
				i++;

			key = str.substring(start, i);
			
			//skip =, space and '
			i=i+3;
			inValue = true;
			start = i;

			while (i<length)
			{
				// ein '$' maskiert das folgende Zeichen
				if ((str.charAt(i-1) == '$') && (!masked))
					masked = true;
				else
					masked = false;

				// A '$' that is itself masked masks nothing, so in "a$$''" the quotes still end
				// the value.
				if ((str.charAt(i)=='\'') && (str.charAt(i+1)=='\'') &&
					(!masked))
				{
					break;
				}
				i++;
			}
			
			value = str.substring(start, i);

			table.put(key.toLowerCase(),unmaskString(value));
		}
	}
	
	/* ===== private ===== */
	private String unmaskString(String str)
	{
		StringBuffer stOutput = new StringBuffer();
		int i = 0;
		char ch;

		while (i < str.length())
		{
			ch = str.charAt(i);
			// '$R' and '$T' are dropped, '$N' becomes a line break, and '$' before any other
			// character yields that character, so "a$$b" becomes "a$b".
			if (ch == '$')
			{
				char ch2 = str.charAt(i+1);
				if ((ch2 == 'R') || (ch2 == 'T'))
				{
					// do nothing
				}
				else if (ch2 == 'N')
				{
					stOutput.append('\n');
				}
				else
					stOutput.append(ch2);
				i += 2;
			}
			else
			{
				stOutput.append(ch);
				i++;
			}
		}
		return stOutput.toString();
	}
	
	
}
