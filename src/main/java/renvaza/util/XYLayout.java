/*
 * Positions children absolutely: constraints from addLayoutComponent are kept per component, and
 * layoutContainer puts each child at the container's insets plus its x and y. A width or height of
 * 0 or less falls back to the child's preferred size. Preferred and minimum sizes reach the
 * farthest child edge plus the insets, and children without XYConstraints sit at 0,0 with their
 * preferred size.
 */
package renvaza.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Places each component at the position of its XYConstraints.
 */
public class XYLayout implements LayoutManager2, java.io.Serializable
{
	private Hashtable m_htConstraints = new Hashtable();

	public XYLayout()
	{
	}

	public void addLayoutComponent(Component comp, Object constraints)
	{
		// Any other constraint object drops an earlier entry, so the component falls back to the
		// default placement.
		if(constraints instanceof XYConstraints)
			m_htConstraints.put(comp, constraints);
		else
			m_htConstraints.remove(comp);
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
		m_htConstraints.remove(comp);
	}

	private XYConstraints getConstraints(Component comp)
	{
		XYConstraints c = (XYConstraints)m_htConstraints.get(comp);
		// Width and height of -1 select the preferred size at the origin.
		return c != null ? c : new XYConstraints(0, 0, -1, -1);
	}

	public void layoutContainer(Container parent)
	{
		Insets ins = parent.getInsets();
		for(int i = 0; i < parent.getComponentCount(); i++)
		{
			Component comp = parent.getComponent(i);
			XYConstraints c = getConstraints(comp);
			Dimension d = comp.getPreferredSize();
			// With insets left 1 and top 1, constraints (10, 30, 340, 20) give bounds (11, 31,
			// 340, 20).
			comp.setBounds(ins.left + c.x, ins.top + c.y, c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height);
		}
	}

	private Dimension layoutSize(Container parent, boolean bMinimum)
	{
		Insets ins = parent.getInsets();
		int w = 0, h = 0;
		for(int i = 0; i < parent.getComponentCount(); i++)
		{
			Component comp = parent.getComponent(i);
			XYConstraints c = getConstraints(comp);
			Dimension d = bMinimum ? comp.getMinimumSize() : comp.getPreferredSize();
			// The farthest right edge wins: a child at x 3 with width 354 gives w 357.
			w = Math.max(w, c.x + (c.width > 0 ? c.width : d.width));
			h = Math.max(h, c.y + (c.height > 0 ? c.height : d.height));
		}
		return new Dimension(ins.left + w + ins.right, ins.top + h + ins.bottom);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent)
	{
		return 0.5f;
	}

	/**
	 * Nothing is cached, so sizes are computed afresh on every call.
	 */
	public void invalidateLayout(Container parent)
	{
	}
}
