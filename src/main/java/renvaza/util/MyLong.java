package renvaza.util;

/**
 * A long that a method can change for its caller (an out parameter).
 */
public class MyLong
{
	private long m_lValue;

	public MyLong(long lValue)
	{
		m_lValue = lValue;
	}

	public long getValue()
	{
		return m_lValue;
	}

	public void setValue(long lValue)
	{
		m_lValue = lValue;
	}
}
