package renvaza;

import static renvaza.PlcBench.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Hashtable;

import org.junit.Test;

/** The program as an applet in a page: its parameters FORCEDLOAD and SELECTION. */
public class AppletParametersTest
{
	@Test
	public void forcedLoadedVisualisationsAndTheSelectionColourTakeEffect() throws Exception
	{
		serve();
		Hashtable<String, String> htParams = new Hashtable<String, String>();
		htParams.put("STARTVISU", "STATE_VISU");
		htParams.put("FORCEDLOAD", "PLC_VISU");
		htParams.put("SELECTION", "3|255|0|0");
		// a parameter that is no number is passed over
		htParams.put("ERRORSENSITIVITY", "x");
		URL urlPage = new URL("http://127.0.0.1:" + s_srv.getPort() + "/index.htm");
		// the browser's side: the page's parameters and an applet context that ignores what it is told
		AppletContext context = (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletContext.class}, (p, m, a) -> null);
		AppletStub stub = (AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class},
			(p, m, a) -> m.getName().equals("getParameter") ? htParams.get(a[0]) : m.getName().equals("getAppletContext") ? context
				: m.getName().equals("isActive") ? Boolean.TRUE : urlPage);
		s_rz = new RenvaZa();
		s_rz.setStub(stub);
		Frame frame = new Frame();
		frame.add(s_rz);
		frame.setBounds(0, 0, 800, 600);
		s_rz.init();
		s_rz.start();
		frame.setVisible(true);
		waitFor(() -> s_rz.isShowing() && !RenvaZa.getOnlineLayer().isLoadingVisualization());
		// PLC_VISU was loaded at the start: the zoom to it needs no file
		new File(s_fDir, "plc_visu.xml").delete();
		click(100, 40);
		waitFor(() -> "PLC_VISU".equals(s_rz.getVisualList().getName()) && !RenvaZa.getOnlineLayer().isLoadingVisualization());
		// the first input element, the toggle button at 20,180, is selected with a red frame
		EventQueue.invokeAndWait(() -> s_rz.dispatchEvent(new KeyEvent(s_rz, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
			KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
		waitFor(() -> Color.RED.equals(pixel(18, 200)));
	}
}
