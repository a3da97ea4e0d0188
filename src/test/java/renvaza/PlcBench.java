package renvaza;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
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
		String[] astArgs = new String[Math.max(4, args.length + 1)];
		astArgs[0] = "http://127.0.0.1:" + s_srv.getPort() + "/";
		astArgs[1] = "PLC_VISU";
		astArgs[2] = "PLC1";
		astArgs[3] = "0,0,800,600";
		System.arraycopy(args, 0, astArgs, 1, args.length);
		// MouseEvent's class set up before any window: set up later on the event thread, it can
		// deadlock with the toolkit thread handling the pointer entering the new window
		Class.forName(MouseEvent.class.getName());
		RenvaZa.main(astArgs);
		s_rz = RenvaZa.getInstance();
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

	/** the components of a class in the program's open panels, in their order */
	public static <T extends Component> List<T> components(Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		collect(s_rz, cls, list);
		return list;
	}

	private static <T extends Component> void collect(Container c, Class<T> cls, List<T> list)
	{
		for (Component comp : c.getComponents())
		{
			if (cls.isInstance(comp))
				list.add(cls.cast(comp));
			if (comp instanceof Container)
				collect((Container)comp, cls, list);
		}
	}

	/** presses the button with the label in an open panel, through its own listeners */
	public static void press(String stLabel) throws Exception
	{
		for (Button b : components(Button.class))
		{
			if (b.getLabel().equals(stLabel))
			{
				EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, stLabel)));
				return;
			}
		}
		fail("no button " + stLabel);
	}
}
