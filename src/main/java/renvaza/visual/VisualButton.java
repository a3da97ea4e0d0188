/*
 * Draws a push button, a raised or sunken button face with an optional image and the element's
 * text. The pressed state comes from the inherited pressed flag, combined with an optional toggle
 * expression. An image shrinks and shifts inside the face, and pressed content is offset down and
 * right by one pixel.
 */
package renvaza.visual;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

public class VisualButton extends VisualBitMap
{

	public VisualButton(VisualList vl)
	{
		super(vl);
		// Images on buttons are clipped to their frame by default.
		m_bClipFrame = true;
	}


	@Override
	public void paint(Graphics gr, OnlineLayer currentOnlineLayer,
						VisualGroup currentVisualGroup, Vector vStillInvalid)
	{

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
			// The toggle expression can only add to the pressed state, never clear it.
			m_bPressed = bPressed;
			if ((m_stExprToggleVar != null) && (m_stExprToggleVar.length() > 0))
			{
				boolean bToggleColor = getExpressionAsBoolean(m_stExprToggleVar);
				m_bPressed |= bToggleColor;
			}
			drawButton(gr, m_currentRect, m_bPressed);
			loadImage();
			if (m_BitMap != null)
			{
				// Each move is undone right after drawing, so m_currentRect is back to its
				// original size and position before the text is drawn. The image sits 3 pixels
				// inside the face, or 4 pixels from top and left when pressed.
				if (m_bPressed)
					moveRect(m_currentRect, 4, 4, -6, -6);
				else
					moveRect(m_currentRect, 3, 3, -6, -6);
				drawImage(gr, currentOnlineLayer.getRenvaZa());
				if (m_bPressed)
					moveRect(m_currentRect, -4, -4, 6, 6);
				else
					moveRect(m_currentRect, -3, -3, 6, 6);
			}
			// When pressed, the text is shifted by one pixel and then moved back.
			if (m_bPressed)
			{
				moveRect(m_currentRect, 1, 1, 0, 0);
				drawText(gr, currentOnlineLayer, m_currentRect);
				moveRect(m_currentRect, -1, -1, 0, 0);
			} else
			{
				drawText(gr, currentOnlineLayer, m_currentRect);
			}
		}
		resetUpdateFlagFromPaint();
	}

	/**
	 * Ignores the parent's image-loading checks and only reports the stored update and
	 * time-display flags.
	 */
	@Override
	public boolean isUpdateElement()
	{
		return (m_bUpdateElement || m_bTimeDisplay);
	}

	/**
	 * Unions the old and new scaled rectangles, each grown by one pixel per side, so a repaint
	 * covers both positions. Moving the element happens as a side effect here.
	 */
	@Override
	public Rectangle getOldNewSurroundingRect()
	{
		Rectangle rResult = null;
		Rectangle rOld = null;
		rOld = scaleRect(m_currentRect);
		moveRect(rOld, -1, -1, 2, 2);
		moveAndTransformElem();
		rResult = scaleRect(m_currentRect);
		moveRect(rResult, -1, -1, 2, 2);
		rResult = rOld.union(rResult);
		// Wide selection frames enlarge the area further. For example, a selection width of 3
		// grows the area by 3 pixels on each side.
		int nSelectionWidth = RenvaZa.GetSelectionWidth();
		if (nSelectionWidth > 1)
			moveRect(rResult, -nSelectionWidth, -nSelectionWidth,
							2 * nSelectionWidth, 2 * nSelectionWidth);
		return (rResult);
	}

	@Override
	public Object clone()
	{
		// The pressed flag is not copied; the copy starts unpressed until its next paint.
		VisualButton visCopy = new VisualButton(null);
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

	private boolean m_bPressed = false;
}
