package renvaza.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import renvaza.RenvaZa;

/**
 * Message box with the given text lines. Type 7 has an OK button; type 8 asks Yes or No, closes
 * itself and then hands the answer (1 yes, 0 no) to its ReceiveAnswer.
 */
public class MessageBoxPanel extends BasicPanel
{
	public MessageBoxPanel(XYLayout layout, RenvaZa renvaZa, int nType, String stTitle, Vector vLines, final ReceiveAnswer ra)
	{
		super(layout, renvaZa, nType);
		setBordersForScaling(new Rectangle(1, 1, 358, 148), new Rectangle(0, 0, 360, 150));

		Label labelTitle = new Label(stTitle);
		labelTitle.setBackground(new Color(42, 70, 133));
		labelTitle.setForeground(Color.white);
		add(labelTitle, getConstraint(3, 2, 354, 20));

		// empty lines are left out
		int y = 30;
		for (int i = 0; i < vLines.size(); i++)
		{
			String stLine = (String)vLines.elementAt(i);
			if (stLine.length() > 0)
			{
				add(new Label(stLine), getConstraint(10, y, 340, 20));
				y += 22;
			}
		}

		String[] stButtons = (nType == 8) ? new String[] {"Yes", "No"} : new String[] {"OK"};
		for (int i = 0; i < stButtons.length; i++)
		{
			// Yes answers 1, No and OK answer 0
			final int nAnswer = stButtons.length - 1 - i;
			Button button = new Button(stButtons[i]);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_renvaZa.closePanel(m_nType, false, null);
					if (ra != null)
					{
						ra.receiveAnswer(nAnswer);
					}
				}
			});
			add(button, getConstraint(185 - stButtons.length * 40 + i * 80, 110, 70, 24));
		}

		addCanvas();
		if (currentScaleFactor() < 1)
		{
			validateTree();
			ScalingUtils.AssignDerivedFont(this);
		}
	}

	protected Dimension getDefaultDimension()
	{
		return new Dimension(360, 150);
	}
}
