package renvaza.visual;

import static renvaza.PlcBench.*;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

/** ELEM_IMAGES: bitmaps, a button and the background bitmap loaded from the PLC's web server. */
public class ImageTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		start("ELEM_IMAGES");
	}

	@Test
	public void bitmapsButtonAndBackgroundShowTheirFiles() throws Exception
	{
		// elem_bitmap.bmp: red above blue; its blue is the transparency colour, the green rectangle below shows through
		waitForPixel(140, 40, Color.RED);
		waitForPixel(140, 80, Color.GREEN);
		// the frame around the image
		waitForPixel(100, 60, Color.BLACK);
		waitForPixel(179, 60, Color.BLACK);
		waitForPixel(240, 60, Color.GREEN);
		waitForPixel(340, 40, Color.RED);
		// the 8 bit background bitmap at the top left
		waitForPixel(3, 3, Color.YELLOW);
		// pressing the button toggles its variable and draws it pressed
		click(340, 60);
		waitFor(() -> "1".equals(s_srv.getValue("PLC1.pressed")));
		waitForPixel(340, 20, new Color(0x404040));
		waitForPixel(340, 40, Color.RED);
	}
}
