/*
 * Extends the base expression parser so that it also accepts an expr-string element and keeps that
 * element's trimmed text; getExpressionString returns the text, or an empty string when none was
 * read.
 */
package renvaza.parser;

/**
 * Diese Klasse parst sämtliche in den Alarmkonfigurationen enthaltenen Alarmausdrücke.
 **/
public class XMLAlarmExpressionParser extends XMLExpressionParser
{
	private String m_stExpression;

	public XMLAlarmExpressionParser()
	{
		super();
	}

	public void parseElement(String name, String value)
	{
		super.parseElement(name,value);
		value = value.trim();
		if (name.equalsIgnoreCase("expr-string"))
		{
			m_stExpression = value;
		}
	}

	public String getExpressionString()
	{
		if (m_stExpression != null)
			return m_stExpression;
		else
			return "";
	}

	public boolean isAcceptedTag(String stTag)
	{
		return (super.isAcceptedTag(stTag) || stTag.equalsIgnoreCase("expr-string"));
	}
}
