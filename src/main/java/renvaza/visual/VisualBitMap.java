/*
 * Draws an image from a named file inside the element's rectangle. It loads the image lazily
 * through the online layer and asks for repaints until the loading has finished. paint normalises
 * and insets the rectangle, loads and draws the image, then adds an optional frame and the text.
 * isUpdateElement polls the MediaTracker that loadImage registers.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.UtilFunctions;

public class VisualBitMap extends VisualRectElem
{

	public VisualBitMap(VisualList vl)
	{
		super(vl);
	}


	@Override
	public void setAttribute(String attribute, String value)
	{

		// Attributes not handled here go to the parent. Boolean values are true only for the text
		// "true", in any case, and an unknown frame-type value leaves the current type unchanged.
		if (attribute.equalsIgnoreCase("file-name"))
		{
			// The file name is lowercased before it is read, so names are matched in lower case.
			m_stImageFileName = super.readString(value.toLowerCase());
		} else if (attribute.equalsIgnoreCase("frame-type"))
		{
			if (value.equals("anisotropic"))
				m_nFrameTyp = ANISOTROPIC;
			else if (value.equals("isotropic"))
				m_nFrameTyp = ISOTROPIC;
			else if (value.equals("static"))
				m_nFrameTyp = STATIC;
		} else if (attribute.equalsIgnoreCase("show-frame"))
		{
			m_bShowFrame = new Boolean(value).booleanValue();
		} else if (attribute.equalsIgnoreCase("clip-frame"))
		{
			m_bClipFrame = new Boolean(value).booleanValue();
		} else if (attribute.equalsIgnoreCase("transparent"))
		{
			m_bTransparent = new Boolean(value).booleanValue();
		} else if (attribute.equalsIgnoreCase("transparency-color"))
		{
			m_cTransparencyColor = UtilFunctions.readColor(value);
		} else
		{
			super.setAttribute(attribute, value);
		}
	}

	@Override
	public void paint(Graphics gr, OnlineLayer currentOnlineLayer,
						VisualGroup currentVisualGroup, Vector vStillInvalid)
	{
		// Nothing is drawn or reset if the element lies outside every rectangle still waiting to
		// be repainted.
		if (!isInUpdateRects(vStillInvalid, getSurroundingRectWithLine()))
			return;
		if (currentVisualGroup == null)
			setCurrentColors(currentOnlineLayer);
		if (m_bVisible)
		{
			if (currentVisualGroup == null)
				moveAndTransformElem();
			else
				moveElem(currentVisualGroup);
			// A negative size is flipped so the rectangle starts at its far edge. For example, x
			// 100 with width -20 becomes x 80 with width 20.
			if (m_currentRect.width < 0)
			{
				m_currentRect.width = -m_currentRect.width;
				m_currentRect.x = m_currentRect.x - m_currentRect.width;
			}
			if (m_currentRect.height < 0)
			{
				m_currentRect.height = -m_currentRect.height;
				m_currentRect.y = m_currentRect.y - m_currentRect.height;
			}
			// The image area is inset by one pixel on each side; the frame below is drawn one
			// pixel outside it.
			m_currentRect.x = m_currentRect.x + 1;
			m_currentRect.y = m_currentRect.y + 1;
			m_currentRect.width = m_currentRect.width - 2;
			m_currentRect.height = m_currentRect.height - 2;
			loadImage();
			drawImage(gr, currentOnlineLayer.getRenvaZa());
			if (m_bShowFrame)
			{
				gr.setColor(m_cCurrentFrameColor);
				drawRect(gr, m_currentRect.x - 1, m_currentRect.y - 1,
							m_currentRect.width + 1, m_currentRect.height + 1);
			}
			drawText(gr, currentOnlineLayer, m_currentRect);
		}
		// Runs even when the element is invisible, as long as it lay in an update rectangle.
		resetUpdateFlagFromPaint();
	}

	/**
	 * Asks for the image at most until one load succeeds or one fails. A null result sets the
	 * not-found flag, so later calls never ask again.
	 */
	protected void loadImage()
	{
		if ((m_stImageFileName != null) && (m_BitMap == null)
							&& (!m_bBitmapNotFound))
		{
			m_BitMap = RenvaZa.getOnlineLayer().getBitmap(
								m_stImageFileName.trim(), m_bTransparent,
								m_cTransparencyColor);
			if (m_BitMap != null)
			{
				// The image is tracked under id 0 so isUpdateElement can check whether loading is
				// complete.
				m_mtMediaTracker = new MediaTracker(RenvaZa.getInstance());
				m_mtMediaTracker.addImage(m_BitMap, 0);
			} else
				m_bBitmapNotFound = true;
		}
	}

	public void drawImage(Graphics gr, RenvaZa renvaza)
	{
		if (m_BitMap != null)
		{
			drawImage(gr, renvaza, m_BitMap, m_currentRect, m_nFrameTyp,
								m_bClipFrame);
		}
	}

	/**
	 * GIF files always count as update elements. For other files, the element waits until loading
	 * is complete, then skips ten checks: m_nTimes counts down from 10 to 0, and the eleventh
	 * complete check sets m_bLoaded and returns true. After that the parent's rule applies.
	 */
	@Override
	public boolean isUpdateElement()
	{
		boolean bReturn = false;
		if ((m_stImageFileName != null)
							&& (m_stImageFileName.endsWith(".gif")))
			bReturn = true;
		else
		{
			if (m_bBitmapNotFound)
				return (false);
			else if (!m_bLoaded && m_mtMediaTracker != null
								&& m_mtMediaTracker.statusAll(true) == MediaTracker.COMPLETE)
			{
				if (m_nTimes == 0)
				{
					m_bLoaded = true;
					bReturn = true;
				}
				else
				{
					m_nTimes--;
					bReturn = false;
				}
			} else
				bReturn = super.isUpdateElement();
		}
		return (bReturn);
	}

	@Override
	public Object clone()
	{
		// The image reference is shared with the copy, but the tracker and load flags are not
		// copied. The copy therefore never reloads, and for non-GIF files its update check falls
		// through to the parent.
		VisualBitMap visCopy = new VisualBitMap(null);
		visCopy.m_stImageFileName = m_stImageFileName;
		visCopy.m_nFrameTyp = m_nFrameTyp;
		visCopy.m_BitMap = m_BitMap;
		visCopy.m_bShowFrame = m_bShowFrame;
		visCopy.m_bClipFrame = m_bClipFrame;
		visCopy.m_bTransparent = m_bTransparent;
		visCopy.m_cTransparencyColor = m_cTransparencyColor;
		cloneVisualRectElem(visCopy);
		cloneVisualElem(visCopy);
		return (visCopy);
	}

	protected String m_stImageFileName = null;
	protected Image m_BitMap = null;
	protected int m_nFrameTyp;
	protected boolean m_bShowFrame = false;
	protected boolean m_bClipFrame = false;
	protected MediaTracker m_mtMediaTracker;
	protected boolean m_bLoaded = false;
	protected boolean m_bBitmapNotFound = false;
	/**
	 * The number of complete-load checks that return false before the element reports itself once.
	 */
	protected int m_nTimes = 10;
	protected boolean m_bTransparent = false;
	protected java.awt.Color m_cTransparencyColor = Color.white;
}
