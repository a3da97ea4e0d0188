package renvaza.xmlout;

/**
 * A node of the XML output tree: either data (type 0) or a tag (type 1).
 */
public abstract class XMLNode
{
	public XMLNode()
	{
	}

	public abstract void dump( StringBuffer stBuf, int nIndent );

	public abstract int getType();

	/*
	 * Start a new line, indented by one tab per level.
	 */
	public static void lineFeed( StringBuffer stBuf, int nIndent )
	{
		stBuf.append( "\r\n" );
		for( int i = 0; i < nIndent; i++ )
			stBuf.append( '\t' );
	}
}
