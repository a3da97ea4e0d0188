package renvaza.util;

import java.util.Vector;

import renvaza.VarLocation;

/**
 * A receipt (watch list) of the ini file: a name and its variables in file order.
 */
public class Receipt
{
	private String m_stName;
	private Vector m_vVarLocations = new Vector();

	public Receipt()
	{
	}

	public void setName(String stName)
	{
		m_stName = stName;
	}

	public String getName()
	{
		return m_stName;
	}

	public void addVarLocation(VarLocation varLoc)
	{
		m_vVarLocations.addElement(varLoc);
	}

	public Vector getVarLocations()
	{
		return m_vVarLocations;
	}
}
