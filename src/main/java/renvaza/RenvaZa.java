/*
 * Hosts an interactive visualization, either as an applet or as a standalone window started from
 * main. At start-up it fills static option fields from applet parameters or command-line
 * arguments, builds an OnlineLayer and an AlarmConfig, and then loads general files and
 * visualizations. Each load gets extra attempts as set by the error sensitivity. Painting goes
 * through an off-screen buffer and redraws either the whole screen or only dirty rectangles. Mouse
 * and key input is mapped into list coordinates and passed to the current VisualList while
 * monitoring is paused; an open dialog or text field blocks that input. A polling handshake with
 * page script (getFlag and javascript_to_java) drives the login, and named receipts can be read,
 * written, saved and loaded.
 */
package renvaza;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.communication.OnlineLayer;
import renvaza.communication.OnlineLayerException;
import renvaza.communication.OnlineLayerListener;
import renvaza.util.BasicPanel;
import renvaza.util.ChangeUserLevelPanel;
import renvaza.util.ChangeUserLevelPasswordPanel;
import renvaza.util.CookieManager;
import renvaza.util.EditorPaneWrapper;
import renvaza.util.FileOpenSavePanel;
import renvaza.util.KeyEventUtils;
import renvaza.util.KeypadPanel;
import renvaza.util.LanguageDialogPanel;
import renvaza.util.LoginConfigPanel;
import renvaza.util.MessageBoxPanel;
import renvaza.util.MyEditorPane;
import renvaza.util.NumpadPanel;
import renvaza.util.Receipt;
import renvaza.util.ReceiveAnswer;
import renvaza.util.TypeTextField;
import renvaza.util.UtilFunctions;
import renvaza.util.XYConstraints;
import renvaza.util.XYLayout;
import renvaza.visual.ToolTip;
import renvaza.visual.VisualElem;
import renvaza.visual.VisualSimple;
import renvaza.visual.alarm.AlarmConfig;

/**
 * Most state is static, so one live instance is assumed: myInit stores it in m_wvInstance for
 * getInstance, and static getters hand the online layer and alarm configuration to other code.
 */
public class RenvaZa extends Applet implements OnlineLayerListener, KeyListener, MouseListener, MouseMotionListener, VisualListStore, WindowListener
{
	//Values for JScript flag
	private final int NO_ACTION = 0;
	/**
	 * Request codes set through setFlag and reported as text by getFlag; a login moves from
	 * GET_USERNAME to LOAD_COOKIE to END_LOGIN as javascript_to_java handles each reply.
	 */
	private final int REQUEST_END_LOGIN = 2;
	private final int REQUEST_LOAD_COOKIE = 3;
	private final int REQUEST_STORE_COOKIE = 4;
	private final int REQUEST_GET_USERNAME = 5;
	
	//***** Create special version numbers here *****//
	private final String VERSION = "V2.3.7.1";

	
	/**
	 * m_nFlag is the request waiting for the next getFlag poll; m_nLastFlag is the one most
	 * recently handed out, which tells javascript_to_java how to read the reply.
	 */
	private int m_nFlag = NO_ACTION;
	private int m_nLastFlag = NO_ACTION;
	/**
	 * Becomes true on the first getFlag call, that is, once page script has polled at least once.
	 */
	private boolean m_bJScriptEnabled = false;
	/**
	 * Set from the script reply to GET_USERNAME; the LOAD_COOKIE step compares the cookie's first
	 * token against it, ignoring case.
	 */
	private static String m_stUserName = null;

	//Variables for JScript interaction
	private String m_stStored = null;
	/**
	 * Text returned by java_to_javascript; setCookie fills it and requests STORE_COOKIE.
	 */
	private String m_stCookie = null;
	private boolean m_bUserNameChecked = false;
	/**
	 * When true, the key handlers write each key code and modifier to the online layer output.
	 */
	private boolean m_bOutputKeyEvents = false;

	/**
	 * Set by reLogin when the loaded visualization contains a login element.
	 */
	public static boolean ms_bLogin = false;

	/**
	 * Event codes passed to handleMouseOnline, redirectKeyEvent and the elements' handlers.
	 */
	public static final int PRESSED = 0;
	public static final int RELEASED = 1;
	public static final int CLICKED = 2;
	public static final int TYPED = 2;
	
	/**
	 * Receipt operation codes; readWriteReceipt checks only for WRITE_RECEIPT and reads values for
	 * any other code.
	 */
	public static final int READ_RECEIPT = 1;
	public static final int WRITE_RECEIPT = 2;
	public static final int LOAD_RECEIPT = 3;
	public static final int SAVE_RECEIPT = 4;
	
	/**
	 * Owning frame: main sets it to the window it builds, and myInit in applet mode creates a bare
	 * Frame.
	 */
	public static Frame m_fFrame = null;

	/**
	 * main sets this before init, so it decides where options come from, whether the browser
	 * status line is used and how update reports errors.
	 */
	public static boolean isStandalone = false;
	/**
	 * Base URL for the online layer in standalone mode, taken from args[0] or a built-in default
	 * in main.
	 */
	private String standaloneURL = "";

	public static boolean DEBUG = false;

	/**
	 * Number of messages printed by ouputErrorMessage so far; printing stops at 100 and myInit
	 * resets the count.
	 */
	public static int m_nDebugLines = 0;

	public static long m_timeLastKeyDown = 0;

	public static RenvaZa m_wvInstance;
	public static OnlineLayer m_olOnlineLayer = null;
	/**
	 * The list being displayed; setVisualList replaces it, and until then it is an empty list.
	 */
	private VisualList m_vl = new VisualList();
	private boolean m_bDisableInput = false; //empty inputs if input to a dialog is done
	/**
	 * Recreated in update whenever the component size no longer matches the buffer.
	 */
	private Image offScreenBuffer = null;
	/**
	 * While animation is on this holds the loading picture; otherwise it holds the current list's
	 * bitmap.
	 */
	private Image background = null;
	/**
	 * While true, update draws the loading screen instead of the list.
	 */
	private boolean animation = true;
	URL url = null;

	//Screen refresh handling	
	private static Vector m_vUpdateRects = new Vector();
	/**
	 * When true, update redraws the whole screen; m_nTimes counts the further full cycles to run
	 * before it is cleared.
	 */
	private static boolean m_bUpdateAll = true;

	/**
	 * Set when the start visualization fails to load, so update shows a failure message instead of
	 * the loading text.
	 */
	private static boolean m_bNoStartVisu = false;
	/**
	 * Counts down full repaints: doRepaintAll sets it to 2, and updates then go 2→1, 1→0, and at 0
	 * clear m_bUpdateAll, so three consecutive updates repaint everything.
	 */
	private static int m_nTimes = 0;
	private static AlarmConfig m_AlarmConfig = null;
	/**
	 * Area of the tooltip painted last cycle, added to the next cycle's rectangles so it is
	 * redrawn after the tooltip goes away.
	 */
	private static Rectangle m_rLastTooltipRect = null;
	/**
	 * Names parsed from the FORCEDLOAD option; assignForcedLoadedVisus makes this an array,
	 * possibly empty, before the load loops use it.
	 */
	private String[] m_stsForcedLoadedVisus = null;
	/**
	 * Reported by getLastUpTime.
	 */
	private static long lLastUpTime = 0;
	/**
	 * Created by setBestFit(true); update and the mouse handlers use it to map between list and
	 * display coordinates.
	 */
	private static VisualSimple m_visSimple = null;
	
	//Values set with parameters
	public static String m_stStartVisu = null;
	/**
	 * String options filled from applet parameters or main's arguments; myInit replaces any that
	 * are still null with defaults.
	 */
	public static String m_stStartOPC = null;
	public static String m_stStartPLC = null;
	public static String m_stUpdateTime = null;
	public static String m_stUseCurrentVisu = null;
	public static String m_stUseFixSocketConnection = null;
	public static String m_stAutoReload = null;
	private static String m_stForcedLoad = null;
	public static String m_stOtherMonitoringPort = null;
	public static String m_stSelection = null;
	public static String m_stUseUrlConnection = null;
	
	/**
	 * setCompression sets this; UseCompressedFiles reports it.
	 */
	private static boolean m_bUseCompressedFiles = false;
	private static boolean m_bBestFit = false;
	/**
	 * Number of extra load attempts after a failed first one; 0 means a single attempt.
	 */
	private static int m_nErrorSensitivity = 0;
	private static boolean m_bUseKeypadInDialogs = false;
	private static boolean m_bUseKeyboardUsageFromDialogs = false;
	private static boolean m_bUseWriteAccessLock = false;
	/**
	 * Default 2000, replaced by PLCSTATEINTERVAL or args[10]; a value that fails to parse keeps
	 * the previous one.
	 */
	private static int m_iReadStatusInterval = 2000;
	/**
	 * Starts at -1 and changes only through SetCurrentDownloadId.
	 */
	private static long m_lCurrentDownloadId = -1;
	/**
	 * Selection frame colour and width; the SELECTION option overrides both as "width|r|g|b".
	 */
	private static Color m_cSelectionColor = Color.black;
	private static int m_nSelectionWidth = 2;
	
	//Receipt handling
	private Vector m_vReceiptList = new Vector();
	private String m_stCurrentReceipt;

	//Members for flickering
	private boolean m_bInUpdate = false;

	//Dialogs and Windows
	private static BasicPanel m_basicPanel = null;
	private static BasicPanel m_basicPanelSave = null;
	/**
	 * Inline editor opened by openTextField; while it exists, a press outside m_rInputRectangle
	 * closes it.
	 */
	private static TypeTextField m_tTextField = null;
	private static Rectangle m_rInputRectangle = null;

	//Screen refresh handling
	private static int UPDATE_CYCLES_FOR_REPAINT_ALL = 2;
	
	//Members for status line output
	private String stLastStatusString = null;
	private static int nCounter = 0;
	/**
	 * HTML pane added by addHtmlEditor; removeAll paths drop this reference along with the
	 * component.
	 */
	private MyEditorPane editorPane = null;

	/*
	* Number of update cycles in which painting is skipped while a
	* visualization is loading.
	*/
	private int MAX_IGNORE_CYCLES = 10;
	/**
	 * Raised around each loadVisualisation call; while it is above zero, update skips painting for
	 * at most m_nTimesCheckLoadingVisuCount cycles and then forces it back to 0.
	 */
	private int m_nLoadingVisuCount = 0;
	private int m_nTimesCheckLoadingVisuCount = MAX_IGNORE_CYCLES;

	//Cookie handling
	private CookieManager _cookieMan = new CookieManager();

	// Function to initialize Applet (and Application).
	public void init()
	{
		// Announce my arrival
		System.out.println("Applet initialised");
		// Exceptions from myInit are only logged, so the applet stays up with whatever state was
		// set before the failure.
		try
		{
			myInit();
		}
		catch (Exception ex)
		{
			ouputErrorMessage(ex, "");
		}
	}

	// Function to start Applet (and Application).
	public void start()
	{
		// Announce my start
		System.out.println("Applet startet");

		// Depends on init having created both objects; start and stop can run several times in the
		// applet life cycle.
		m_olOnlineLayer.startTimer();
		m_AlarmConfig.startTimer();

		// Focus lets the key listener registered in myInit receive events.
		requestFocus();
	}

	// Function to stop Applet (and Application).
	public void stop()
	{
		// Announce my stop
		System.out.println("Applet stopped");

		// Only the timers stop; the online layer and the loaded list stay in memory for the next
		// start.
		m_olOnlineLayer.stopTimer();
		m_AlarmConfig.stopTimer();
	}

	// Function to destroy Applet (and Application).
	public void destroy()
	{
		// Announce my destroyal
		System.out.println("Applet destroyed");

		m_olOnlineLayer.stopTimer();
		m_AlarmConfig.stopTimer();
	}
	
	// Element used for best fit scaling
	public VisualSimple getDefaultElem()
	{
		// Null unless setBestFit(true) has been called.
		return m_visSimple;
	}
	// Size of the display area
	public Dimension getDisplayDimension()
	{
		return getSize();
	}

	/*
	* Outputs only when running as applet
	*/
	public void outputOnBrowserStatusLine(String stOut)
	{
		// In standalone mode there is no applet context, so nothing is shown; otherwise the text
		// is also kept so update shows it again.
		if (!isStandalone)
		{
			stLastStatusString = stOut;
			System.out.println("showStatus " + stOut);
			getAppletContext().showStatus(stOut);
		}
	}

	// Function to initialize Applet or Application.
	private void myInit() throws Exception
	{
		// Initial size; in standalone mode the frame's layout later resizes the applet to fill the
		// window.
		setSize(800,600);
		setRenvaZaCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Local URL passed to OnlineLayer below; the field of the same name is not assigned here.
		URL url = null;
		try
		{
			// Standalone: values main already set are kept and only nulls get defaults. Applet:
			// every value is read from the page parameters.
			if (isStandalone)
			{
				url = new URL(standaloneURL);

				if (m_stStartVisu == null)
					m_stStartVisu = "PLC_VISU";
				if (m_stStartPLC == null)
					m_stStartPLC = "PLC1";
				if (m_stUpdateTime == null)
					m_stUpdateTime = "200";
				if (m_stStartOPC == null)
					m_stStartOPC = "TcOpcXmlDa.dll";
				if (m_stUseCurrentVisu == null)
					m_stUseCurrentVisu = "FALSE";
				if (m_stUseFixSocketConnection == null)
					m_stUseFixSocketConnection = "FALSE";
				if (m_stAutoReload== null)
					m_stAutoReload= "FALSE";
				if (m_stForcedLoad== null)
					m_stForcedLoad= "";
				if (m_stOtherMonitoringPort== null)
					m_stOtherMonitoringPort= "";
				if (m_stSelection== null)
					m_stSelection= "";
				if (m_stUseUrlConnection== null)
					m_stUseUrlConnection= "";
			}
			else
			{
				// A missing parameter yields null, which the following check replaces with the
				// default.
				m_stStartVisu = getParameter("STARTVISU");
				if (m_stStartVisu == null)
					m_stStartVisu = "PLC_VISU";

				m_stStartPLC = getParameter("PLC");
				if (m_stStartPLC == null)
					m_stStartPLC = "PLC1";

				m_stStartOPC = getParameter("OPC");
				if (m_stStartOPC == null)
					m_stStartOPC = "TcOpcXmlDa.dll";

				m_stUpdateTime = getParameter("UPDATETIME");
				if (m_stUpdateTime == null)
					m_stUpdateTime = "200";

				m_stUseCurrentVisu = getParameter("USECURRENTVISU");
				if (m_stUseCurrentVisu == null)
					m_stUseCurrentVisu = "FALSE";

				m_stUseFixSocketConnection = getParameter("USEFIXSOCKETCONNECTION");
				if (m_stUseFixSocketConnection == null)
					m_stUseFixSocketConnection = "FALSE";

				m_stAutoReload= getParameter("AUTORELOAD");
				if (m_stAutoReload== null)
					m_stAutoReload= "FALSE";

				m_stForcedLoad= getParameter("FORCEDLOAD");
				if (m_stForcedLoad== null)
					m_stForcedLoad= "";

				m_stOtherMonitoringPort= getParameter("MONITORINGPORT");
				if (m_stOtherMonitoringPort== null)
					m_stOtherMonitoringPort= "";

				m_stSelection= getParameter("SELECTION");
				if (m_stSelection== null)
					m_stSelection= "";
				
				m_stUseUrlConnection= getParameter("USEURLCONNECTION");
				if (m_stUseUrlConnection== null)
					m_stUseUrlConnection= "";
				
				//***** String - options *****************************************************
				String stErrorSensitivity = getParameter("ERRORSENSITIVITY");
				// A value that is not an integer is ignored and sensitivity stays 0.
				if (stErrorSensitivity != null)
				{
					try
					{
						m_nErrorSensitivity = new Integer(stErrorSensitivity).intValue();
					}
					catch (Exception ex)
					{
					}
				}
				
				// equalsIgnoreCase accepts any casing of true; any other text turns the option
				// off.
				String stKeyPadInDialogs = getParameter("KEYPADINDIALOGS");
				if (stKeyPadInDialogs != null)
					m_bUseKeypadInDialogs = stKeyPadInDialogs.equalsIgnoreCase("true");
				
				String stKeyboardUsageFromDialogs = getParameter("KEYBOARDUSAGEFROMDIALOGS");
				if (stKeyboardUsageFromDialogs != null)
					m_bUseKeyboardUsageFromDialogs = stKeyboardUsageFromDialogs.equalsIgnoreCase("true");
				
				String stWriteAccessLock = getParameter("WRITEACCESSLOCK");
				if (stWriteAccessLock != null)
					m_bUseWriteAccessLock = stWriteAccessLock.equalsIgnoreCase("true");

				String stReadStatusInterval = getParameter("PLCSTATEINTERVAL");
				if (stReadStatusInterval != null)
				{
					try
					{
						m_iReadStatusInterval = Integer.parseInt(stReadStatusInterval);
					}
					catch (Exception ex)
					{
					}
				}

				// The applet has no frame of its own, so a bare one is created; the URL base is
				// the page's document base.
				m_fFrame = new Frame();
				url = getDocumentBase();
			}

			//Output keywords used for this instance
			System.out.println("Version = " + VERSION);
			System.out.println("STARTVISU = " + m_stStartVisu);
			System.out.println("PLC = " + m_stStartPLC);
			System.out.println("UPDATETIME = " + m_stUpdateTime);
			System.out.println("USECURRENTVISU = " + m_stUseCurrentVisu);
			System.out.println("USEFIXSOCKETCONNECTION = " + m_stUseFixSocketConnection);
			System.out.println("AUTORELOAD = " + m_stAutoReload);
			System.out.println("FORCEDLOAD = " + m_stForcedLoad);
			// Optional values are printed only when they were given.
			if (m_stOtherMonitoringPort.length() > 0)
				System.out.println("MONITORINGPORT = " + m_stOtherMonitoringPort);
			if (m_stSelection.length() > 0)
				System.out.println("SELECTION = " + m_stSelection);
			if (m_stUseUrlConnection.length() > 0)
				System.out.println("USEURLCONNECTION = " + m_stUseUrlConnection);
			if (m_nErrorSensitivity > 0)
				System.out.println("ERROR_SENSITIVITY = " + m_nErrorSensitivity);
			System.out.println("KEYPADINDIALOGS = " + m_bUseKeypadInDialogs);
			System.out.println("KEYBOARDUSAGEFROMDIALOGS = " + m_bUseKeyboardUsageFromDialogs);
			if (m_bUseWriteAccessLock)
				System.out.println("WRITEACCESSLOCK = " + m_bUseWriteAccessLock);
			System.out.println("PLCSTATEINTERVAL = " + m_iReadStatusInterval);

			// Must run before the forced-load loop below, which reads the array this builds.
			assignForcedLoadedVisus();
		}
		catch (Exception ex)
		{
			// Option errors are logged and initialisation goes on with the values set so far.
			ouputErrorMessage(ex, "");
		}

		// Set before the online layer is built, so getInstance returns this from here on.
		m_wvInstance = this;

		//Initialize Panel
		setBackground(Color.white);

		//Instruct frame to receive key events despite of having itself the focus
		if (m_bUseKeyboardUsageFromDialogs)
			KeyEventUtils.AddKeyEventDispatcher(this);

		// The component listens to its own mouse, motion and key events; keyboard input goes
		// through the key handlers below.
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		transferFocus();

		// Both are created here; start, stop, destroy and reload rely on them existing.
		m_AlarmConfig = new AlarmConfig();
		m_olOnlineLayer = new OnlineLayer(this, url);
		// resetClientId is called right after construction, before any files are loaded.
		m_olOnlineLayer.resetClientId();
		m_olOnlineLayer.appendOutputString("Version = " + VERSION + "\n");
		setLayout(new XYLayout());
		setVisible(true);
		// Clears enum values held in VarLocation before any visualization is loaded.
		VarLocation.clearEnumValues();

		m_nDebugLines = 0;

		//Parse width and color of the selection rectangle
		if (m_stSelection.length() > 0)
		{
			// Format "width|r|g|b": "3|255|0|0" gives a 3-pixel red frame; fewer than four tokens
			// throws out of myInit and init logs it.
			StringTokenizer strtok = new StringTokenizer(m_stSelection, "|", false);
			//Get Selection width
			m_nSelectionWidth = new Integer(strtok.nextToken()).intValue();
			//Get selection color
			int r = new Integer(strtok.nextToken()).intValue();
			int g = new Integer(strtok.nextToken()).intValue();
			int b = new Integer(strtok.nextToken()).intValue();
			m_cSelectionColor = new Color(r, g, b);
		}
		// General files load before any visualization.
		loadGeneralFiles();

		System.out.println("BESTFIT = " + m_bBestFit);
		System.out.println("COMPRESSEDFILES = " + m_bUseCompressedFiles);

		//Load all visualizations marked as FORCEDLOAD-parameter
		for (int i = 0; i < m_stsForcedLoadedVisus.length; i++)
		{
			// Forced visualizations load into this applet's list; their results are ignored.
			loadVisualisation(m_stsForcedLoadedVisus[i], null, null, null, false, "");
		}

		// The start visualization loads last; if it fails, update shows the failure text.
		if (!loadVisualisation(m_stStartVisu, null, null, null, false, ""))
		{
			m_bNoStartVisu = true;
		}
		// If there is no login element, start the timer immediately
		if (!reLogin())
		{
			m_olOnlineLayer.startTimer();
		}

		// Requests the first paint once loading is finished.
		doRepaint();
	} //myInit

	/**
	 * Loads the error, ini and alarm files in that order, each with one attempt plus up to
	 * m_nErrorSensitivity retries and no pause between them.
	 */
	private void loadGeneralFiles()
	{
		try
		{
			//Load and store .err file in OnlineLayer
			boolean bLoaded = false;
			int nCount = m_nErrorSensitivity;
			// The error-file upload takes no final-attempt flag.
			bLoaded = m_olOnlineLayer.uploadErrorFile();
			while (!bLoaded && (nCount > 0))
			{
				bLoaded = m_olOnlineLayer.uploadErrorFile();
				nCount--;
			}

			//Load and store ini file in OnlineLayer
			bLoaded = false;
			nCount = m_nErrorSensitivity;
			// The flag is true only on the last allowed attempt. With sensitivity 2 the calls pass
			// false (nCount 2), false (nCount 2 in the loop) and true (nCount 1); with 0 the
			// single call passes true.
			bLoaded = m_olOnlineLayer.uploadIniFile(nCount == 0);
			while (!bLoaded && (nCount > 0))
			{
				bLoaded = m_olOnlineLayer.uploadIniFile(nCount == 1);
				nCount--;
			}

			//Load alarm configuration
			bLoaded = false;
			nCount = m_nErrorSensitivity;
			bLoaded = m_olOnlineLayer.uploadAlarmConfiguration(nCount == 0);
			while (!bLoaded && (nCount > 0))
			{
				bLoaded = m_olOnlineLayer.uploadAlarmConfiguration(nCount == 1);
				nCount--;
			}
		}
		catch (Exception ex)
		{
			// A thrown exception skips the remaining files.
			ouputErrorMessage(ex, "");
		}
	}

	/**
	 * Repeats the load part of myInit on the existing online layer, then restarts both timers.
	 */
	public void reload()
	{
		// A fresh alarm configuration replaces the old object before the files are read again.
		m_AlarmConfig = new AlarmConfig();
		// Receipts are cleared so the list only holds those added after this reload.
		m_vReceiptList.clear();
		VarLocation.clearEnumValues();
		loadGeneralFiles();

		//Load all visualizations marked as FORCEDLOAD-parameter
		for (int i = 0; i < m_stsForcedLoadedVisus.length; i++)
		{
			loadVisualisation(m_stsForcedLoadedVisus[i], null, null, null, false, "");
		}

		if (!loadVisualisation(m_stStartVisu, null, null, null, false, ""))
		{
			m_bNoStartVisu = true;
		}

		// Started directly here, without the login check that myInit performs.
		m_olOnlineLayer.startTimer();
		m_AlarmConfig.startTimer();

		doRepaint();
	}

	public static Color GetSelectionColor()
	{
		return m_cSelectionColor;
	}

	public static int GetSelectionWidth()
	{
		return m_nSelectionWidth;
	}

	public boolean UseCompressedFiles()
	{
		return m_bUseCompressedFiles;
	}
	
	public boolean UseWriteAccessLock()
	{
		return m_bUseWriteAccessLock;
	}
	
	public boolean UseKeypadInDialogs()
	{
		return m_bUseKeypadInDialogs;
	}
	
	public int GetReadStatusInterval()
	{
		return m_iReadStatusInterval;
	}

	public long GetCurrentDownloadId()
	{
		return m_lCurrentDownloadId;
	}
	/**
	 * Stored in a static field, so every instance sees the same id.
	 */
	public void SetCurrentDownloadId(long lId)
	{
		m_lCurrentDownloadId = lId;
	}

	/**
	 * Enabling creates the scaling helper that update and the mouse handlers use; disabling keeps
	 * the old object, which they no longer use.
	 */
	public void setBestFit(boolean b)
	{
		m_bBestFit = b;
		if (m_bBestFit)
			m_visSimple = new VisualSimple(null);
	}

	public void setCompression(boolean b)
	{
		m_bUseCompressedFiles = b;
	}
	
	public static int GetErrorSensitivity()
	{
		return m_nErrorSensitivity;
	}

	/**
	 * Returns true when a login flow was started, which makes myInit skip the immediate timer
	 * start.
	 */
	private boolean reLogin()
	{
		if (m_vl.hasLoginElement())
		{
			ms_bLogin = true;
			setFlag(REQUEST_GET_USERNAME);
			return true;
		}
		return false;
	}

	/**
	 * Stores the cookie text and asks page script, at its next getFlag poll, to store it.
	 */
	public void setCookie(String st)
	{
		m_stCookie = st;
		setFlag(REQUEST_STORE_COOKIE);
	}
	/*
	 Java Script support analogous to Cookie support.
	 Can read and write cookie database.
	*/

	public String databaseCookieInteraction()
	{
		// Polled by page script: "write" is returned once per change because the modified mark is
		// reset, "read" while the manager still needs its data, and "" otherwise.
		if (_cookieMan.IsModified())
		{
			_cookieMan.ResetModified();
			return "write";
		}
		else if (_cookieMan.IsToInitialize())
		{
			//database read required
			return "read";
		}

		return ""; //nothing to do
	}

	// Returns the cookie database
	public String databaseCookieGetValue()
	{
		// The text to write is produced by the cookie manager.
		return _cookieMan.GetCookieDatabase();
	}

	// Reads the cookie database passed in
	public void databaseCookieSetValue(String stValue)
	{
		// The manager parses the database text passed in from page script.
		_cookieMan.ReadCookieDatabase(stValue);
	}

	public CookieManager GetCookieManager()
	{
		return _cookieMan;
	}

	//First Part:   "Java" to "JavaScript"
	public String java_to_javascript()
	{
		// Null and empty cookies both yield "".
		if ((m_stCookie != null) && (m_stCookie.length() > 0))
			return m_stCookie;
		else
			return "";
	}

	//Second Part:  "JavaScript" to "Java"
	public void javascript_to_java(String input)
	{
		// The reply is read according to m_nLastFlag, the request getFlag last handed out; a null
		// reply is ignored.
		if (input == null)
			return;

		switch (m_nLastFlag)
		{
			case REQUEST_LOAD_COOKIE : //Read Cookie part
			{
				// The reply must look like "name@id@level@visu". If the first token matches the
				// user name ignoring case, the user values are written and that visualization is
				// loaded. Fewer tokens throw NoSuchElementException to the caller.
				StringTokenizer stTok = new StringTokenizer(input, "@", false);

				String stCheck = stTok.nextToken();
				// Relies on the GET_USERNAME reply having set m_stUserName earlier.
				if (stCheck.toLowerCase().equals(m_stUserName.toLowerCase()))
				{
					OnlineLayer.writeSystemValue(OnlineLayer.SYSTEM_CURRENT_USERNAME, m_stUserName);
					OnlineLayer.writeSystemValue(OnlineLayer.SYSTEM_CURRENT_USERID, stTok.nextToken());
					OnlineLayer.writeSystemValue(OnlineLayer.SYSTEM_CURRENT_USERLEVEL, stTok.nextToken());
					getOnlineLayer().setClientUserLevel(true);

					loadVisualisation(stTok.nextToken(), null, null, null, false, "");
				}
				// END_LOGIN is requested whether or not the cookie matched.
				setFlag(REQUEST_END_LOGIN);
				break;
			}
			case REQUEST_GET_USERNAME :
			//Get user name part
			{
				// The whole reply is the user name; the next poll then asks for the cookie.
				m_stUserName = input;
				OnlineLayer.writeSystemValue(OnlineLayer.SYSTEM_CURRENT_USERNAME, m_stUserName);
				setFlag(REQUEST_LOAD_COOKIE);
				break;
			}
		}
	}

	public static String getUserName()
	{
		return m_stUserName;
	}

	public void setFlag(int flag)
	{
		m_nFlag = flag;
	}

	/**
	 * Each request is reported only once: after the text is chosen, the flag is saved in
	 * m_nLastFlag and reset to NO_ACTION.
	 */
	public synchronized String getFlag()
	{
		if (m_bJScriptEnabled == false)
			m_bJScriptEnabled = true;

		String s = new String();
		if (m_nFlag == REQUEST_STORE_COOKIE)
		{
			s = "STORE_COOKIE";
		}
		else if (m_nFlag == REQUEST_LOAD_COOKIE)
		{
			s = "LOAD_COOKIE";
		}
		else if (m_nFlag == REQUEST_GET_USERNAME)
		{
			s = "GET_USERNAME";
		}
		else if (m_nFlag == REQUEST_END_LOGIN)
		{
			s = "END_LOGIN";
		}
		else
		{
			s = "NO_ACTION";
		}
		// Remembered so javascript_to_java knows what the next reply answers.
		m_nLastFlag = m_nFlag;
		m_nFlag = NO_ACTION;

		return s;
	}

	//To provide the user with eg. placeholders and hashtables for symbolstores
	public boolean loadVisualisation(String stVisu, Hashtable htPlaceholders, Hashtable htSymbolsZoom, VisualListStore store, boolean bConnectTo, String stPlc)
	{
		boolean bResult = false;
		// Null or empty names return false before the loading counter is touched.
		if ((stVisu == null) || (stVisu.length() == 0 ))
			return false;

		// While the counter is raised, update skips painting so a half-loaded list is not drawn;
		// the skip budget restarts at MAX_IGNORE_CYCLES.
		m_nLoadingVisuCount++;
		m_nTimesCheckLoadingVisuCount = MAX_IGNORE_CYCLES;
		// Connecting to another target drops all known receipts.
		if (bConnectTo)
			m_vReceiptList.clear();

		try
		{
			boolean bLoaded = false;
			int nCount = m_nErrorSensitivity;
			// The list goes to the given store, or to this applet when none is given. Retries
			// pause 200 ms each, and only the last attempt passes true: with sensitivity 1 the
			// calls pass false and then true.
			bLoaded = m_olOnlineLayer.uploadVisualisation(	stVisu,
																	htPlaceholders,
																	htSymbolsZoom,
																	store != null ? store : this,
																	bConnectTo,
																	stPlc,
																	nCount == 0);
			while (!bLoaded && (nCount > 0))
			{
				Thread.sleep(200);
				bLoaded = m_olOnlineLayer.uploadVisualisation(	stVisu,
																			htPlaceholders,
																			htSymbolsZoom,
																			store != null ? store : this,
																			bConnectTo,
																			stPlc,
																			nCount == 1);
				nCount--;
			}
			bResult = bLoaded;
		}
		catch (Exception ex)
		{
			// Any exception, including an interrupted sleep, is logged and the result stays false.
			System.out.println(ex);
			System.out.println("Visualisation " + stVisu + " could not be loaded." + ex);
		}		
		// A full repaint is requested only when the list was loaded into this applet.
		if ((store instanceof RenvaZa) || (store == null))
			doRepaintAll();
		// The counter is lowered on success and on failure alike.
		m_nLoadingVisuCount--;

		return bResult;
	}

	/**
	 * AWT calls paint for exposed areas; drawing happens in update, so this only requests full
	 * repaint cycles.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		doRepaintAll();
	}

	/**
	 * Unions r with every rectangle in v; an empty v returns r itself. Example: r (0,0,10,10) and
	 * v holding (5,5,10,10) give (0,0,15,15).
	 */
	public Rectangle GetSurroundRect(Vector v, Rectangle r)
	{
		Rectangle rResult = r;
		for (int i = 0; i < v.size(); i++)
		{
			rResult = rResult.union((Rectangle)v.elementAt(i));
		}
		return rResult;
	}

	/**
	 * handle screen refresh
	 * */
	public synchronized void update(Graphics g)
	{
		// The flag is cleared again on every exit path, including the early return below.
		m_bInUpdate = true;
		long ulStart = System.currentTimeMillis();

		// Because the vector is emptied here, the full-repaint branch below always gets just the
		// screen rectangle.
		m_vUpdateRects.removeAllElements();
		//avoid the painting of incompatible visualizations when getting or setting visualization
		if (m_nLoadingVisuCount > 0)
		{
			//if member is ineffective after the MAX_IGNORE_CYCLES cycles -> reset
			if (m_nTimesCheckLoadingVisuCount > 0)
			{
				// With MAX_IGNORE_CYCLES 10, up to ten consecutive updates return at once; the
				// eleventh forces the loading count to 0 and paints.
				m_nTimesCheckLoadingVisuCount--;
				m_bInUpdate = false;
				return;
			}
			m_nLoadingVisuCount = 0;
		}

		// The skip budget is refilled after every update that paints.
		m_nTimesCheckLoadingVisuCount = MAX_IGNORE_CYCLES;

		//Output a pending status line
		if ((stLastStatusString != null) && (stLastStatusString.length() > 0))
		{
			// The status text is shown again and then dropped.
			outputOnBrowserStatusLine(stLastStatusString);
			stLastStatusString = null;
		}
		
		try
		{
			// A new buffer is needed after any resize, because one drawImage call copies the whole
			// buffer.
			if ((offScreenBuffer == null) ||
				 (offScreenBuffer.getWidth(this) != getSize().width) ||
				 (offScreenBuffer.getHeight(this) != getSize().height))
			{
				offScreenBuffer = createImage(getSize().width, getSize().height);
			}
			Graphics gr = offScreenBuffer.getGraphics();
			// Falls back to drawing straight onto g when the buffer gives no graphics.
			if (gr == null)
			{
				gr = g;
			}
			
			// Clearing first stops old content from showing through areas the elements do not
			// paint.
			gr.clearRect(0, 0, getSize().width, getSize().height);
		
			// Loading or failure screen: a 400x300 frame at (50,50), the background scaled into
			// 380x250, and 24-point text.
			if (animation || m_bNoStartVisu)
			{
				gr.setColor(Color.lightGray);
				gr.drawRect(50, 50, 400, 300);

				if (background != null)
				{
					gr.drawImage(background, 55, 55, 380, 250, this);
				}
				gr.setFont(new Font("Arial", Font.PLAIN, 24));
				if (m_bNoStartVisu)
				{
					gr.drawString("The visualization " + m_stStartVisu, 55, 290);
					gr.drawString("could not be loaded ...", 55, 320);
				}
				else
				{
					gr.drawString("Loading visualisation ...", 55, 320);
				}
				// The loading screen is copied whole, with no clipping.
				g.drawImage(offScreenBuffer, 0, 0, this);
			}
			else
			{
				if (background != null)
				{
					//repaint everything until the background bitmap is loaded
					if (m_vl.isBackgroundBitmapLoaded() == false)
						m_bUpdateAll = true;
					// Drawn at the origin without scaling; while the list's bitmap is not yet
					// loaded, every cycle becomes a full repaint.
					gr.drawImage(background, 0, 0, this);
				}
				// Until the online layer reports its first monitoring pass, nothing is drawn over
				// the background and the buffer is not copied to the screen.
				if (m_olOnlineLayer.isFirstTimeMonitored())
				{
					VisualElem.clearPushPopOffset();

					/*
					 * Adapt to display size ...
					 * Here all elements that have a dependency to the display size
					 * has to change their content / offset
					 */
					if (m_bBestFit == true)
					{
						Rectangle vlRect = m_vl.getBounds();
						Dimension dim = getDisplayDimension();
						m_visSimple.pushTrans(vlRect.width, vlRect.height, 0, 0, dim.width, dim.height, false);
					}

					// Full repaint: one screen-sized rectangle, and the element update flags are
					// reset because everything is drawn anyway.
					if (m_bUpdateAll)
					{
						/*
						* Use one big rectangle
						*/
						Rectangle rAll = GetSurroundRect(m_vUpdateRects, new Rectangle(0, 0, getSize().width, getSize().height));
						m_vUpdateRects.removeAllElements();
						m_vl.resetUpdateFlags();
						m_vUpdateRects.addElement(rAll);
					}
					else
					{
						// Otherwise the list adds the areas of elements that changed.
						m_vl.getUpdateRects(m_vUpdateRects);
					}

					boolean bOut = false;

					/*
					* We need here the last tooltip rectangle, in case of we moved
					* out the object without any new tooltip.
					*/
					if ((m_rLastTooltipRect != null) && (m_rLastTooltipRect.width > 0))
					{
						// Dropped after use, so the old tooltip area is added only once.
						m_vUpdateRects.addElement(m_rLastTooltipRect);
						m_rLastTooltipRect = null;
					}

					/*
					 * Too many rectangles: repaint the whole screen instead
					 */
					if (m_vUpdateRects.size() > 20)
					{	
						m_vUpdateRects.removeAllElements();
						m_vUpdateRects.addElement(new Rectangle(0, 0, getSize().width, getSize().height));
					}

					// The offset state is cleared again and the best-fit transform pushed anew, so
					// painting starts from the same state as the rectangle pass.
					VisualElem.clearPushPopOffset();
					/*
					 * Adapt to display size ...
					 * Here all elements that have a dependency to the display size
					 * has to change their content / offset
					 */
					if (m_bBestFit == true)
					{
						Rectangle vlRect = m_vl.getBounds();
						Dimension dim = getDisplayDimension();
						m_visSimple.pushTrans(vlRect.width, vlRect.height, 0, 0, dim.width, dim.height, false);
					}
					// Each element paints against the update rectangles; after the last one, the
					// single selection frame and the tooltip are drawn so they sit on top.
					Enumeration el = m_vl.elements();
					while (el.hasMoreElements())
					{
						VisualElem ve = (VisualElem) el.nextElement();
						ve.paint(gr, m_olOnlineLayer, null, m_vUpdateRects);
						if (!el.hasMoreElements())
						{
							//Paint selection rect of selected element if single selection only set
							int nSel = m_vl.getSingleSelection();
							if (nSel >= 0)
								m_vl.getVisualElem(nSel).paintSelection(gr, m_olOnlineLayer);

							//Paint tool tip if exists
							if (VisualElem.getToolTip() != null)
							{
								VisualElem.getToolTip().paint(gr, m_olOnlineLayer);
								// The tooltip area is kept for the next cycle and added now so it
								// is copied to the screen this time.
								m_rLastTooltipRect = new Rectangle(ToolTip.getTooltipRect());
								if ((m_rLastTooltipRect.width != 0) && (m_rLastTooltipRect.height != 0))
									m_vUpdateRects.addElement(m_rLastTooltipRect);
							}
						}
					}

					// Partial update: the buffer is copied once per rectangle through a clip; an
					// empty vector copies nothing. The clip is then widened to 2000x2000.
					if (m_bUpdateAll == false)
					{
						for (int i = 0; i < m_vUpdateRects.size(); i++)
						{
							Rectangle r = (Rectangle) m_vUpdateRects.elementAt(i);
							g.setClip(r.x, r.y, r.width, r.height);
							// Only the clipped part of the buffer is drawn
							g.drawImage(offScreenBuffer, 0, 0, this);
						}
						g.setClip(0, 0, 2000, 2000);
					}
					else
					{
						g.drawImage(offScreenBuffer, 0, 0, this);
					}

					// Countdown for full repaints, as traced at m_nTimes: after the count reaches
					// 0, the next full cycle clears m_bUpdateAll.
					VisualElem.clearPushPopOffset();
					if (m_nTimes == 0)
						m_bUpdateAll = false;
					else
						m_nTimes--;
				}
			}
			// Only the buffer's graphics is disposed; g belongs to the caller.
			if (gr != g)
				gr.dispose();
		}
		catch (Exception ex)
		{
			// Errors go to the browser status line in an applet and to the log in standalone mode.
			if (isStandalone == false)
				showStatus(ex.getMessage());
			else
				ouputErrorMessage(ex, "");
		}

		// Optional timing output to the online layer's config text.
		if (m_olOnlineLayer.GetOutputPaintTime())
			m_olOnlineLayer.configAppendText("painting time needed time : " + (System.currentTimeMillis() - ulStart));
		// Clearing the loading state here lets the input handlers, which return early while it is
		// set, work again after the first painted cycle.
		if (m_olOnlineLayer.isLoadingVisualization())
			m_olOnlineLayer.resetLoadingVisualization();
		m_bInUpdate = false;
	}

	public boolean isInUpdate()
	{
		return m_bInUpdate;
	}

	public static String getLastUpTime()
	{
		return "Up " + lLastUpTime;
	}

	//Implementation of OnlineLayerListener interface
	/**
	* visualisation has changed through the VisuLoader thread
	*/
	public void onMonitoringDataChange()
	{
		// Monitoring data changes always cause full repaint cycles.
		doRepaintAll();
	}

	/**
	 * handles mouse click on layer
	 */
	public void mousePressed(MouseEvent e)
	{
		// Focus is taken on each press so later key events reach this component.
		requestFocus();

		handleMouseOnline(PRESSED, e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e)
	{
		handleMouseOnline(RELEASED, e.getX(), e.getY());
	}

	public void mouseClicked(MouseEvent e)
	{
		handleMouseOnline(CLICKED, e.getX(), e.getY());
	}

	public void handleMouseOnline(int iMessage, int x, int y)
	{
		try
		{
			// Input is ignored while a visualization is loading.
			if (m_olOnlineLayer.isLoadingVisualization())
			{
				return;
			}

			Point p = new Point(x, y);

			// In best-fit mode the screen point is scaled, the input transform is pushed, and the
			// point is unscaled into list coordinates before hit testing.
			if (m_bBestFit)
			{
				VisualElem.clearInputPushPopOffset();

				Rectangle vlRect = m_vl.getBounds();
				Dimension dim = getDisplayDimension();
				Point p1 = m_visSimple.scale(new Point(x, y), true);
				m_visSimple.pushTrans(vlRect.width, vlRect.height, 0, 0, dim.width, dim.height, true);
				p = m_visSimple.unscale(p1, true);
			}

			if (m_bDisableInput == false)
			{
				// Monitoring is paused while the list handles the event and resumed afterwards;
				// the catch block also resumes it after an exception.
				m_olOnlineLayer.setMonitoring(false);
				m_vl.handleMouseOnline(this, iMessage, p.x, p.y, null);
				doRepaint();
				m_olOnlineLayer.setMonitoring(true);
			}
			else
			{
				// While a dialog or text field is open, only presses outside the text field's
				// rectangle have an effect: they close the field.
				if (m_tTextField != null)
				{
					if ((m_rInputRectangle != null) && (iMessage == PRESSED))
					{
						if (m_rInputRectangle.contains(p.x, p.y) == false)
							m_tTextField.close();
					}
				}
			}
		}
		catch (Exception ex)
		{
			m_olOnlineLayer.setMonitoring(true);
		}
	} //handleMouse

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	//Implementation of MouseMotionListener interface
	public void mouseDragged(MouseEvent e)
	{
		try
		{
			if (m_olOnlineLayer.isLoadingVisualization())
			{
				return;
			}

			// Every element is tested with isDragged; each one that accepts the drag is
			// invalidated for repaint.
			if (m_bDisableInput == false)
			{
				m_olOnlineLayer.setMonitoring(false);

				Point p = new Point(e.getX(), e.getY());

				if (m_bBestFit)
				{
					VisualElem.clearInputPushPopOffset();

					Rectangle vlRect = m_vl.getBounds();
					Dimension dim = getDisplayDimension();
					Point p1 = m_visSimple.scale(new Point(e.getX(), e.getY()), true);
					m_visSimple.pushTrans(vlRect.width, vlRect.height, 0, 0, dim.width, dim.height, true);
					p = m_visSimple.unscale(p1, true);
				}

				Enumeration el = m_vl.elements();
				while (el.hasMoreElements())
				{
					VisualElem ve = (VisualElem) el.nextElement();
					if (ve.isDragged(p.x, p.y, this))
						ve.invalidate();
				}
				m_olOnlineLayer.setMonitoring(true);
			}
		}
		catch (Exception ex)
		{		
			m_olOnlineLayer.setMonitoring(true);
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		try
		{
			if (m_olOnlineLayer.isLoadingVisualization())
			{
				return;
			}

			if (m_bDisableInput == false)
			{
				m_olOnlineLayer.setMonitoring(false);
				// The input offset is cleared on every move, before any best-fit transform is
				// pushed.
				VisualElem.clearInputPushPopOffset();
				Point p = new Point(e.getX(), e.getY());

				if (m_bBestFit)
				{
					Rectangle vlRect = m_vl.getBounds();
					Dimension dim = getDisplayDimension();
					Point p1 = m_visSimple.scale(new Point(e.getX(), e.getY()), true);
					m_visSimple.pushTrans(vlRect.width, vlRect.height, 0, 0, dim.width, dim.height, true);
					p = m_visSimple.unscale(p1, true);
				}

				// Every element is tested; the cursor of the last element that reports the move
				// wins, and the default cursor is used when none does.
				boolean bElemFound = false;
				Enumeration el = m_vl.elements();
				while (el.hasMoreElements())
				{
					VisualElem ve = (VisualElem) el.nextElement();
					if (ve.isMoved(p.x, p.y, e.getX(), e.getY(), this))
					{
						setRenvaZaCursor(ve.getCursor());
						bElemFound = true;
					}
				}
				if (!bElemFound)
					setRenvaZaCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_olOnlineLayer.setMonitoring(true);
			}
		}
		catch (Exception ex)
		{		
			m_olOnlineLayer.setMonitoring(true);
		}
	}

	/**
	* Select the next (or previous) input element in the list.
	*/
	public void selectNextElement(boolean bBackward)
	{		
		// With an empty list, nothing is selected or repainted.
		if (m_vl.size() == 0)
			return;
		
		int nSel = m_vl.getSingleSelection();
		int nNewSel = 0;

		// The list returns the new index, or -1 when none is selected; old and new elements are
		// both invalidated so the old frame is erased and the new one drawn.
		nNewSel = m_vl.selectNextElement(nSel, bBackward);

		//Needed for selection rect update
		if (nSel > -1)
			m_vl.getVisualElem(nSel).invalidate();
		if (nNewSel > -1)
			m_vl.getVisualElem(nNewSel).invalidate();

		doRepaint();
	}

	/**
	 * Acts only while a dialog or text field is open: presses and releases go to the list's key
	 * actions with true or false, and other event types are ignored.
	 */
	public void doKeyEventAction(KeyEvent e)
	{
		if (m_bOutputKeyEvents)
			getOnlineLayer().appendOutputString("Key Action Key: " + e.getKeyCode() + " Mod: " + e.getModifiers() + " ID: " + e.getID());
		
		//Process Keyboard event here in case of a dialog window is currently activated
		if ((m_basicPanel != null) || (m_tTextField != null))
		{
			if (e.getID() == KeyEvent.KEY_PRESSED)
			{
				if (m_bOutputKeyEvents)
					getOnlineLayer().appendOutputString("Key pressed Action Key: " + e.getKeyCode() + " Mod: " +
					e.getModifiers());
				m_vl.doKeyAction(this, e.getKeyCode(), e.getModifiers(), true);
			}
			else if (e.getID() == KeyEvent.KEY_RELEASED)
			{
				if (m_bOutputKeyEvents)
					getOnlineLayer().appendOutputString("Key released Action Key: " + e.getKeyCode() + " Mod: " +
					e.getModifiers());
				m_vl.doKeyAction(this, e.getKeyCode(), e.getModifiers(), false);
			}
		}
	}
	
	public void keyPressed(KeyEvent e)
	{
		try
		{
			if (m_bOutputKeyEvents)
				getOnlineLayer().appendOutputString("Key pressed Key: " + e.getKeyCode() + " Mod: " + e.getModifiers());
			// Key presses are ignored while a visualization is loading, and no log line is written
			// after the first one.
			if (m_olOnlineLayer.isLoadingVisualization())
				return;

			m_olOnlineLayer.setMonitoring(false);
			// Redirected before navigation, so listeners see every key, including those used to
			// move the selection.
			m_vl.redirectKeyEvent(e, PRESSED);

			//Jump to next element
			if ((e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_ENTER))
			{
				selectNextElement(e.getModifiers() == KeyEvent.SHIFT_MASK);
				return;
			}

			//Jump to previous element
			else if (e.getKeyCode() == KeyEvent.VK_UP)
			{
				selectNextElement(true);
				return;
			}

			boolean bKeyHandled = false;
			//Handle general key behaviour if no dialog is activated
			if (!m_bDisableInput)
			{
				bKeyHandled = m_vl.doKeyAction(this, e.getKeyCode(), e.getModifiers(), true);
			}
			// Unhandled keys: Space starts activating the selected element, and text input
			// elements receive typed characters.
			if (!bKeyHandled)
			{
				int nSel = m_vl.getSingleSelection();
				if (nSel >= 0)
				{		
					if (e.getKeyCode() == KeyEvent.VK_SPACE)
					{
						m_vl.getVisualElem(nSel).handleKeyboardActivateClick(false, null);
					}
					else
					{
						if (m_vl.getVisualElem(nSel).getInputType() == VisualElem.IT_TEXT)
						{
							//AltGr or normal key strokes
							if ((e.getKeyCode() < KeyEvent.VK_F13) &&
									(e.getKeyCode() != KeyEvent.VK_KP_LEFT) && (e.getKeyCode() != KeyEvent.VK_KP_RIGHT) &&
									(e.getKeyCode() != KeyEvent.VK_KP_UP) && (e.getKeyCode() != KeyEvent.VK_KP_DOWN) &&
									(e.getKeyCode() != KeyEvent.VK_HELP) && (e.getKeyCode() != KeyEvent.VK_ACCEPT) &&
									(e.getKeyCode() != KeyEvent.VK_CANCEL) && (e.getKeyCode() != KeyEvent.VK_CLEAR) &&
									(e.getKeyCode() != KeyEvent.VK_PAUSE) && (e.getKeyCode() != KeyEvent.VK_PRINTSCREEN) &&
									(e.getKeyCode() != KeyEvent.VK_NUM_LOCK) && (e.getKeyCode() != KeyEvent.VK_SCROLL_LOCK) &&
									(e.getKeyCode() != KeyEvent.VK_LEFT) && (e.getKeyCode() != KeyEvent.VK_RIGHT) && (e.getKeyCode() != KeyEvent.VK_UP) &&
									(e.getKeyCode() != KeyEvent.VK_DOWN) && (e.getKeyCode() != KeyEvent.VK_SHIFT) && (e.getKeyCode() != KeyEvent.VK_CONTROL) &&
									(e.getKeyCode() != KeyEvent.VK_ALT) && (e.getKeyCode() != KeyEvent.VK_ALT_GRAPH) && (e.getKeyCode() != KeyEvent.VK_INSERT) &&
									(e.getKeyCode() != KeyEvent.VK_DELETE) && (e.getModifiers() != KeyEvent.CTRL_MASK) &&
									((e.getKeyCode() < KeyEvent.VK_F1) || (e.getKeyCode() > KeyEvent.VK_F12)) &&
									(e.getKeyCode() != KeyEvent.VK_ESCAPE) &&
									((e.getKeyCode() < KeyEvent.VK_PAGE_UP) || (e.getKeyCode() > KeyEvent.VK_HOME)))
							{
								// With simplified input on, the character is passed as a string
								// together with coordinates -1,-1 to the element's mouse handler.
								if (m_vl.hasSymplifiedUserInput() != false)
									m_vl.getVisualElem(nSel).handleMouseOnline(this, PRESSED, -1, -1,
									"" + e.getKeyChar());
							}
						}
					}
				}
			}
			// Monitoring resumes on normal completion; early navigation returns skip this line.
			m_olOnlineLayer.setMonitoring(true);
		}
		catch (Exception ex)
		{
			m_olOnlineLayer.setMonitoring(true);
		}
	}

	public void keyReleased(KeyEvent e)
	{
		try
		{
			if (m_bOutputKeyEvents)
				getOnlineLayer().appendOutputString("Key released Key: " + e.getKeyCode() + " Mod: " +
				e.getModifiers());
			if (m_olOnlineLayer.isLoadingVisualization())
				return;
			m_olOnlineLayer.setMonitoring(false);

			// Redirected before any checks, as in keyPressed.
			m_vl.redirectKeyEvent(e, RELEASED);
			boolean bKeyHandled = false;
			if (!m_bDisableInput)
			{
				// Shift+Space on release opens the online layer's configuration and is still
				// passed to the list's key actions.
				if (e.getModifiers() == KeyEvent.SHIFT_MASK && e.getKeyCode() == KeyEvent.VK_SPACE)
					m_olOnlineLayer.openConfig();
				bKeyHandled = m_vl.doKeyAction(this, e.getKeyCode(), e.getModifiers(), false);
			}
			if (!bKeyHandled)
			{
				//Handle space key on the selected element
				if (e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					int nSel = m_vl.getSingleSelection();
					if (nSel >= 0)
						m_vl.getVisualElem(nSel).handleKeyboardActivateClick(true, null);
				}
			}
			m_olOnlineLayer.setMonitoring(true);
		}
		catch (Exception ex)
		{		
			m_olOnlineLayer.setMonitoring(true);
		}
	}

	public void keyTyped(KeyEvent e)
	{
		try
		{
			// Typed keys are only redirected; they are not checked against the loading state.
			m_vl.redirectKeyEvent(e, TYPED);
		}
		catch (Exception ex)
		{
			m_olOnlineLayer.setMonitoring(true);
		}
	}

	public static RenvaZa getInstance()
	{
		return m_wvInstance;
	}

	public static OnlineLayer getOnlineLayer()
	{
		return m_olOnlineLayer;
	}

	/**
	 * Dialog code uses this to block or free normal input.
	 */
	public void setDisableInput(boolean b)
	{
		m_bDisableInput = b;
	}

	/**
	 * Makes this applet the list's owner, switches the background to the list's bitmap, and with
	 * simplified input selects the first input element when none is selected.
	 */
	public void setVisualList(VisualList vl)
	{
		m_vl = vl;
		m_vl.setOwner(this);

		//change background
		background = m_vl.getBitMap();
		
		//Select the first input element
		if (m_vl.hasSymplifiedUserInput() && (m_vl.getSingleSelection() < 0))
		{
			selectNextElement(false);
		}	
	}

	public VisualList getVisualList()
	{
		return m_vl;
	}

	public static AlarmConfig getAlarmConfig()
	{
		return m_AlarmConfig;
	}

	//Helper function for drawing an image for animation
	// purposes.
	public void drawImage(Graphics g, Image bitmap)
	{
		// Drawn at the bitmap's own size at the origin; a null bitmap draws nothing.
		if (bitmap != null)
		{
			int bitmapwidth = bitmap.getWidth(this);
			int bitmapheight = bitmap.getHeight(this);
			g.drawImage(bitmap, 0, 0, bitmapwidth, bitmapheight, this);
		}
	}

	/**
	 * On, the background becomes a loading bitmap fetched through the online layer, with a
	 * different file for standalone and applet; off, it is the current list's bitmap.
	 */
	public void setAnimation(boolean b)
	{
		animation = b;
		if (b)
		{
			//Background image shown while loading
			if (isStandalone)
				background = m_olOnlineLayer.getBitmap("3s_small.bmp");
			else
				background = m_olOnlineLayer.getBitmap("Circles.gif");
		}
		else
			background = m_vl.getBitMap();
		doRepaint();
	}

	public static void setFrame(Frame f)
	{
		m_fFrame = f;
	}

	//Implementation of WindowListener interface
	public void windowActivated(WindowEvent e)
	{
		// Window changes mark full repaint cycles but do not call repaint; the next update
		// performs them.
		m_bUpdateAll = true;
		m_nTimes = UPDATE_CYCLES_FOR_REPAINT_ALL;
	}

	public void windowClosed(WindowEvent e)
	{
		// Closing the standalone window ends the whole JVM.
		System.exit(0);
	}

	public void windowClosing(WindowEvent e)
	{
		System.exit(0);
	}

	public void windowDeactivated(WindowEvent e)
	{
		m_bUpdateAll = true;
		m_nTimes = UPDATE_CYCLES_FOR_REPAINT_ALL;
	}

	public void windowDeiconified(WindowEvent e)
	{
		m_bUpdateAll = true;
		m_nTimes = UPDATE_CYCLES_FOR_REPAINT_ALL;
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
		m_bUpdateAll = true;
		m_nTimes = UPDATE_CYCLES_FOR_REPAINT_ALL;
	}

	//Screen refresh handling
	/**
	 * Force repaint of all elements.
	 * */
	public void setUpdateAll()
	{
		// Requests full repaints, removes every child component (dialogs, text field, editor) and
		// drops the editor reference, then tells the list that loading finished.
		doRepaintAll();
		removeAll();
		editorPane = null;
		m_vl.visuLoaded(); //must have access to rectangles stored in VisualElems
	}

	public void doRepaintAll()
	{
		// Three full cycles follow, as traced at m_nTimes.
		m_bUpdateAll = true;
		m_nTimes = UPDATE_CYCLES_FOR_REPAINT_ALL;
		repaint();
	}

	public void doRepaint()
	{
		repaint();
	}

	public void addComponent(Component comp, XYConstraints xyConst)
	{
		// validate lays the new child out through the XYLayout set in myInit.
		add(comp, xyConst);
		validate();
		doRepaint();
	}

	public void addHtmlEditor(String stContent, XYConstraints xyConst, boolean bNew)
	{
		// The existing pane gets new text unless bNew is true; bNew always creates and adds a
		// fresh pane.
		if ((editorPane != null) && (bNew == false))
		{
			editorPane.setText(stContent);
		}
		else
		{
			editorPane = EditorPaneWrapper.GetEditorPane();
			editorPane.setContent("text/html", stContent);
			editorPane.setEditable(false);
			addComponent(editorPane.getComponent(), xyConst);
		}
	}

	public void addHtmlEditor(URL location, XYConstraints xyConst) throws Exception
	{
		// Only creates a pane when none exists; otherwise the call does nothing.
		if (editorPane == null)
		{
			editorPane = EditorPaneWrapper.GetEditorPane();
			editorPane.setEditable(false);
			editorPane.setPage(location);
			addComponent(editorPane.getComponent(), xyConst);
		}
	}

	public void removeHtmlEditor()
	{
		// The panel is validated and repainted even when no editor was open.
		if (editorPane != null)
		{
			remove(editorPane.getComponent());
			editorPane = null;
		}
		validate();
		doRepaint();
	}

	public void openTextField(Rectangle r, String s, int len, boolean enforce, String v, String min, String max, VarLocation varLoc)
	{
		// Variables whose type code is 8 get their text through UtilFunctions.MakeIECString first.
		if (varLoc.getType() == 8)
		{
			m_tTextField = new TypeTextField(UtilFunctions.MakeIECString(s), len, enforce, this, v, min, max, varLoc);
		}
		else
		{
			m_tTextField = new TypeTextField(s, len, enforce, this, v, min, max, varLoc);
		}
		add(m_tTextField, new XYConstraints(r));
		m_tTextField.requestFocus();
		// The caret goes to the end of the original text s.
		m_tTextField.setCaretPosition(s.length());
		m_rInputRectangle = new Rectangle(r);
		// Normal input is blocked until closeTextField runs; a press outside the stored rectangle
		// triggers that close.
		m_bDisableInput = true;
		validate();
	}

	public void closeTextField()
	{
		//TODO: Here is a problem falling out when m_tTextField == nullpointer during close
		m_tTextField.setVisible(false);
		m_tTextField = null;
		m_bDisableInput = false;
		// removeAll removes every child component, so open dialogs and the HTML editor go too.
		removeAll();
		editorPane = null;
		doRepaint();
		//Set again focus to visualization panel
		requestFocus();
		
		//Select next element when symplified user input is set
		if (m_vl.hasSymplifiedUserInput())
		{
			// With simplified input, the next input element is selected after editing.
			selectNextElement(false);
		}	
	}

	public void openOKMessageBox(String st)
	{
		Vector v = new Vector();
		v.addElement(new String("Message"));

		Vector v2 = new Vector();
		StringTokenizer stTok = new StringTokenizer(st, "\n", false);
		// The body always has exactly three lines: "A\nB" gives A, B and "", extra lines are
		// dropped, and empty lines are skipped by the tokenizer.
		while (v2.size() != 3)
		{
			if (stTok.hasMoreTokens())
			{
				v2.addElement(stTok.nextToken());
			}
			else
			{
				v2.addElement(new String(""));
			}
		}
		v.addElement(v2);

		// Type 7 opens a message box with no answer receiver.
		openPanel(7, v);
	}

	public void openPanel(int nType, Vector vParameters)
	{
		try
		{
			XYLayout xYLayout = new XYLayout();

			//When a second window is opened, the first one is removed from the Applet
			//Open and close of a logging window is not handled in this case.
			if (getComponentCount() > 0)
			{
				Component components[] = getComponents();
				for (int i = 0; i < getComponentCount(); i++)
				{
					if (components[i] instanceof BasicPanel)
					{
						m_basicPanelSave = (BasicPanel) components[i];
						remove(m_basicPanelSave);
					}
				}
				validate();
			}

			// Types 1 and 2 need five parameters and type 10 needs four; with another count
			// m_basicPanel keeps its previous value. Types 5 and 6 both build the file panel, and
			// closePanel treats 6 as save.
			switch (nType)
			{
				case 1 :
					if ( (vParameters.size() == 5))
					{
						if ( ((VarLocation)vParameters.elementAt(4)).getType() == 8)
						{
							m_basicPanel = new NumpadPanel(xYLayout, this, nType, (String)vParameters.elementAt(0), //Title
								(String)vParameters.elementAt(1), //Min value
								(String)vParameters.elementAt(2), //Max value
								UtilFunctions.MakeIECString((String)vParameters.elementAt(3)), //Initial value
								(VarLocation)vParameters.elementAt(4)); //VarLocation with type info
						}
						else
						{
							m_basicPanel = new NumpadPanel(xYLayout, this, nType, (String)vParameters.elementAt(0), //Title
								(String)vParameters.elementAt(1), //Min value
								(String)vParameters.elementAt(2), //Max value
								(String)vParameters.elementAt(3), //Initial value
								(VarLocation)vParameters.elementAt(4)); //VarLocation with type info
						}
					}
					break;
				case 2 :
					if ( (vParameters.size() == 5))
					{
						if ( ((VarLocation)vParameters.elementAt(4)).getType() == 8)
						{
							m_basicPanel = new KeypadPanel(xYLayout, this, nType, (String)vParameters.elementAt(0),
								(String)vParameters.elementAt(1),
								(String)vParameters.elementAt(2), UtilFunctions.MakeIECString((String)
								vParameters.elementAt(3)), (VarLocation)vParameters.elementAt(4));
						}
						else
						{
							m_basicPanel = new KeypadPanel(xYLayout, this, nType, (String)
								vParameters.elementAt(0), (String)vParameters.elementAt(1),
								(String)vParameters.elementAt(2), (String)vParameters.elementAt(3),
								(VarLocation)vParameters.elementAt(4));
						}
					}
					break;
				case 3 :
					m_basicPanel = new ChangeUserLevelPanel(xYLayout, this, nType,
						(String)vParameters.elementAt(0), (Integer)vParameters.elementAt(1),
						((String[])vParameters.elementAt(2)));
				break;
				case 4 :
					m_basicPanel = new ChangeUserLevelPasswordPanel(xYLayout, this, nType,
						(String)vParameters.elementAt(0), (Integer)vParameters.elementAt(1),
						((String[])vParameters.elementAt(2)));
				break;
				case 5 :
					m_basicPanel = new FileOpenSavePanel(xYLayout, this, nType);
				break;
				case 6 :
					m_basicPanel = new FileOpenSavePanel(xYLayout, this, nType);
				break;
				case 7 :
					m_basicPanel = new MessageBoxPanel(xYLayout, this, nType,
						(String)vParameters.elementAt(0), (Vector)vParameters.elementAt(1), null);
				break;
				case 8 :
					m_basicPanel = new MessageBoxPanel(xYLayout, this, nType,
						(String)vParameters.elementAt(0), (Vector)vParameters.elementAt(1),
						(ReceiveAnswer)vParameters.elementAt(2));
				break;
				case 9 :
					m_basicPanel = new LoginConfigPanel(xYLayout, this, nType, vParameters);
				break;
				case 10 : 
					if (vParameters.size() == 4) //parameter check
					{
						String stTitle = (String) vParameters.elementAt(0);
						String stInit = (String) vParameters.elementAt(1);
						boolean bPassword = ((Boolean) vParameters.elementAt(2)).booleanValue();
						ActionListener actionListener = (ActionListener) vParameters.elementAt(3);
						
						KeypadPanel keypad = new KeypadPanel(xYLayout, this, stTitle, "", "", stInit, bPassword);
						keypad.addActionListener(actionListener);
						m_basicPanel = keypad;
					}
				break;
				case 11 :
					m_basicPanel = new LanguageDialogPanel(xYLayout, this, nType, vParameters);
					break;
				default :
					break;
			}

			if ((m_basicPanel != null))
			{
				Dimension dim = m_basicPanel.getDimension();
				// Centred in the applet: a 300x200 dialog in 800x600 is placed at (250,200).
				Rectangle r = new Rectangle((getSize().width - dim.width) / 2, (getSize().height - dim.height) / 2,
					dim.width, dim.height);

				m_basicPanel.setConstraints(r);
				// Index 0 puts the new dialog in front; a remembered dialog is added again at
				// index 1, behind it.
				add(m_basicPanel, new XYConstraints(r), 0);
				/*
				* What is the case with debug logging window and
				* message box ?
				*/
				if (m_basicPanelSave != null)
				{
					add(m_basicPanelSave, new XYConstraints(m_basicPanelSave.getConstraints()), 1);
				}
				m_basicPanel.requestFocus();
				// Normal input stays blocked until closePanel.
				m_bDisableInput = true;
				validate();
			}
			doRepaint();
		}
		catch (Exception ex)
		{
			// Any failure is printed and the dialog may stay unopened.
			System.out.println(ex);
		}
	}
	/**
	 * 
	 * @param nType Type of the open panel
	 * @param bAnswer Answer of the dialog
	 * @param st Additional information
	 */
	public void closePanel(int nType, boolean bAnswer, String st)
	{
		try
		{
			// Hidden first, so it vanishes even if the removal below fails.
			m_basicPanel.setVisible(false);
			// For file dialogs answered positively with a name, ".wtc" is appended when missing
			// ("r1" becomes "r1.wtc"); type 6 saves the current receipt under that name and type 5
			// asks the online layer to upload it.
			if (bAnswer && ((nType == 5) || (nType == 6)) && (st.length() > 0))
			{
				if (!st.endsWith(".wtc"))
					st += ".wtc";
				
				if ((nType == 6) && (st.length() > 0))
				{
					saveReceipt(st);
				}
				else
				{
					// Send new rcp file to target
					try
					{
						m_olOnlineLayer.uploadReceipt(st);
					}
					catch (OnlineLayerException ole)
					{
						ouputErrorMessage(ole, "");
					}
				}
			}

			//When more than one panel is opened, delete only the top window
			Component components[] = getComponents();
			boolean bBasicPanel = false;
			int nRemoveCount = 0;
			if (getComponentCount() > 1)
			{
				for (int i = 0; i < getComponentCount(); i++)
				{
					if ((components[i] instanceof BasicPanel) && (components[i] == m_basicPanel) &&
						(nRemoveCount == 0))
					{
						remove(components[i]);
						m_basicPanel = m_basicPanelSave;
						m_basicPanelSave = null;
						bBasicPanel = true;
						nRemoveCount++;
					}
				}
			}
			else
			{
				for (int i = 0; i < getComponentCount(); i++)
				{
					if (components[i] instanceof BasicPanel)
					{
						remove(components[i]);
					}
				}
				requestFocus();
			}

			//When only one basic panel was open, set it to null
			if (!bBasicPanel)
			{
				m_basicPanel = null;
			}		
			//Input stays disabled while a restored panel or a text field is still open
			m_bDisableInput = (m_basicPanel != null) || (m_tTextField != null);
			validate();

			doRepaint();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
	}

	public void addReceipt(Receipt r)
	{
		// The newly added receipt becomes the current one.
		m_vReceiptList.addElement(r);
		m_stCurrentReceipt = r.getName();
	}

	public void setCurrentReceipt(String st)
	{
		m_stCurrentReceipt = st;
	}

	public void readWriteReceipt(int nType)
	{
		Receipt l_rReceipt;

		// Acts on the first receipt with the current name; none found means nothing happens.
		for (int i = 0; i < m_vReceiptList.size(); i++)
		{
			l_rReceipt = (Receipt)m_vReceiptList.elementAt(i);
			if (l_rReceipt.getName().equals(m_stCurrentReceipt))
			{
				if (nType == WRITE_RECEIPT)
				{
					m_olOnlineLayer.writeValues(l_rReceipt.getVarLocations());
				}
				else
				{
					m_olOnlineLayer.readValues(l_rReceipt.getVarLocations());
				}
				break;
			}
		}
	}

	public void saveReceipt(String stFileName)
	{
		StringBuffer strBuf = new StringBuffer();

		// Request body "|3|name|" followed by one "var:=value;\n" per variable, for example
		// "|3|r.wtc|a:=5;\nb:='x';\n"; type 8 values get single quotes and null values are empty.
		strBuf.append("|3|" + stFileName + "|");
		Receipt l_rReceipt = null;
		// There is no break, so every receipt with the current name adds its variables.
		for (int i = 0; i < m_vReceiptList.size(); i++)
		{
			l_rReceipt = (Receipt)m_vReceiptList.elementAt(i);
			if (l_rReceipt.getName().equals(m_stCurrentReceipt))
			{
				Vector l_vVarLocations = l_rReceipt.getVarLocations();
				for (int j = 0; j < l_vVarLocations.size(); j++)
				{
					VarLocation varLoc = (VarLocation)l_vVarLocations.elementAt(j);
					Object obj = varLoc.getValueAsObject();
					String stValue;
					if (obj == null)
					{
						stValue = "";
					}
					else if (varLoc.getType() == 8)
					{
						stValue = "'" + obj.toString() + "'";
					}
					else
					{
						stValue = obj.toString();
					}
					strBuf.append(varLoc.getName() + ":=" + stValue + ";\n");
				}
			}
		}

		m_olOnlineLayer.sendRequest(null, strBuf, OnlineLayer.SAVE_RECEIPT_FILE_REQUEST);
	}

	/**
	 * Parses "var := value;" lines into the current receipt's variables and writes them all to the
	 * target; with no current receipt, nothing happens.
	 */
	public void loadReceipt(String stReceipt)
	{
		Receipt l_rReceipt = null;
		for (int i = 0; i < m_vReceiptList.size(); i++)
		{
			Receipt candidateReceipt = (Receipt)m_vReceiptList.elementAt(i);
			if (candidateReceipt.getName().equals(m_stCurrentReceipt))
			{
				l_rReceipt = candidateReceipt;
				break;
			}
		}

		if (l_rReceipt == null)
			return;

		Vector l_vVarLocations = l_rReceipt.getVarLocations();
		int nStart = 0;
		int nEnd = 0;
		int nPos = -1;
		// Trace of "a:=5;\nb:=7;": ":=" at 1 gives "a"; the newline at 5 makes "5;" into 5 and the
		// next start 6; then "b" gets 7, and the search from 12 ends the loop.
		while ((nPos = stReceipt.indexOf(":=", nStart)) >= 0)
		{
			String stVar = stReceipt.substring(nStart, nPos).trim();
			VarLocation varLoc = null;
			for (int i = 0; i < l_vVarLocations.size(); i++)
			{
				VarLocation candidate = (VarLocation)l_vVarLocations.elementAt(i);
				if (stVar.equals(candidate.getName()))
				{
					varLoc = candidate;
					break;
				}
			}

			//Var not found or not declared in receipt file
			if (varLoc == null)
				return;

			//Value to var
			nEnd = stReceipt.substring(nPos + 2).indexOf("\n");
			if (nEnd < 0)
			{
				nEnd = stReceipt.length();
			}
			else
			{
				nEnd += nPos + 2;
			}
			String stVal = stReceipt.substring(nPos + 2, nEnd).trim();
			if (stVal.endsWith(";"))
				stVal = stVal.substring(0, stVal.length() - 1);
			
			varLoc.setReceiptValue(stVal);
			nStart = nEnd + 1;
		}

		//Write vars to PLC
		m_olOnlineLayer.writeValues(l_vVarLocations);
	}

	public Vector getReceiptFileNames()
	{
		Vector vResult = new Vector();
		StringBuffer strBuf = new StringBuffer();

		// Request "|2|"; the result is read back from the same buffer after sendRequest.
		strBuf.append("|2|");

		m_olOnlineLayer.sendRequest(null, strBuf, OnlineLayer.GET_RECEIPT_FILES_REQUEST);

		String stResult = strBuf.toString();
		if (stResult.length() > 0)
		{
			// The first two characters are dropped and the rest is split at '|' and newlines:
			// "|2|a.wtc|b.wtc" yields a.wtc and b.wtc, and an unchanged "|2|" yields an empty
			// vector.
			StringTokenizer stTok = new StringTokenizer(stResult.substring(2, stResult.length()), "|\n", false);
			while (stTok.hasMoreTokens())
			{
				String text = stTok.nextToken();
				vResult.addElement(text);
			}
		}

		return vResult;
	}

	public static void ouputErrorMessage(Exception ex, String stOutput)
	{
		// Only the first 100 calls print anything; myInit resets the count.
		int nLimit = 100;

		if (m_nDebugLines < nLimit)
		{
			if (ex != null)
			{
				ex.printStackTrace(System.out);
			}
			if ((stOutput != null) && (stOutput.length() > 0))
				System.out.println(stOutput);
			m_nDebugLines++;
		}
	}

	public void setRenvaZaCursor(Cursor cursor)
	{
		setCursor(cursor);
	}

	/**
	 *Setup forced loaded visualizations with ForcedLoad-parameter.
	 */
	private void assignForcedLoadedVisus()
	{
		// Starts empty, so the load loops always have an array; "A, B" becomes A and B, and an
		// empty option gives no entries.
		m_stsForcedLoadedVisus = new String[0];
		if (m_stForcedLoad != null)
		{
			Vector v = new Vector();
			StringTokenizer strTok = new StringTokenizer(m_stForcedLoad, ",");
			while (strTok.hasMoreTokens())
				v.addElement(strTok.nextToken().trim());
			m_stsForcedLoadedVisus = new String[v.size()];
			v.copyInto(m_stsForcedLoadedVisus);
		}
	}

	////////////////////////////////////////////////////////////////
	//Main method                                                 //
	/////////////////////////////////////////////////////////////////
	public static void main(String[] args)
	{
		// isStandalone is set before init so myInit takes the standalone branch and keeps the
		// values set below.
		RenvaZa applet = new RenvaZa();
		isStandalone = true;

		//Get screen size for positioning the frame
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		Frame frame = new Frame();
		setFrame(frame);

		frame.setTitle("WebVisualization www.vendor.example");
		frame.add(applet, "Center");
		m_fFrame = frame;
		frame.addKeyListener(applet);
		frame.addWindowListener(applet);
		// The frame is offset by -6,-30 and enlarged by 12,60 past the screen: a 1920x1080 screen
		// gives 1932x1140 at (-6,-30).
		frame.setLocation(-6, -30);
		frame.setSize(d.width + 12, d.height + 60);

		// With no arguments a default URL and update time are used, and the frame is then resized
		// to 1000x800 and centred: on 1920x1080 it sits at (460,140).
		if ((args == null) || (args.length < 1))
		{
			applet.standaloneURL = "http://localhost:8080/";
			m_stUpdateTime = "200";
			frame.setLocation(-6, -30);
			frame.setSize(d.width + 12, d.height + 60);

			frame.setSize(1000, 800);
			frame.setLocation( (d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
		}
		else
		{
			//Fill in standalone URL
			if (args.length >= 1)
				applet.standaloneURL = args[0];

			/*
			* Do not change the sequence of input parameters !
			* The next ones refer always to the number behind an index
			*/
			if (args.length >= 2)
			{
				m_stStartVisu = args[1];
			}

			if (args.length >= 3)
				m_stStartPLC = args[2];

			//Position and size of the frame
			if (args.length >= 4)
			{	
				// "w,h" sets the size and "x,y,w,h" sets position and size; other token counts are
				// ignored, and non-numbers throw out of main.
				StringTokenizer strTok = new StringTokenizer(args[3], ",");
				if (strTok.countTokens() == 2)
				{
					frame.setSize(new Integer(strTok.nextToken()).intValue(),
					new Integer(strTok.nextToken()).intValue());
				}
				else if (strTok.countTokens() == 4)
				{
					int x1 = new Integer(strTok.nextToken()).intValue();
					int y1 = new Integer(strTok.nextToken()).intValue();
					int x2 = new Integer(strTok.nextToken()).intValue();
					int y2 = new Integer(strTok.nextToken()).intValue();
					frame.setLocation(x1, y1);
					frame.setSize(x2, y2);
				}
			}

			if (args.length >= 5)		
				m_stUpdateTime = args[4];

			if (args.length >= 6)
				m_stUseCurrentVisu = args[5];

			if (args.length >= 7)
				m_stAutoReload = args[6];

			if (args.length >= 8)
				m_stUseFixSocketConnection = args[7];
			
			//Set the state of bUseKeyboardUsageFromDialogs
			if (args.length >= 9)
			{
				m_bUseKeyboardUsageFromDialogs = args[8].equalsIgnoreCase("true");
			}
			
			//Set the state of bUseKeypadInDialogs	
			if (args.length >= 10)
			{
				m_bUseKeypadInDialogs = args[9].equalsIgnoreCase("true");
			}
			
			//Set the PLC state read interval
			if (args.length >= 11)
			{
				// A value that fails to parse keeps the default interval.
				try
				{
					m_iReadStatusInterval = Integer.parseInt(args[10]);
				}
				catch(Exception ex)
				{
				}
			}
			
			//Set the state of bUseWriteAccessLock
			if (args.length >= 12)
			{
				m_bUseWriteAccessLock = args[11].equalsIgnoreCase("true");
			}
			
			//Set the state of m_nErrorSensitivity
			if (args.length >= 13)
			{
				try
				{
					// A value that fails to parse keeps sensitivity 0.
					m_nErrorSensitivity = Integer.parseInt(args[12]);
				}
				catch(Exception ex)
				{
				}
			}
		}
		
		// init runs myInit with the options set above, and start then starts both timers.
		applet.init();
		applet.start();

		// The window is shown only after loading, so the loading screen can be painted before it
		// becomes visible.
		frame.setResizable(true);
		frame.setVisible(true);
	}
}
