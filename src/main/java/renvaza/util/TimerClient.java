package renvaza.util;

/**
 * Is called by a MyTimer each time its interval has passed.
 */
public interface TimerClient
{
	public void callTimerEvent(int id);
}
