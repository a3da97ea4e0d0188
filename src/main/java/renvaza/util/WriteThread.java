package renvaza.util;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * Writes one value to the PLC on its own thread, so that the painting thread does not wait for
 * the request, and repaints afterwards.
 */
public class WriteThread extends Thread
{
	private RenvaZa m_renvaZa;
	private OnlineLayer m_olOnlineLayer;
	private String m_stVarName;
	private String m_stValue;

	public WriteThread(RenvaZa rz, OnlineLayer ol, String stVarName, String stValue)
	{
		m_renvaZa = rz;
		m_olOnlineLayer = ol;
		m_stVarName = stVarName;
		m_stValue = stValue;
	}

	public void run()
	{
		m_olOnlineLayer.writeValue(m_stVarName, m_stValue);
		m_renvaZa.doRepaint();
	}
}
