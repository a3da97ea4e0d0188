package renvaza.util;

import java.util.Vector;

import renvaza.RenvaZa;
import renvaza.visual.VisualElem;

/**
 * The ordered list of actions of an element or a key combination.
 */
public class Actionlist
{
	private Vector m_vActions = new Vector();

	public Actionlist()
	{
	}

	public void addAction(Action action)
	{
		m_vActions.addElement(action);
	}

	public boolean hasAction()
	{
		return !m_vActions.isEmpty();
	}

	/**
	 * Runs every action in order.
	 * RETURN: Returns false if one of the actions returned false
	 **/
	public boolean doAction(RenvaZa wv, VisualElem visualElem, boolean bRelease)
	{
		boolean bReturn = true;
		for (int i = 0; i < m_vActions.size(); i++)
		{
			bReturn = ((Action)m_vActions.elementAt(i)).doAction(wv, visualElem, bRelease) && bReturn;
		}
		return bReturn;
	}

	/** True if the list holds an "intern login" command; "intern loginconfig" is no login. */
	public boolean hasLoginAction()
	{
		for (int i = 0; i < m_vActions.size(); i++)
		{
			Action action = (Action)m_vActions.elementAt(i);
			String stCommand = action.getName().toLowerCase();
			if (action.getType() == Action.KIT_EXEC && stCommand.startsWith("intern login")
				&& !stCommand.startsWith("intern loginconfig"))
				return true;
		}
		return false;
	}

	/** Returns the assign actions of the list, in order. */
	public Vector getAssignActions()
	{
		Vector vAssign = new Vector();
		for (int i = 0; i < m_vActions.size(); i++)
		{
			Action action = (Action)m_vActions.elementAt(i);
			if (action.getType() == Action.KIT_ASSIGN)
				vAssign.addElement(action);
		}
		return vAssign;
	}

	/** Returns a copy of the list whose actions are cloned for visualElem. */
	public Object clone(VisualElem visualElem)
	{
		Actionlist alCopy = new Actionlist();
		for (int i = 0; i < m_vActions.size(); i++)
		{
			alCopy.addAction((Action)((Action)m_vActions.elementAt(i)).clone(visualElem));
		}
		return alCopy;
	}
}
