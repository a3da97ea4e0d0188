package renvaza.util;

import java.awt.Color;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an uncompressed Windows bitmap (1, 4, 8 or 24 bits per pixel) into an image source.
 * Pixels of the transparency colour become fully transparent when transparency is on.
 */
public class BMPDecoder
{
	//Set when the pixel data did not follow the headers and bytes had to be skipped
	public static boolean bSkipHappend = false;
	//Bytes read from the stream of the current bitmap
	public static int nBytesRead = 0;

	private static final int BI_RGB = 0;

	private boolean m_bTransparent;
	private Color m_cTransparent;
	private int m_nWidth;
	private int m_nHeight;
	private int[] m_nPixels;

	public BMPDecoder(boolean bTransparent, Color cTransparent)
	{
		m_bTransparent = bTransparent;
		m_cTransparent = cTransparent;
	}

	private static int readShort(DataInputStream in) throws IOException
	{
		int n = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
		nBytesRead += 2;
		return n;
	}

	private static int readInt(DataInputStream in) throws IOException
	{
		int n = readShort(in);
		return n | (readShort(in) << 16);
	}

	private static void skip(DataInputStream in, int nBytes) throws IOException
	{
		in.readFully(new byte[nBytes]);
		nBytesRead += nBytes;
	}

	public void read(InputStream is) throws IOException
	{
		DataInputStream in = new DataInputStream(is);

		//BITMAPFILEHEADER
		if (readShort(in) != 0x4D42)
			throw new IOException("No bitmap file");
		readInt(in); //file size
		readInt(in); //reserved
		int nOffBits = readInt(in);

		//BITMAPINFOHEADER, later versions only add fields behind it
		int nHeaderSize = readInt(in);
		if (nHeaderSize < 40)
			throw new IOException("Unsupported bitmap header");
		m_nWidth = readInt(in);
		int nHeight = readInt(in);
		readShort(in); //planes
		int nBitCount = readShort(in);
		int nCompression = readInt(in);
		readInt(in); //image size
		readInt(in); //x pixels per meter
		readInt(in); //y pixels per meter
		int nColorsUsed = readInt(in);
		readInt(in); //important colors
		skip(in, nHeaderSize - 40);
		if (nCompression != BI_RGB || (nBitCount != 1 && nBitCount != 4 && nBitCount != 8 && nBitCount != 24))
			throw new IOException("Unsupported bitmap format");

		//Palette, BGR plus one reserved byte per entry
		int[] nPalette = null;
		if (nBitCount <= 8)
		{
			nPalette = new int[nColorsUsed != 0 ? nColorsUsed : 1 << nBitCount];
			for (int i = 0; i < nPalette.length; i++)
			{
				nPalette[i] = readInt(in) & 0xFFFFFF;
			}
		}

		if (nOffBits > nBytesRead)
		{
			bSkipHappend = true;
			skip(in, nOffBits - nBytesRead);
		}

		//A negative height means the rows are stored top-down, else bottom-up
		boolean bTopDown = nHeight < 0;
		m_nHeight = Math.abs(nHeight);
		m_nPixels = new int[m_nWidth * m_nHeight];
		int nTransparent = m_bTransparent ? m_cTransparent.getRGB() & 0xFFFFFF : -1;
		int nMask = (1 << nBitCount) - 1;
		//Every row is padded to a multiple of 4 bytes
		byte[] row = new byte[((m_nWidth * nBitCount + 31) / 32) * 4];
		for (int y = 0; y < m_nHeight; y++)
		{
			in.readFully(row);
			nBytesRead += row.length;
			int nLine = bTopDown ? y : m_nHeight - 1 - y;
			for (int x = 0; x < m_nWidth; x++)
			{
				int nRGB;
				if (nBitCount == 24)
				{
					nRGB = (row[3 * x] & 0xFF) | ((row[3 * x + 1] & 0xFF) << 8) | ((row[3 * x + 2] & 0xFF) << 16);
				}
				else
				{
					int nBit = x * nBitCount;
					nRGB = nPalette[((row[nBit / 8] & 0xFF) >> (8 - nBitCount - nBit % 8)) & nMask];
				}
				m_nPixels[nLine * m_nWidth + x] = (nRGB == nTransparent) ? nRGB : 0xFF000000 | nRGB;
			}
		}
	}

	public ImageProducer makeImageSource()
	{
		return new MemoryImageSource(m_nWidth, m_nHeight, m_nPixels, 0, m_nWidth);
	}
}
