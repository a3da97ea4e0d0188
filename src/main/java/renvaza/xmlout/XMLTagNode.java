/*
 * Builds an XML element with attributes and ordered child nodes, and writes it and its children,
 * recursively and indented, into a StringBuffer through dump. Children are either data nodes (type
 * 0) or tag nodes (any other type), and normalize merges each run of adjacent data children into
 * one, recursing into tag children.
 */
package renvaza.xmlout;

import java.util.Vector;

public class XMLTagNode extends XMLNode
{
	/**
	 * A tag with this name writes no tags of its own in dump, only its children, one indent level
	 * deeper.
	 */
	static final String ROOT_NODE = " r o o t ";

	public XMLTagNode( String stTag )
	{
		super();
		m_stTag = stTag;
	}

	public void dump( StringBuffer stBuf, int nIndent )
	{
		int		i;
		XMLNode	node;
		
		boolean bRootNode = m_stTag.compareTo( ROOT_NODE ) == 0;
		
		// When every child is data, or there are no children, the content stays on the tag's line
		// with no line feeds.
		boolean bDataOnly = true;
		
		for( i = 0; i < m_vecXMLNodes.size(); i++ )
		{
			node = (XMLNode)m_vecXMLNodes.elementAt( i );
			if( node.getType() != 0 )
			{
				bDataOnly = false;
				break;
			}
		}
		
		if( !bRootNode )
		{
			XMLNode.lineFeed( stBuf, nIndent );

			stBuf.append( '<' );
			stBuf.append( m_stTag );
		
			for( i = 0; i < m_vecAttributes.size(); i++ )
			{
				stBuf.append( ' ' );
				stBuf.append( (String)m_vecAttributes.elementAt( i ) );
				stBuf.append( "=\"" );
				stBuf.append( (String)m_vecValues.elementAt( i ) );
				stBuf.append( '"' );
			}
		
			stBuf.append( "> " );		
		}

		for( i = 0; i < m_vecXMLNodes.size(); i++ )
		{
			node = (XMLNode)m_vecXMLNodes.elementAt( i );

			// In mixed content each data child gets its own line; tag children are dumped without
			// a line feed from here.
			if( !bDataOnly && node.getType() == 0 )
				XMLNode.lineFeed( stBuf, nIndent+1 );
				
			node.dump( stBuf, nIndent+1 );
		}

		if( !bRootNode )
		{
			if( !bDataOnly ) XMLNode.lineFeed( stBuf, nIndent );
			stBuf.append( " </" );
			stBuf.append( m_stTag );
			stBuf.append( '>' );
		}
	}

	public int getType()
	{
		return 1;
	}

	public void addAttribute( String stAttribute, String stValue )
	{
		// Both vectors grow together, so index i pairs an attribute with its value in dump.
		m_vecAttributes.addElement( stAttribute );
		m_vecValues.addElement( stValue );		
	}

	public void addAttribute( String stAttribute, int nValue )
	{
		String stValue = (new Integer(nValue)).toString();
		addAttribute(stAttribute,stValue);
	}


	public void addNode( XMLNode node )
	{
		m_vecXMLNodes.addElement( node );
	}

	/*
	 * Normalize data
	 * 
	 * if two or more consecutive data nodes exist:
	 *      concatenate their values to one node
	 */
	void normalize()
	{
		int	i = 0;
		for( i = 0; i < m_vecXMLNodes.size(); i++ )
		{
			XMLNode node = (XMLNode)m_vecXMLNodes.elementAt( i );
			
			int nStart = i;
			int	nEnd   = i;
			
			// Any child that is not type 0 is cast to XMLTagNode in the else branch.
			if( node.getType() == 0 )
			{
				int j = 0;
				for( j = i+1; j < m_vecXMLNodes.size(); j++ )
				{
					XMLNode node2 = (XMLNode)m_vecXMLNodes.elementAt(j);
					
					if( node2.getType() != 0 )
						break;
				}
				
				nEnd = j-1;
				
				StringBuffer stConcat = new StringBuffer();
				for( int j1 = nStart; j1 <= nEnd; j1++ )
				{
					// Each read after the first is followed by removing that element, so the next
					// node in the run is always at nStart+1: for [a, b, c, tag], "b" and then "c"
					// are read and removed, leaving [abc, tag].
					stConcat.append( ((XMLDataNode)m_vecXMLNodes.elementAt( nStart + (j1 > nStart ? 1 : 0) )).getData() );
					if( j1 > nStart )
						m_vecXMLNodes.removeElementAt( nStart+1 );
				}
				((XMLDataNode)node).setData( stConcat.toString() );
			}
			else
			{
				((XMLTagNode)node).normalize();
			}				
		}
	}
	
	
	protected String	m_stTag = "";
	
	protected Vector 	m_vecAttributes = new Vector();
	protected Vector	m_vecValues		= new Vector();
	
	protected Vector    m_vecXMLNodes	= new Vector();

}
