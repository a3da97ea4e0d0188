package renvaza.communication;

import java.util.Hashtable;

import renvaza.VarLocation;
import renvaza.util.UtilFunctions;

/**
 *	Diese Klasse verwaltet die für den Trend angemeldeten Variablen.
 */
public class OnlineTrendRegistration
{
	private Hashtable _htRegisteredVars = new Hashtable();
	private ITrendRegistrationChangeNotify _client = null;
	
	
	/**
	 * Notifies the client only for a new name or a changed refid, offset, type or size.
	 * Re-registering the same location is silent. Hashtable rejects null names and locations.
	 */
	public void registerVariable (String stVar, VarLocation varLoc)
	{
		Object valOld = _htRegisteredVars.put(stVar, varLoc);
		if (valOld == null)
			OnChange();
		else {
			VarLocation varLocOld = (VarLocation)valOld;
			if (varLocOld.getRefid () != varLoc.getRefid() ||
							varLocOld.getOffset() != varLoc.getOffset() ||
							varLocOld.getType() != varLoc.getType() ||
							varLocOld.getSize() != varLoc.getSize())
				OnChange();
		}
	}
	
	/**
	 * Notifies even when the name was not registered.
	 */
	public void removeVariable (String stVar) {
		_htRegisteredVars.remove(stVar);
		OnChange();
	}
	
	public void clearVariables () {
		_htRegisteredVars.clear();
		OnChange();
	}
	
	/**
	 *	Liefert Varlocation der Variable
	 */
	public VarLocation getVarlocation(String stVar)
	{
		// Null when the variable is not registered.
		return (VarLocation)_htRegisteredVars.get(stVar);
	}
	
	/**
	 *		Prüft, ob die Variable angemeldet ist.
	 */
	public boolean isRegistered (String stVar)
	{
		return _htRegisteredVars.containsKey(stVar);
	}
	
	public void setNotificationClient (ITrendRegistrationChangeNotify client) {
		_client = client;
	}
	
	/**
	 *		Alle angemeldeten Variablen einer Hashtabelle hinzufügen
	 */
	public void addToTable (Hashtable ht)
	{
		UtilFunctions.putAll(ht, _htRegisteredVars);
	}
	
	/** Wird beim eigenen Ändern der registrierten Variablen aufgerufen*/
	private void OnChange ()
	{
		if (_client != null)
			_client.notifyRegistryChange();
	}
}
