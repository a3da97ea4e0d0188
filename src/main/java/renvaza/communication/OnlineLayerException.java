package renvaza.communication;

/**
 * Thrown when a file or request of the online layer fails.
 */
public class OnlineLayerException extends Exception
{
	public OnlineLayerException()
	{
		super();
	}

	public OnlineLayerException(String stMessage)
	{
		super(stMessage);
	}

	public OnlineLayerException(String stMessage, Throwable cause)
	{
		super(stMessage, cause);
	}
}
