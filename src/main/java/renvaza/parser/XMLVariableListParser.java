/*
 * Builds a symbol table of VarLocations from name and definition strings that the caller passes in
 * one pair at a time. A definition reads "refid,offset,size,type"; for type 10, parseEnumValue
 * then reads the enum pairs that follow from the same tokenizer.
 */
package renvaza.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;

import renvaza.VarLocation;

public class XMLVariableListParser
{
	// Symboltabelle 
	private Hashtable m_htSymbols = new Hashtable ();	
	
	public void parseVariable (String stVar, String stValue)
	{
		VarLocation curVarLocation;
		
		// An empty definition is skipped.
		if (stValue.length () > 0)
		{
		    String searchString = stVar.trim ();
		    if (searchString.startsWith ("."))
		    {
		        searchString = searchString.substring (1);
		    }
		    
		    StringTokenizer st = new StringTokenizer (stValue.toString ().trim (), ",");
		    
		    int refid = new Integer (st.nextToken ()).intValue ();
		    int offset = new Integer (st.nextToken ()).intValue ();
		    int size = new Integer (st.nextToken ()).intValue ();
		    
		    int type = new Integer (st.nextToken ()).intValue ();
		    
		    curVarLocation = new VarLocation (refid, offset, size, 
		                                      type, "0", searchString, 
		                                      false);
		    
		    if (type == 10) // Typ 10: ENUM-Werte
		    {     
		        parseEnumValue (curVarLocation, st); 
		    } 
		    
		    // The first definition of a name wins, and later ones are ignored.
		    if (m_htSymbols.get (searchString) == null)
		    {
		        m_htSymbols.put (searchString, curVarLocation);
		    }
		}
	}

	/**
	 * The tokenizer must already be past the four numbers. Each remaining token, such as "1:On",
	 * is stored in the location's own table as 1 to On and also registered through
	 * VarLocation.addEnumValue with the text first. A token missing either part makes nextToken
	 * throw NoSuchElementException.
	 */
	public static void parseEnumValue (VarLocation varLoc, StringTokenizer st)
	{
		if (varLoc != null && st != null)
		{
		    Hashtable htHelp = new Hashtable ();
		    while (st.hasMoreTokens ())
		    {
		        // Jeder Eintrag in Form Wert:Enum
		        StringTokenizer st2 = new StringTokenizer (st.nextToken (), ":=");
		        String stEnumValue = st2.nextToken ();
		        String stEnum = st2.nextToken ();        
		        
		        htHelp.put (stEnumValue, stEnum);
		        VarLocation.addEnumValue (stEnum, stEnumValue);
		    }
		    varLoc.setEnumValues (htHelp);
		}
	}
	
	public Hashtable getSymbols ()
	{
		return m_htSymbols;
	}
}
