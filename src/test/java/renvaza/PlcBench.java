package renvaza;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import plcstandin.PlcWebServer;

/**
 * Test bench: the stand-in PLC web server on a free loopback port, serving a copy of stubs/plc,
 * and the program started by its own main against it. Each test class runs in its own JVM.
 */
public class PlcBench
{
	public static File s_fDir;
	public static PlcWebServer s_srv;
	public static RenvaZa s_rz;

	/** starts the stand-in and the program; args after the URL as main takes them */
	public static void start(String... args) throws Exception
	{
		s_fDir = Files.createTempDirectory("plc").toFile();
		for (File f : new File("stubs/plc").listFiles())
			Files.copy(f.toPath(), new File(s_fDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		s_srv = PlcWebServer.start(s_fDir, 0);
		// MouseEvent's class initializer takes the toolkit's lock: run it before any window exists, or a
		// first click made on the event thread can deadlock with the toolkit thread's first mouse event
		Class.forName("java.awt.event.MouseEvent");
		String[] astArgs = new String[Math.max(4, args.length + 1)];
		astArgs[0] = "http://127.0.0.1:" + s_srv.getPort() + "/";
		astArgs[1] = "PLC_VISU";
		astArgs[2] = "PLC1";
		astArgs[3] = "0,0,800,600";
		System.arraycopy(args, 0, astArgs, 1, args.length);
		RenvaZa.main(astArgs);
		s_rz = RenvaZa.getInstance();
		waitFor(() -> s_rz.isShowing() && s_rz.getVisualList() != null);
	}

	public static void waitFor(BooleanSupplier cond) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(50);
		}
	}

	/** value of a PLC variable as the program holds it */
	public static String value(String stVar)
	{
		VarLocation vl = RenvaZa.getOnlineLayer().getVarLocation(stVar);
		return vl == null ? null : vl.getValue();
	}

	/** colour drawn on the screen at (x,y) of the program's area */
	public static Color pixel(int x, int y) throws Exception
	{
		Point p = s_rz.getLocationOnScreen();
		return new Robot().getPixelColor(p.x + x, p.y + y);
	}

	/** mouse press and release at (x,y), through the program's own listeners */
	public static void click(int x, int y) throws Exception
	{
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	public static void mouse(int nId, int x, int y) throws Exception
	{
		EventQueue.invokeAndWait(() -> s_rz.dispatchEvent(new MouseEvent(s_rz, nId, System.currentTimeMillis(),
			nId == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** waits until the pixel at (x,y) of the program's area has the colour c */
	public static void waitForPixel(int x, int y, Color c) throws Exception
	{
		waitFor(() ->
		{
			try
			{
				return c.equals(pixel(x, y));
			}
			catch (Exception e)
			{
				return false;
			}
		});
	}

	/** number of pixels of colour c drawn in the rectangle (x,y,w,h) of the program's area */
	public static int count(int x, int y, int w, int h, Color c)
	{
		Point p = s_rz.getLocationOnScreen();
		java.awt.image.BufferedImage img;
		try
		{
			img = new Robot().createScreenCapture(new java.awt.Rectangle(p.x + x, p.y + y, w, h));
		}
		catch (java.awt.AWTException e)
		{
			throw new IllegalStateException(e);
		}
		int n = 0;
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++)
				if (img.getRGB(i, j) == c.getRGB())
					n++;
		return n;
	}
}
