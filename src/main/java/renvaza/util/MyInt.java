package renvaza.util;

/**
 * An int that a method can change for its caller (an out parameter).
 */
public class MyInt
{
	private int m_nValue;

	public MyInt(int nValue)
	{
		m_nValue = nValue;
	}

	public int getValue()
	{
		return m_nValue;
	}

	public void setValue(int nValue)
	{
		m_nValue = nValue;
	}
}
