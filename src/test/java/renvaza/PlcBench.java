package renvaza;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import plcstandin.PlcWebServer;
import renvaza.util.BasicPanel;
import renvaza.util.TypeTextField;

/**
 * Test bench: the stand-in PLC web server on a free loopback port, serving a copy of stubs/plc,
 * and the program started by its own main against it. Each test class runs in its own JVM.
 */
public class PlcBench
{
	public static File s_fDir;
	public static PlcWebServer s_srv;
	public static RenvaZa s_rz;

	/** starts the stand-in on a copy of stubs/plc */
	public static void serve() throws Exception
	{
		s_fDir = Files.createTempDirectory("plc").toFile();
		for (File f : new File("stubs/plc").listFiles())
			Files.copy(f.toPath(), new File(s_fDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		s_srv = PlcWebServer.start(s_fDir, 0);
	}

	/** starts the stand-in and the program; args after the URL as main takes them */
	public static void start(String... args) throws Exception
	{
		serve();
		String[] astArgs = new String[Math.max(4, args.length + 1)];
		astArgs[0] = "http://127.0.0.1:" + s_srv.getPort() + "/";
		astArgs[1] = "PLC_VISU";
		astArgs[2] = "PLC1";
		astArgs[3] = "0,0,800,600";
		System.arraycopy(args, 0, astArgs, 1, args.length);
		// MouseEvent's class is set up before a window can show: set up later on the event thread,
		// it can wait forever for the toolkit thread, which waits for it with a crossing event
		Class.forName(MouseEvent.class.getName());
		RenvaZa.main(astArgs);
		s_rz = RenvaZa.getInstance();
		// drawn once: the program takes no input while it is loading a visualisation
		waitFor(() -> s_rz.isShowing() && s_rz.getVisualList() != null && !RenvaZa.getOnlineLayer().isLoadingVisualization());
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
	public static Color pixel(int x, int y)
	{
		try
		{
			Point p = s_rz.getLocationOnScreen();
			return new Robot().getPixelColor(p.x + x, p.y + y);
		}
		catch (Exception e)
		{
			// not shown (yet)
			return null;
		}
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

	/** the dialog on top, null if none is open */
	public static BasicPanel panel()
	{
		return s_rz.getComponentCount() > 0 && s_rz.getComponent(0) instanceof BasicPanel ? (BasicPanel)s_rz.getComponent(0) : null;
	}

	/** the n-th component of class cls in c */
	public static <T> T part(Container c, Class<T> cls, int n)
	{
		for (Component comp : c.getComponents())
			if (cls.isInstance(comp) && n-- == 0)
				return cls.cast(comp);
		return null;
	}

	/** fills the n-th text field of c */
	public static void fill(Container c, int n, String st) throws Exception
	{
		EventQueue.invokeAndWait(() -> part(c, TextField.class, n).setText(st));
	}

	public static void choose(Container c, int nItem) throws Exception
	{
		EventQueue.invokeAndWait(() -> part(c, Choice.class, 0).select(nItem));
	}

	/** clicks the text input element at (x,y), types st and presses Enter */
	public static void enter(int x, int y, String st) throws Exception
	{
		click(x, y);
		waitFor(() -> part(s_rz, TypeTextField.class, 0) != null);
		TextField tf = part(s_rz, TypeTextField.class, 0);
		EventQueue.invokeAndWait(() ->
		{
			tf.setText(st);
			tf.dispatchEvent(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/** what is drawn in an area of the program */
	public static BufferedImage shot(int x, int y, int w, int h)
	{
		try
		{
			Point p = s_rz.getLocationOnScreen();
			return new Robot().createScreenCapture(new Rectangle(p.x + x, p.y + y, w, h));
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/** the pixels drawn in an area of the program */
	public static int[] area(int x, int y, int w, int h)
	{
		return shot(x, y, w, h).getRGB(0, 0, w, h, null, 0, w);
	}
	/** the components of a class in the program's open panels, in their order */
	public static <T extends Component> List<T> components(Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		collect(s_rz, cls, list);
		return list;
	}

	/** the components of a class in c and its children, in their order */
	public static <T extends Component> void collect(Container c, Class<T> cls, List<T> list)
	{
		for (Component comp : c.getComponents())
		{
			if (cls.isInstance(comp))
				list.add(cls.cast(comp));
			if (comp instanceof Container)
				collect((Container)comp, cls, list);
		}
	}

	/** presses the button with the label in c (or its children), through its own listeners */
	public static void press(Container c, String stLabel) throws Exception
	{
		List<Button> list = new ArrayList<Button>();
		collect(c, Button.class, list);
		for (Button b : list)
		{
			if (b.getLabel().equals(stLabel))
			{
				EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, stLabel)));
				return;
			}
		}
		fail("no button " + stLabel);
	}

	/** presses the button with the label in an open panel */
	public static void press(String stLabel) throws Exception
	{
		press(s_rz, stLabel);
	}

	/** text of the error or status page that the program shows, null if it shows none */
	public static String shownText()
	{
		try
		{
			for (Component c : s_rz.getComponents())
			{
				if (c instanceof Container && ((Container)c).getComponentCount() > 0 && ((Container)c).getComponent(0) instanceof JScrollPane)
				{
					JEditorPane ep = (JEditorPane)((JScrollPane)((Container)c).getComponent(0)).getViewport().getView();
					return ep.getDocument().getText(0, ep.getDocument().getLength()).trim();
				}
			}
		}
		catch (Exception ex)
		{
			// the page is being replaced
		}
		return null;
	}

	/** waits until the pixel at (x,y) of the program's area has the colour c */
	public static void waitForPixel(int x, int y, Color c) throws Exception
	{
		waitFor(() -> c.equals(pixel(x, y)));
	}

	/** number of pixels of colour c drawn in the rectangle (x,y,w,h) of the program's area */
	public static int count(int x, int y, int w, int h, Color c)
	{
		int n = 0;
		for (int nRGB : area(x, y, w, h))
			if (nRGB == c.getRGB())
				n++;
		return n;
	}
}
