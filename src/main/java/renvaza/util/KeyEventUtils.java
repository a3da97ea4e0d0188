package renvaza.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import renvaza.RenvaZa;

/**
 * Hands every key event to the RenvaZa, also while a dialog or a text field has the focus, so that
 * the key actions of the visualisation keep working.
 */
public class KeyEventUtils
{
	public static void AddKeyEventDispatcher(final RenvaZa rz)
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				rz.doKeyEventAction(e);
				//The event is not consumed, the component with the focus gets it too
				return false;
			}
		});
	}
}
