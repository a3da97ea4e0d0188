package renvaza.util;

import java.util.Hashtable;

/**
 * One entry of the error file: an HTML file, a default text and a status text per language, the
 * position of the error pane and named parameters. Texts given without a language are the default
 * for every language.
 */
public class ErrorInfo
{
	//Key of the texts that were given without a language
	private static final String DEFAULT_LANGUAGE = "";

	private Hashtable m_htHtmlFiles = new Hashtable();
	private Hashtable m_htDefaultTexts = new Hashtable();
	private Hashtable m_htStatusTexts = new Hashtable();
	private Hashtable m_htParameters = new Hashtable();
	private int m_nX = 0;
	private int m_nY = 0;
	private int m_nWidth = -1;
	private int m_nHeight = -1;

	public ErrorInfo()
	{
	}

	private static void putText(Hashtable ht, String stLanguage, String stText)
	{
		ht.put(stLanguage == null ? DEFAULT_LANGUAGE : stLanguage.toLowerCase(), stText);
	}

	private static String getText(Hashtable ht, String stLanguage)
	{
		String stText = null;
		if (stLanguage != null)
			stText = (String)ht.get(stLanguage.toLowerCase());
		if (stText == null)
			stText = (String)ht.get(DEFAULT_LANGUAGE);
		return stText;
	}

	public void setHtmlFile(String stLanguage, String stFile)
	{
		putText(m_htHtmlFiles, stLanguage, stFile);
	}

	public String getHtmlFile(String stLanguage)
	{
		return getText(m_htHtmlFiles, stLanguage);
	}

	public void setDefaultText(String stLanguage, String stText)
	{
		putText(m_htDefaultTexts, stLanguage, stText);
	}

	public String getDefaultText(String stLanguage)
	{
		return getText(m_htDefaultTexts, stLanguage);
	}

	public void setStatusText(String stLanguage, String stText)
	{
		putText(m_htStatusTexts, stLanguage, stText);
	}

	public String getStatusText(String stLanguage)
	{
		return getText(m_htStatusTexts, stLanguage);
	}

	public void setWidth(int n)
	{
		m_nWidth = n;
	}

	public void setHeight(int n)
	{
		m_nHeight = n;
	}

	public void setXPosition(int n)
	{
		m_nX = n;
	}

	public void setYPosition(int n)
	{
		m_nY = n;
	}

	public XYConstraints getPosition()
	{
		return new XYConstraints(m_nX, m_nY, m_nWidth, m_nHeight);
	}

	public void addParameter(String stName, String stValue)
	{
		m_htParameters.put(stName.toLowerCase(), stValue);
	}

	public String getParameterValue(String stName)
	{
		return (String)m_htParameters.get(stName.toLowerCase());
	}
}
