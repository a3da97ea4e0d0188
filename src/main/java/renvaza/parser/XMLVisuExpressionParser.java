/*
 * Lets expressions of a visual element use a placeholder tag. After the base parser has handled
 * the tag, each placeholder becomes a Placeholder bound to the VisualElem given at construction.
 */
package renvaza.parser;

import renvaza.expression.Placeholder;
import renvaza.visual.VisualElem;

public class XMLVisuExpressionParser extends XMLExpressionParser {

	private VisualElem m_curElem;
	
	public XMLVisuExpressionParser (VisualElem curElem) {
		m_curElem = curElem;
	}
	
    public void parseElement(String name, String value) {
    	super.parseElement(name, value);
    	
    	if (name.equalsIgnoreCase("placeholder")) {
    		addExpressionType( new Placeholder(value, m_curElem));    		
    	} 
    }
    
    public boolean isAcceptedTag(String stTag) {
    	return super.isAcceptedTag(stTag) || stTag.equalsIgnoreCase("placeholder");
    }

}
