package renvaza.xmlout;

public class XMLDataNode extends XMLNode
{
	public XMLDataNode() 
	{
		super();
	}

	public XMLDataNode( String stData )
	{
		super();
		m_stData = stData;
	}

	/*
	 * Process data node:
	 * replace all characters that are not above space and up to 0x7f with &#nnn;
	 * thus ensuring that special chars are correctly displayed in all browsers.
	 */
	public void dump( StringBuffer stBuf, int nIndent )
	{
		// Only printable ASCII passes through unchanged. Space, control characters and anything
		// above 0x7f become numeric references: 'é' (233) becomes &#233;, and a space becomes
		// &#32;.
		for( int i = 0; i < m_stData.length(); i++ )
		{
			char ch = m_stData.charAt( i );

			if( ch > ' ' && ch <= '\u007f' )
				stBuf.append( ch );
			else
			{
				stBuf.append("&#");
				stBuf.append(new Integer(ch).toString());
				stBuf.append( ';' );
			}
		}
	}

	public int getType()
	{
		// 0 marks a data node for XMLTagNode.
		return 0;
	}

	public void setData( String stData )
	{
		m_stData = stData;
	}

	public void setData( int nData )
	{
		m_stData = new Integer(nData).toString();
	}

	public String getData()
	{
		return m_stData;
	}


	protected String	m_stData = "";
}
