package renvaza.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helper functions shared by the visualisation, the parsers and the online layer.
 */
public final class UtilFunctions
{
	//On and off run lengths in pixels of the line types 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot
	private static final int[][] s_nLinePatterns =
	{
		{6, 3},
		{1, 2},
		{6, 2, 1, 2},
		{6, 2, 1, 2, 1, 2}
	};

	//Line type that draws nothing
	private static final int LINE_INVISIBLE = 5;

	private UtilFunctions()
	{
	}

	/**
	 * Replaces every occurrence of stOld in stSrc with stNew, from left to right. The inserted text
	 * is not searched again.
	 */
	public static String replaceString(String stSrc, String stOld, String stNew)
	{
		if (stSrc == null || stOld == null || stOld.length() == 0)
			return stSrc;

		StringBuffer sb = new StringBuffer();
		int nStart = 0;
		int nPos;
		while ((nPos = stSrc.indexOf(stOld, nStart)) >= 0)
		{
			sb.append(stSrc.substring(nStart, nPos));
			sb.append(stNew);
			nStart = nPos + stOld.length();
		}
		sb.append(stSrc.substring(nStart));
		return sb.toString();
	}

	/**
	 * Reads a colour attribute. "r,g,b" gives decimal components; any other text is read as a
	 * number (decimal, 0x.. or #..) in the order 0xBBGGRR. Unreadable text gives black.
	 */
	public static Color readColor(String stValue)
	{
		try
		{
			stValue = stValue.trim();
			if (stValue.indexOf(',') >= 0)
			{
				String[] stParts = stValue.split(",");
				return new Color(Integer.parseInt(stParts[0].trim()), Integer.parseInt(stParts[1].trim()),
					Integer.parseInt(stParts[2].trim()));
			}
			int nColor = Long.decode(stValue).intValue();
			return new Color(nColor & 0xFF, (nColor >> 8) & 0xFF, (nColor >> 16) & 0xFF);
		}
		catch (Exception ex)
		{
			return Color.black;
		}
	}

	/**
	 * Copies every entry of htSrc into htDest; entries of htSrc win on equal keys.
	 */
	public static void putAll(Hashtable htDest, Hashtable htSrc)
	{
		if (htSrc == null)
			return;
		Enumeration myEnum = htSrc.keys();
		while (myEnum.hasMoreElements())
		{
			Object key = myEnum.nextElement();
			htDest.put(key, htSrc.get(key));
		}
	}

	/** Sets rDest to the bounds of rSrc, in place. */
	public static void copyRect(Rectangle rDest, Rectangle rSrc)
	{
		rDest.setBounds(rSrc);
	}

	public static boolean equalsRect(Rectangle r1, Rectangle r2)
	{
		if (r1 == null || r2 == null)
			return r1 == r2;
		return r1.x == r2.x && r1.y == r2.y && r1.width == r2.width && r1.height == r2.height;
	}

	/**
	 * Draws a 1-pixel line with the pattern of nLineType: 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot,
	 * 5 invisible; other values draw a solid line.
	 */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int nLineType)
	{
		if (nLineType == LINE_INVISIBLE)
			return;
		if (nLineType < 1 || nLineType > s_nLinePatterns.length)
		{
			g.drawLine(x1, y1, x2, y2);
			return;
		}
		int[] nPattern = s_nLinePatterns[nLineType - 1];
		int nDx = Math.abs(x2 - x1);
		int nDy = Math.abs(y2 - y1);
		int nStepX = x1 < x2 ? 1 : -1;
		int nStepY = y1 < y2 ? 1 : -1;
		int nError = nDx - nDy;
		int nSegment = 0;
		int nInSegment = 0;
		int x = x1;
		int y = y1;
		while (true)
		{
			//Even segments of the pattern are drawn, odd ones are gaps
			if (nSegment % 2 == 0)
				g.drawLine(x, y, x, y);
			if (++nInSegment >= nPattern[nSegment])
			{
				nInSegment = 0;
				nSegment = (nSegment + 1) % nPattern.length;
			}
			if (x == x2 && y == y2)
				break;
			int nError2 = 2 * nError;
			if (nError2 > -nDy)
			{
				nError -= nDy;
				x += nStepX;
			}
			if (nError2 < nDx)
			{
				nError += nDx;
				y += nStepY;
			}
		}
	}

	/** True if an element of v is an Integer with the value n. */
	public static boolean IntVectorContainsInt(Vector v, int n)
	{
		if (v == null)
			return false;
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if ((o instanceof Integer) && ((Integer)o).intValue() == n)
				return true;
		}
		return false;
	}

	/**
	 * Masks a PLC string as an IEC 61131 string literal without quotes: '$' and '\'' get a '$'
	 * before them, line feed, carriage return, tab and form feed become $N, $R, $T and $P, and
	 * other control characters become $hh.
	 */
	public static String MakeIECString(String st)
	{
		if (st == null)
			return st;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < st.length(); i++)
		{
			char ch = st.charAt(i);
			switch (ch)
			{
				case '$':
					sb.append("$$");
					break;
				case '\'':
					sb.append("$'");
					break;
				case '\n':
					sb.append("$N");
					break;
				case '\r':
					sb.append("$R");
					break;
				case '\t':
					sb.append("$T");
					break;
				case '\f':
					sb.append("$P");
					break;
				default:
					if (ch < 0x20)
					{
						sb.append('$');
						sb.append(Character.forDigit(ch >> 4, 16));
						sb.append(Character.forDigit(ch & 0xF, 16));
					}
					else
						sb.append(ch);
			}
		}
		return sb.toString();
	}
}
