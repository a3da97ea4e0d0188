package renvaza.util;

/**
 * A timer thread. start() starts the thread, which stays idle until startTimer(); while enabled,
 * it calls its client every interval with its id, on the timer thread.
 */
public class MyTimer extends Thread
{
	private TimerClient m_client;
	private int m_nId;
	private volatile int m_nUpdateTime;
	private volatile boolean m_bEnabled = false;

	public MyTimer(TimerClient client, int nUpdateTime, int nId)
	{
		m_client = client;
		m_nId = nId;
		setUpdateTime(nUpdateTime);
		setDaemon(true);
	}

	public void run()
	{
		while(true)
		{
			try
			{
				Thread.sleep(m_nUpdateTime);
			}
			catch(InterruptedException e)
			{
			}
			if(m_bEnabled)
			{
				try
				{
					m_client.callTimerEvent(m_nId);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void startTimer()
	{
		m_bEnabled = true;
	}

	public void stopTimer()
	{
		m_bEnabled = false;
	}

	public void setUpdateTime(int nUpdateTime)
	{
		m_nUpdateTime = Math.max(1, nUpdateTime);
	}

	public int getUpdateTime()
	{
		return m_nUpdateTime;
	}
}
