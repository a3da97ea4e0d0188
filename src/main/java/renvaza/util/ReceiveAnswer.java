package renvaza.util;

/**
 * Receives the answer of a message box.
 */
public interface ReceiveAnswer
{
	public void receiveAnswer(int nValue);
}
