package renvaza.communication;

/**
 * Is told when the variables registered by trends have changed.
 */
public interface ITrendRegistrationChangeNotify
{
	public void notifyRegistryChange();
}
