package renvaza.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import renvaza.RenvaZa;

/**
 * Base of the dialog panels that RenvaZa.openPanel shows on top of the visualisation.
 * It is a heavyweight Panel, because RenvaZa.update paints its off-screen buffer over the whole
 * applet. A dialog is designed at its default dimension and shrunk to fit a smaller applet, never
 * enlarged.
 */
public abstract class BasicPanel extends Panel
{
	/**
	 * Owner applet, also the ImageObserver.
	 */
	protected RenvaZa m_renvaZa;

	/**
	 * Panel type, handed back to RenvaZa.closePanel.
	 */
	protected int m_nType;

	/**
	 * The panel's own scaled rectangle, the outer border of setBordersForScaling.
	 */
	protected Rectangle m_rRect = new Rectangle();

	/**
	 * A 15x15 folder icon, drawn in memory.
	 */
	protected static Image imageFileBmp = createFileImage();

	private Rectangle m_rInner = new Rectangle();

	private Rectangle m_rConstraints;

	private double m_dScaleFactor = 1;

	public BasicPanel(XYLayout layout, RenvaZa renvaZa, int nType)
	{
		setLayout(layout);
		setBackground(SystemColor.control);
		m_renvaZa = renvaZa;
		m_nType = nType;

		Dimension dDefault = getDefaultDimension();
		Dimension dApplet = renvaZa.getDisplayDimension();
		if ((dApplet.width > 0) && (dApplet.height > 0))
		{
			m_dScaleFactor = Math.min(1, Math.min((double)dApplet.width / dDefault.width,
				(double)dApplet.height / dDefault.height));
		}
	}

	private static Image createFileImage()
	{
		BufferedImage image = new BufferedImage(15, 15, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(255, 204, 0));
		g.fillRect(0, 1, 6, 3);
		g.fillRect(0, 3, 14, 10);
		g.setColor(Color.black);
		g.drawRect(0, 3, 14, 10);
		g.dispose();
		return image;
	}

	/**
	 * Sets the panel's size from the unscaled outer rectangle; the area between outer and inner
	 * is the border, which keeps its width in pixels.
	 */
	protected void setBordersForScaling(Rectangle rInner, Rectangle rOuter)
	{
		m_rRect = scaleRectangle(rOuter);
		m_rInner = new Rectangle(rInner.x - rOuter.x, rInner.y - rOuter.y,
			m_rRect.width - (rOuter.width - rInner.width), m_rRect.height - (rOuter.height - rInner.height));
	}

	protected XYConstraints getConstraint(int x, int y, int nWidth, int nHeight)
	{
		return new XYConstraints(scaleRectangle(new Rectangle(x, y, nWidth, nHeight)));
	}

	/**
	 * Adds the canvas that draws background, border and drawPanelCanvas. It is added last, so it
	 * lies below all other components.
	 */
	protected void addCanvas()
	{
		Canvas canvas = new Canvas()
		{
			public void paint(Graphics g)
			{
				g.setColor(Color.darkGray);
				g.fillRect(0, 0, m_rRect.width, m_rRect.height);
				g.setColor(getBackground());
				g.fillRect(m_rInner.x, m_rInner.y, m_rInner.width, m_rInner.height);
				drawPanelCanvas(g);
			}
		};
		add(canvas, new XYConstraints(0, 0, m_rRect.width, m_rRect.height));
	}

	/**
	 * Lays out the panel before its fonts are derived; the JDK wants the tree lock held for it.
	 */
	protected void validateTree()
	{
		synchronized (getTreeLock())
		{
			super.validateTree();
		}
	}

	/**
	 * Factor the dialog is shrunk by to fit the applet, at most 1.
	 */
	protected double currentScaleFactor()
	{
		return m_dScaleFactor;
	}

	protected Rectangle scaleRectangle(Rectangle r)
	{
		return new Rectangle((int)Math.round(r.x * m_dScaleFactor), (int)Math.round(r.y * m_dScaleFactor),
			(int)Math.round(r.width * m_dScaleFactor), (int)Math.round(r.height * m_dScaleFactor));
	}

	/**
	 * Draws a sunken frame nWidth pixels thick inside r.
	 */
	protected void drawFrame(Graphics g, Rectangle r, int nWidth)
	{
		g.setColor(getBackground());
		for (int i = 0; i < nWidth; i++)
		{
			g.draw3DRect(r.x + i, r.y + i, r.width - 2 * i - 1, r.height - 2 * i - 1, false);
		}
	}

	/**
	 * Draws the panel's own graphics on the canvas, above background and border.
	 */
	protected void drawPanelCanvas(Graphics g)
	{
	}

	/**
	 * Design size of the dialog at scale 1.
	 */
	protected abstract Dimension getDefaultDimension();

	/**
	 * Scaled size of the panel.
	 */
	public Dimension getDimension()
	{
		return new Dimension(m_rRect.width, m_rRect.height);
	}

	/**
	 * Bounds of the panel inside the applet.
	 */
	public void setConstraints(Rectangle r)
	{
		m_rConstraints = new Rectangle(r);
	}

	public Rectangle getConstraints()
	{
		return m_rConstraints;
	}
}
