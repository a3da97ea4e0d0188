package renvaza.util;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;

/**
 * Shrinks the fonts of a BasicPanel's components by the panel's scale factor.
 */
public class ScalingUtils
{
	public static void AssignDerivedFont(BasicPanel panel)
	{
		AssignDerivedFont(panel, new Component[0]);
	}

	/**
	 * Derives the font of every component but the canvas and the excluded ones.
	 */
	public static void AssignDerivedFont(BasicPanel panel, Component[] exclude)
	{
		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (!(components[i] instanceof Canvas) && !Arrays.asList(exclude).contains(components[i]))
			{
				Font font = components[i].getFont();
				if (font == null)
				{
					// not yet in the applet: AWT's default font
					font = new Font("Dialog", Font.PLAIN, 12);
				}
				components[i].setFont(font.deriveFont((float)(font.getSize2D() * panel.currentScaleFactor())));
			}
		}
	}
}
