/*
 * Handles every exchange between the visualization client and its web server. It fetches
 * configuration, visualization, language and bitmap files over HTTP into static caches, and it
 * reads and writes controller variables either as OPC XML-DA SOAP calls or as pipe-separated ASCII
 * requests over a plain or kept-open socket. Up to four MyTimer instances call back into
 * callTimerEvent to drive monitoring, reload checks, following the controller's current
 * visualization, and status reads. Most state is static and shared: the current visual list, the
 * system-symbol table filled from the ini file, the caches and the fixed socket. The ini file must
 * be uploaded and a visualization loaded before monitoring does anything, and most upload, read
 * and write methods clear m_bMonitoring while they run so that timer work pauses.
 */
package renvaza.communication;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXParseException;

import renvaza.VarLocation;
import renvaza.VisualList;
import renvaza.VisualListStore;
import renvaza.RenvaZa;
import renvaza.parser.LoginConfigEncryption;
import renvaza.parser.TltParser;
import renvaza.parser.VisParser;
import renvaza.parser.XMLAlarmIniParser;
import renvaza.parser.XMLDynamicTextParser;
import renvaza.parser.XMLErrorFileParser;
import renvaza.parser.XMLIniFileParser;
import renvaza.parser.XMLLoginConfigParser;
import renvaza.parser.XMLVisuParser;
import renvaza.util.Action;
import renvaza.util.BMPDecoder;
import renvaza.util.ErrorInfo;
import renvaza.util.MyTimer;
import renvaza.util.TimerClient;
import renvaza.util.UtilFunctions;
import renvaza.util.RenvaZaConfigDialog;

// Encapsulation of all network traffic in this class
public class OnlineLayer implements TimerClient, ITrendRegistrationChangeNotify
{
	/**
	 * Base names of the configuration files fetched from the server. When a PLC is selected, each
	 * upload inserts "|" plus the lowercase PLC name before the extension, so "error_ini.xml" with
	 * PLC "Line1" is requested as "error_ini|line1.xml".
	 */
	public static final String ERROR_FILE = "error_ini.xml";
	public static final String INI_FILE = "visu_ini.xml";
	public static final String ALARMCONFIG_FILE = "alm_ini.xml";
	public static final String LOGIN_CONFIG = "webserver_login.xml";
	/**
	 * Fallback name that uploadLoginConfiguration tries when the long name is not answered with
	 * status 200. m_bShortName records that the fallback was used.
	 */
	public static final String LOGIN_CONFIG_SHORT = "weblogin.xml";
	/**
	 * Token that stands for a literal '|' inside string values of an ASCII reply, because '|'
	 * itself separates the values. unmask turns each occurrence back into '|'.
	 */
	public static final String WEBSERVER_ASCII_RESPONSE_SEPARATOR = "§§RS§§";
	public static boolean m_bShortName = false;

	private static final int XML_RESPONSE = 0;
	private static final int ASCII_RESPONSE = 1;
	private int m_nMonitoringType = ASCII_RESPONSE;
	/**
	 * Base wait in milliseconds for getResponseContent; the wait is stretched in proportion to how
	 * much of the content has already arrived.
	 */
	private static final int TCPIP_BLOCK_READ_TIMEOUT = 1000;
	private boolean	m_bUseFixSocketConnection = false;
	/**
	 * When true, the monitoring timer ticks every 20 ms instead of at the update time, and login
	 * requests carry login flag 2. Reads over an established fixed socket then send nothing and
	 * only collect the next reply.
	 */
	private static boolean	m_bUseFixSocketConnectionOnlyForMonitoring = false;
	private boolean	m_bOutputPaintTime = false;
	private boolean	m_bOutputUpdateTime = false;
	private boolean	m_bOutputMonitoring = false;
	private boolean	m_bOutputValues = false;
	private boolean	m_bOutputWriteEvent = false;
	private boolean	m_bOutputHTTPHeader = false;
	private boolean	m_bUseUrlConnection = false;
	/**
	 * m_bLostConnection is the connection state last accepted by showLostConnection.
	 * m_nTimesNoConnection counts the reports that disagree with it until one is accepted.
	 */
	private boolean		m_bLostConnection = false;
	private boolean		m_bShowLostConnection = true;
	private int			m_nTimesNoConnection = 0;
	/**
	 * Counts fixed-socket replies too short to carry a value per variable. Monitoring drops the
	 * fixed socket once this exceeds 1, that is after two such replies with no good reply between
	 * them.
	 */
	private int 		m_nErrorCount = 0;

	/**
	 * Diagnostic text collected while no configuration dialog is open. openConfig hands it to the
	 * new dialog and starts an empty buffer.
	 */
	private StringBuffer m_sbOutputString = new StringBuffer();

	private boolean			applet = false;
	public boolean			m_bVisuChanged = false;
	private boolean		 	m_bUseCurrentVisu	= false;
	private boolean		 	m_bAutoReload		= false;
	private boolean		 	m_bClientUserLevel	= false;
	/**
	 * Set when uploadVisualisation starts a load; only resetLoadingVisualization clears it again.
	 */
	private boolean			m_bLoadingVisualization = false;
	/**
	 * Variables monitored each cycle, in the order of the current read request. Positional replies
	 * are matched against this order, so the vector and m_stBufCurrentRequest are always rebuilt
	 * together.
	 */
	private static Vector			m_vCurrentVarLocations		= null;
	private static Hashtable		m_htCurrentSymbols			= null;
	private static StringBuffer		m_stBufCurrentRequest		= null;
	private static StringBuffer		m_stBufCurrentMapping		= null;

	/**
	 * Variables read by getUserLevelAndPasswords, together with their prebuilt read request.
	 * Setting the vector to null makes the next call rebuild both.
	 */
	private static Vector			m_vUserLevelsPasswords = null;
	private static StringBuffer		m_stUserLevelsPasswords = null;

	private static RenvaZaConfigDialog		_config = null;

	/**
	 * Request kinds passed as nType to sendRequest and sendMonitoringRequest. RELOAD_VISU_REQUEST
	 * also appears as the first field of the reload request.
	 */
	public static final int READ_VARS_DIRECT_REQUEST = 0;
	public static final int WRITE_VARS_DIRECT_REQUEST = 1;
	public static final int GET_RECEIPT_FILES_REQUEST = 2;
	public static final int SAVE_RECEIPT_FILE_REQUEST = 3;
	public static final int RELOAD_VISU_REQUEST = 4;
	public static final int CHECK_LOGIN_REQUEST = 5;
	public static final int LOAD_RECORDS_REQUEST = 6;
	public static final int LOGIN_REQUEST = 7;
	public static final int LOGIN_REQUEST_ONLY_MONITORING = 8;
	public static final int READ_VARS_DIRECT_REQUEST_PLC = 9;
	public static final int WRITE_VARS_DIRECT_REQUEST_PLC = 10;
	public static final int SAVE_RECEIPT_FILE_ENCRYPTED_REQUEST = 11;
	/**
	 * Codes written as the first field of pipe-separated requests; for example, "|b|" starts a
	 * read that carries the client id.
	 */
	public static final char READ_STATUS = 'a';
	public static final char READ_VARS_DIRECT_REQUEST_CLIENT_ID = 'b';
	public static final char WRITE_VARS_DIRECT_REQUEST_CLIENT_ID = 'c';
	public static final char WRITE_ACCESS_REQUEST = 'd';
	// system variable names
	public static final String SYSTEM_CURRENT_USERLEVEL	= "currentuserlevel";
	public static final String SYSTEM_CURRENT_VISU	= "currentvisu";
	public static final String SYSTEM_CURRENT_CALLER	= "currentcaller";
	public static final String SYSTEM_CURRENT_LANGUAGE	= "currentlanguage";
	public static final String SYSTEM_CURRENT_USERNAME	= "currentusername";
	public static final String SYSTEM_CURRENT_PASSWORD	= "currentpassword";
	public static final String SYSTEM_CURRENT_USERID	= "currentuserid";
	public static final String SYSTEM_CURRENT_WRITE_ACCESS_CLIENT_ID	= "currentwriteaccessclientid";

	/**
	 * States of the hand-written tag scanner in parseXML. Reaching PARSING_ERROR makes the scan
	 * return -1.
	 */
	public static final int START_PARSING = 0;
	public static final int START_TAG_OPEN = 1;
	public static final int START_TAG_CLOSE = 2;
	public static final int ELEM_START = 3;
	public static final int END_ELEM_START = 4;
	public static final int ATTR = 5;
	public static final int END_ATTR = 6;
	public static final int VALUE = 7;
	public static final int END_VALUE = 8;
	public static final int DATA = 9;
	public static final int END_DATA = 10;
	public static final int ELEM_END = 11;
	public static final int END_ELEM_END = 12;
	public static final int END_TAG_OPEN = 13;
	public static final int END_TAG_CLOSE = 14;
	public static final int END_PARSING = 15;
	public static final int PARSING_ERROR = 30;
	/**
	 * m_urlSrv is the base for every file and SOAP request. m_urlMonitoring holds the same host
	 * and port with the root path. m_urlSrvMonitoring exists only when another monitoring port is
	 * configured, and it then takes over the plain POSTs.
	 */
	private static URL m_urlSrv = null;
	private static URL m_urlMonitoring = null;
	private static URL m_urlSrvMonitoring = null;
	/**
	 * Id the server assigns to this client when the write access lock is used. The value -1 means
	 * none has been assigned yet, and it is reset to -1 whenever the accepted connection state
	 * changes.
	 */
	private static int m_nClientId = -1;
	/**
	 * Selects the request format: the pipe format with client id when true, OPC XML-DA otherwise.
	 */
	private static boolean m_bUseWriteAccessLock = false;
	/**
	 * Forces monitoring to rebuild its variable list and request on the next cycle; it is set on a
	 * new client id, a connection change or a user-level mode change.
	 */
	private static boolean m_bMonitoringTypeChanged = false;

	/**
	 * The visualization on screen and the one shown before it. Loads whose name starts with
	 * "zoomtocaller" reopen the previous one.
	 */
	private static VisualList 	ms_currentVisualList		= null;
	private static VisualList 	ms_oldVisualList			= null;
	/**
	 * Language selected for texts, stored in lowercase. m_stCurrentCookieLanguage is the language
	 * saved in the cookie; uploadLanguageFile applies it once, as soon as a loaded file defines
	 * it.
	 */
	private static  String			currentLanguage		= "deutsch";
	private static  String			m_stCurrentCookieLanguage;
	private static  boolean			m_bStartupLanguageLoaded = false;
	private static  boolean			m_bLanguageCookieSet = false;
	/**
	 * Caches keyed by lowercase file name including any PLC suffix. stopTimer replaces them with
	 * empty tables, and a reload answer that names a file clears them.
	 */
	private static Hashtable		m_htVisuCache		= null;
	private static Hashtable		m_htLanguageCache	= null;
	/**
	 * Languages collected by the language parsers, keyed by language name. It is never replaced,
	 * so it grows across files and PLCs.
	 */
	private static Hashtable	    m_htLanguages		= new Hashtable();
	public  static Hashtable		m_htBitmapCache		= null;
	public static Hashtable	    m_htErrorSymbols	= null;
	public static Hashtable	    m_htSystemSymbols	= null;
	/**
	 * Maps the file names fetched for the current visualization to the text after the last '/' of
	 * their Server header. It is sent with every reload request, and a reply that names a file
	 * triggers a full reload.
	 */
	private Hashtable				m_htCurrentVisuFiles= null;

	/**
	 * Replaced by a fresh, empty registration when uploadVisualisation switches to another PLC.
	 */
	private OnlineTrendRegistration m_trendRegistration = new OnlineTrendRegistration();
	private boolean					m_bTrendRegistryChanged = false;
	public static Hashtable			indexMap = new Hashtable();
	public static InputStream		responseInputStream = null;
	private RenvaZa					m_renvaZa = null;

	/**
	 * Cleared by the transfer methods and set again when they end. While it is false,
	 * callTimerEvent runs none of the timer work, and after more than ten monitoring ticks in that
	 * state it is forced back to true.
	 */
	private boolean			m_bMonitoring = true;
	private int             m_nMonitoringCount = 0;
	/**
	 * True once a monitoring cycle has run for the visualization on screen; loading another
	 * visualization resets it.
	 */
	private boolean			m_bFirstTimeMonitored = false;
	private boolean			m_bFillCurrentVisuFiles = true;
	/**
	 * Monitoring period in milliseconds, clamped by the constructor to 20..10000. It is also sent
	 * as a field of client-id read requests.
	 */
	private static int			m_nUpdateTime = 300;
	private MyTimer         m_mtTimer = null;
	private MyTimer         m_mtTimerReloadVisu = null;
	private MyTimer         m_mtTimerCurrentVisu = null;
	private MyTimer         m_mtTimerReadStatus = null;

	/**
	 * Streams of transfers in progress, kept in fields so that stopTimer can close them.
	 */
	private static InputStream 		m_isErrorFileUpload = null;
	private static InputStream 		m_isIniFileUpload = null;
	private static InputStream 		m_isFileUpload = null;
	private static InputStream 		m_isLanguageFileUpload = null;
	private static InputStream 		m_isBitmapFileUpload = null;
	private static InputStream 		m_isReload = null;
	private static InputStream 		m_isSend = null;

	private boolean					m_bLoginEstablished = false;
	/**
	 * Kept-open socket shared by all instances. s_nNotAvailableCount counts waits that found no
	 * reply, and the third such wait in a row closes the socket.
	 */
	private static int				s_nNotAvailableCount = 0;
	private static Socket 			s_socket = null;
	private static PrintWriter 		s_out = null;
	private static InputStream 		s_in = null;
	private static BufferedReader 	s_br = null;
	private static long lLastMonTime = 0;
	private static String s_stLastError = "";
	/**
	 * Selected PLC. An empty value means no suffix in file names and an empty PLC field in pipe
	 * requests.
	 */
	private static String s_stCurrentPLC = "";


	/**
	 * Receive buffers of 16384 characters; getResponseContent refuses a content length above this
	 * and returns 0.
	 */
	private static char[]	m_pszResponse		= new char[16384];
	private static char[]	m_pszResponseFix	= new char[16384];
	private static byte[]	m_pszResponseByte	= new byte[16384];
	/**
	 * One-character scratch buffer used by TcpipClear.
	 */
	private static char[]	m_pszClear 			= new char[2];
	private boolean 		m_bLastLoginConfigEncrypted = false;
	/**
	 * Performs the status reads triggered by timer 3.
	 */
	private ReadStatusManager m_readStatus = new ReadStatusManager();

	public OnlineLayer()
	{
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public OnlineLayer(RenvaZa renvaZa, URL url)
	{
		m_renvaZa = renvaZa;
		m_urlSrv = url;
		m_bUseWriteAccessLock = m_renvaZa.UseWriteAccessLock();

		try
		{
			String monitoringUrl = m_urlSrv.getHost();
			int nPort = m_urlSrv.getPort();
			if (nPort == -1)
				nPort = 80;
			monitoringUrl = "http://" + monitoringUrl + ":" + nPort + "/";
			m_urlMonitoring = new URL(monitoringUrl);
			System.out.println("Use monitoring port: " + monitoringUrl);

			if (RenvaZa.m_stOtherMonitoringPort.length() > 0) 
			{
				monitoringUrl = m_urlSrv.getHost();
				monitoringUrl = "http://" + monitoringUrl + ":" + RenvaZa.m_stOtherMonitoringPort + "/";
				m_urlSrvMonitoring = new URL(monitoringUrl);
				System.out.println("Use monitoring port: " + monitoringUrl);
			}
			if (RenvaZa.m_stUseUrlConnection.length() > 0)
			{
				if (RenvaZa.m_stUseUrlConnection.equals("TRUE"))
				{
					m_bUseUrlConnection = true;
				}
			}
		}
		catch(Exception ex)
		{
		}
		
		// init cache
		m_htVisuCache		= new Hashtable();
		m_htLanguageCache	= new Hashtable();
		m_htBitmapCache		= new Hashtable();
		m_htSystemSymbols	= new Hashtable();
		m_htErrorSymbols	= new Hashtable();

		// A non-numeric update time throws out of the constructor. Numbers are clamped, so "5"
		// becomes 20 and "50000" becomes 10000.
		m_nUpdateTime = new Integer(RenvaZa.m_stUpdateTime).intValue();
		if (m_nUpdateTime < 20)
		{
			m_nUpdateTime = 20;
		}
		if (m_nUpdateTime > 10000)
		{
			m_nUpdateTime = 10000;
		}
		m_trendRegistration.setNotificationClient(this);
		// new Boolean(String) is true only for "true" in any case; any other text switches the
		// option off.
		m_bUseCurrentVisu = new Boolean(RenvaZa.m_stUseCurrentVisu).booleanValue();
		m_bUseFixSocketConnection = new Boolean(RenvaZa.m_stUseFixSocketConnection).booleanValue();
		m_bAutoReload = new Boolean(RenvaZa.m_stAutoReload).booleanValue();
		// timer ids: 0 monitoring, 1 reload visu, 2 current visu, 3 read status
		if (m_bUseFixSocketConnectionOnlyForMonitoring)
		{
			m_mtTimer = new MyTimer(this, 20, 0);
		}
		else
		{
			m_mtTimer = new MyTimer(this, m_nUpdateTime, 0);
		}
		m_mtTimer.start();
		m_mtTimerReloadVisu = new MyTimer(this, 2000, 1);
		m_mtTimerReloadVisu.start();
		m_mtTimerCurrentVisu = new MyTimer(this, 500, 2);
		m_mtTimerCurrentVisu.start();
		// The status timer is created only for a positive interval, which is why every use of
		// m_mtTimerReadStatus checks for null.
		if (renvaZa.GetReadStatusInterval() > 0)
		{
			m_mtTimerReadStatus = new MyTimer(this, renvaZa.GetReadStatusInterval(), 3);
			m_mtTimerReadStatus.start();
		}

		// restore current language from cookie
		m_stCurrentCookieLanguage = renvaZa.GetCookieManager().GetSettings().GetSavedLanguage();
	}

	/**
	 * Lines end in CRLF in the buffer, but an open dialog receives them without one.
	 */
	public void appendOutputString(String st)
	{
		m_sbOutputString.append(st + "\r\n");
		if (_config != null)
		{
			_config.appendText(st);
		}
	}

	/** set whether the user level is kept on the client */
	public void setClientUserLevel(boolean b)
	{
		m_bClientUserLevel = b;
		// the user level is no longer read from the PLC
		m_bMonitoringTypeChanged = true;
		// Dropping the cached list makes getUserLevelAndPasswords rebuild it, with or without the
		// user-level variables.
		m_vUserLevelsPasswords = null;
	}

	public RenvaZa getRenvaZa()
	{
		return(m_renvaZa);
	}

	public void resetClientId()
	{
		m_nClientId = -1;
	}

	/**
	 * Restarts every timer after stopTimer. The caches emptied there are refilled only by new
	 * uploads.
	 */
	public void startTimer()
	{
		m_mtTimer.startTimer();
		m_mtTimerReloadVisu.startTimer();
		m_mtTimerCurrentVisu.startTimer();
		if (m_mtTimerReadStatus != null)
		{
			m_mtTimerReadStatus.startTimer();
		}
	}

	/**
	 * Stops the timers, closes any transfer stream still open and empties all caches. Because
	 * ms_currentVisualList becomes null, monitoring returns at once until a visualization is
	 * loaded again.
	 */
	public void stopTimer()
	{
		m_mtTimer.stopTimer();
		m_mtTimerReloadVisu.stopTimer();
		m_mtTimerCurrentVisu.stopTimer();
		if (m_mtTimerReadStatus != null)
		{
			m_mtTimerReadStatus.stopTimer();
		}
		// A failing close skips the closes after it, but all the fields are nulled below either
		// way.
		try
		{
			if (m_isErrorFileUpload != null)
				m_isErrorFileUpload.close();
			if (m_isIniFileUpload != null)
				m_isIniFileUpload.close();
			if (m_isFileUpload != null)
				m_isFileUpload.close();
			if (m_isLanguageFileUpload != null)
				m_isLanguageFileUpload.close();
			if (m_isBitmapFileUpload != null)
				m_isBitmapFileUpload.close();
			if (m_isReload != null)
				m_isReload.close();
			if (m_isSend != null)
				m_isSend.close();
		}
		catch (IOException ioe)
		{
			// ignore
		}
		m_isErrorFileUpload = null;
		m_isIniFileUpload = null;
		m_isFileUpload = null;
		m_isLanguageFileUpload = null;
		m_isBitmapFileUpload = null;
		m_isReload = null;
		m_isSend = null;
		// remove caches
		m_htVisuCache       = new Hashtable();
		m_htLanguageCache   = new Hashtable();
		m_htBitmapCache     = new Hashtable();
		m_htSystemSymbols   = new Hashtable();
		m_htErrorSymbols    = new Hashtable();
		ms_currentVisualList = null;
	}

	/**
	 * Changes only the monitoring timer's period. m_nUpdateTime, which is sent in client-id read
	 * requests, keeps the value set by the constructor.
	 */
	public void setUpdateTime(int n)
	{
		m_mtTimer.setUpdateTime(n);
	}

	public int getUpdateTime()
	{
		return(m_mtTimer.getUpdateTime());
	}

	public void setCurrentVisu(String stVisu)
	{
		RenvaZa.getInstance().loadVisualisation(stVisu, null, null, RenvaZa.getInstance(),
															false, "");
	}

	/**
	 * Requires a loaded visualization; with none loaded, ms_currentVisualList is null.
	 */
	public String getCurrentVisu()
	{
		return(ms_currentVisualList.getName());
	}
	
	public void resetLoadingVisualization()
	{
		m_bLoadingVisualization = false;
	}
	
	public boolean isLoadingVisualization()
	{
		return m_bLoadingVisualization;
	}

	public void SetStartupLanguageLoaded(boolean bValue) 
	{
		m_bStartupLanguageLoaded = bValue;
	}

	public boolean isStartupLanguageLoaded() 
	{
		return m_bStartupLanguageLoaded;
	}

	public void SetOutputHTTPHeader(boolean b)
	{
		m_bOutputHTTPHeader = b;
	}

	public boolean GetOutputHTTPHeader()
	{
		return m_bOutputHTTPHeader;
	}

	public void SetShowLostConnection(boolean b)
	{
		m_bShowLostConnection = b;
	}

	public boolean GetShowLostConnection()
	{
		return m_bShowLostConnection;
	}

	public void SetOutputPaintTime(boolean b)
	{
		m_bOutputPaintTime = b;
	}

	public boolean GetOutputPaintTime()
	{
		return m_bOutputPaintTime;
	}

	public void SetOutputUpdateTime(boolean b)
	{
		m_bOutputUpdateTime = b;
	}

	public boolean GetOutputUpdateTime()
	{
		return m_bOutputUpdateTime;
	}

	public void SetOutputMonitoring(boolean b)
	{
		m_bOutputMonitoring = b;
	}

	public boolean GetOutputMonitoring()
	{
		return m_bOutputMonitoring;
	}

	public void SetOutputValues(boolean b)
	{
		m_bOutputValues = b;
	}

	public boolean GetOutputValues()
	{
		return m_bOutputValues;
	}

	public void SetOutputWriteEvent(boolean b)
	{
		m_bOutputWriteEvent = b;
	}
	
	public boolean GetOutputWriteEvent()
	{
		return m_bOutputWriteEvent;
	}
	
	
	public boolean GetUseCurrentVisu()
	{
		return m_bUseCurrentVisu;
	}

	public void SetUseCurrentVisu(boolean b)
	{
		m_bUseCurrentVisu = b;
	}

	public boolean GetUseFixSocketConnection()
	{
		return m_bUseFixSocketConnection;
	}

	public void SetUseFixSocketConnection(boolean b)
	{
		m_bUseFixSocketConnection = b;
	}

	public void SetUrlMonitoring(boolean b)
	{
		m_bUseUrlConnection = b;
	}
	
	public boolean GetUrlMonitoring()
	{
		return m_bUseUrlConnection;
	}

	/**
	 * Ticks other than monitoring do nothing while m_bMonitoring is false. Each monitoring tick in
	 * that state is counted, and once the count passes ten (about 3.3 s at a 300 ms period) the
	 * flag is forced back to true, as if a transfer had hung.
	 */
	public void callTimerEvent(int id)
	{
		if ((id==0) && (!m_bMonitoring))
		{
			m_nMonitoringCount++;
			System.out.println("callTimerEvent m_bMonitoring: " + m_bMonitoring + " Counter: " + m_nMonitoringCount);
	    }
		// check if monitoring hangs
		if (m_nMonitoringCount > 10)
		{
			m_bMonitoring = true;	
			m_nMonitoringCount = 0;
		}
		if (m_bMonitoring && (id==0))
		{
			// stop other timer operations while monitoring
			m_mtTimerReloadVisu.stopTimer();
			m_mtTimerCurrentVisu.stopTimer();
			if (m_mtTimerReadStatus != null)
			{
				m_mtTimerReadStatus.stopTimer();
			}
			
			// monitoring clears and restores m_bMonitoring itself, and it returns at once if no
			// visualization is loaded.
			monitoring();
			
			// reactivate again
			m_mtTimerReloadVisu.startTimer();
			m_mtTimerCurrentVisu.startTimer();
			if (m_mtTimerReadStatus != null)
			{
				m_mtTimerReadStatus.startTimer();
			}

		}
		// Runs on the 2000 ms timer, and only when auto reload is enabled.
		if ((m_bMonitoring && (id==1) && m_bAutoReload))
		{
			reloadVisu();
		}
		if ((m_bMonitoring && (id==2) && m_bUseCurrentVisu))
		{
			// The controller's current-visu value is compared case-insensitively with the name on
			// screen. A different, non-empty name zooms to that visualization, except a name
			// starting with "0", which is left alone.
			VarLocation varLoc = (VarLocation)m_htSystemSymbols.get(SYSTEM_CURRENT_VISU);
			if (varLoc != null && ms_currentVisualList != null)
			{
				String stCurrentVisu = ms_currentVisualList.getName().toLowerCase();
				String stPLCCurrentVisu = varLoc.getValue().toLowerCase();
				if (!stCurrentVisu.equals(stPLCCurrentVisu))
				{
					// ignore an empty visu name
					if (stPLCCurrentVisu.length() > 0)
					{
						int i = 0;
						if (stPLCCurrentVisu.startsWith("0"))
						{
							i++;
						}
						else
						{	
							Action.doAction(m_renvaZa, Action.KIT_ZOOM, null, null, stPLCCurrentVisu, null);
						}
					}
				}
			}
		}
		// read status
		if (m_bMonitoring && (id==3))
		{
			m_readStatus.DoReadStatus();
		}
	}

	/**
	 * Fetches the error definitions and parses them into m_htErrorSymbols, whose keys are status
	 * numbers as text; every error display looks them up there. It returns false on a non-200
	 * status, a short read or any exception, and exceptions are reported rather than thrown.
	 */
	public boolean uploadErrorFile() throws OnlineLayerException
	{
		boolean bResult = false;
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: loading error-file.");
		}

		String filename = ERROR_FILE;
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			// Inserts the PLC before the first dot, so "error_ini.xml" with PLC "P2" becomes
			// "error_ini|p2.xml".
			String stFile = filename.substring(0, filename.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += filename.substring(filename.indexOf("."), filename.length());
			filename = stFile;
		}
		StringBuffer buffer = new StringBuffer();
		String fileDate = "";
		try
		{
			URL url = new URL(m_urlSrv, filename);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			// getHeaderField(0) is the status line, such as "HTTP/1.1 200 OK". The test accepts
			// the answer when "200" appears anywhere in that line.
			if (con != null &&
				con.getHeaderField(0) != null &&
				con.getHeaderField(0).indexOf("200") != -1)
			{
				String server = con.getHeaderField("Server");
				int nContentLength = con.getContentLength();
				if (server != null)
				{
					// Keeps the part of the Server header after its last '/', so "WebSrv/3.1"
					// gives "3.1".
					fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
				}
				m_isErrorFileUpload = con.getInputStream();
				if (m_isErrorFileUpload != null)
				{
					// storeTmpInputStream counts two characters per line end, so a file with CRLF
					// line ends matches its Content-Length exactly. For example, the lines "ab"
					// and "c", each ending in CRLF, have Content-Length 7 and a count of
					// (2+2)+(1+2)=7. A smaller count means the read stopped early, and the upload
					// fails.
					int nLen = storeTmpInputStream(m_isErrorFileUpload, "ISO-8859-1", buffer);
					m_isErrorFileUpload.close();
					m_isErrorFileUpload = null;
					if (nLen < nContentLength)
					{
						m_bMonitoring = true; 
						return(false);
					}
				}

				XMLErrorFileParser efp	= new XMLErrorFileParser(m_htErrorSymbols);
				efp.parse(new StringReader(buffer.toString()));
				bResult = true;
			}
		}
		catch(Exception ex)
		{
			m_bMonitoring = true; 
			RenvaZa.ouputErrorMessage(ex, "");
			return(bResult);
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: error-file loaded.");
		}
		m_bMonitoring = true; 
		return(bResult);
	}

	/**
	 * Fetches the ini file and parses it into m_htSystemSymbols, which then supplies every system
	 * variable. With bLastTry true, a non-200 answer also shows the error page or text configured
	 * for its status code.
	 */
	public boolean uploadIniFile(boolean bLastTry) throws OnlineLayerException
	{
		boolean bResult = false;
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: loading ini-file.");
		}

		String filename = INI_FILE;
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			String stFile = filename.substring(0, filename.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += filename.substring(filename.indexOf("."), filename.length());
			filename = stFile;
		}
		StringBuffer buffer = new StringBuffer();
		String fileDate = "";
		try
		{
			URL url = new URL(m_urlSrv, filename);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			if (con != null &&
				con.getHeaderField(0) != null &&
				con.getHeaderField(0).indexOf("200") != -1)
			{
				String server = con.getHeaderField("Server");
				int nContentLength = con.getContentLength();
				if (server != null)
				{
					fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
				}
				m_isIniFileUpload = con.getInputStream();
				if (m_isIniFileUpload != null)
				{
					int nLen = storeTmpInputStream(m_isIniFileUpload, "ISO-8859-1", buffer);
					m_isIniFileUpload.close();
					m_isIniFileUpload = null;
					if (nLen < nContentLength)
					{
						m_bMonitoring = true; 
						return(false);
					}
				}
				XMLIniFileParser ifp	= new XMLIniFileParser(m_renvaZa, m_htSystemSymbols);
				ifp.parse(new StringReader(buffer.toString()));
				// Must run after the parse, because it looks up three symbols that only the ini
				// file defines. A missing symbol throws into the catch below, and the upload then
				// reports false.
				setSystemDefaultValues();
				bResult = true;
			}
			else
			{
				m_bMonitoring = true; 
				if (bLastTry)
				{
					// show error page on last try
					String stHeader = con.getHeaderField(0);
					// "400" is used when there is no status line. Otherwise the code is the three
					// characters after the first space, so "HTTP/1.1 404 Not Found" gives "404".
					String stErrorId = "400";
					if (stHeader != null)
					{
						int nPosFirstSpace = stHeader.indexOf(" ");
						stErrorId = stHeader.substring(nPosFirstSpace + 1, nPosFirstSpace + 1 + 3);
					}
					// Error pages come from the error file, so if uploadErrorFile has not run, no
					// page is shown.
					ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(stErrorId);
					if (errorInfo != null)
					{
						String htmlFile = errorInfo.getHtmlFile(currentLanguage);
						String stDefaultText = errorInfo.getDefaultText(currentLanguage);
						if (htmlFile != null && htmlFile.length() > 0)
						{
							try
							{
								URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
								RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
							}
							catch(Exception ex)
							{
								RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
							}
						}
						String stStatusText = errorInfo.getStatusText(currentLanguage);
						if (stStatusText != null && stStatusText.length() > 0)
						{
							RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
						}
					}
				}
				return(bResult);
			}
		}
		catch(Exception ex)
		{
			m_bMonitoring = true; 
			RenvaZa.ouputErrorMessage(ex, "");
			return(bResult);
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: ini-file loaded.");
		}
		m_bMonitoring = true; 
		return(bResult);
	}

	private void setSystemDefaultValues()
	{
		getSystemVariable(SYSTEM_CURRENT_USERNAME).setValue("");
		getSystemVariable(SYSTEM_CURRENT_PASSWORD).setValue("");
		getSystemVariable(SYSTEM_CURRENT_USERID).setValue("-1");
	}

	/**
	 * Replaces every dot, so "main.xml" is requested as "main_xml.zip" and "main|p2.xml" as
	 * "main|p2_xml.zip".
	 */
	private String GetZippedFilename(String stOrgFileName)
	{
		String stRet = stOrgFileName.replace('.', '_');
		return(stRet + ".zip");
	}

	// visu - upload
	public boolean uploadVisualisation(	String file,  
										Hashtable htPlaceholders, 
										Hashtable htSymbolsZoom, 
										VisualListStore store, 
										boolean bConnectTo,
										String stPlc,
										boolean bLastTry)
	{
		// Loads a visualization into store, from the cache or from the server. For the main window
		// (store is the RenvaZa instance) it also makes the visualization current. With bConnectTo
		// it first switches to PLC stPlc and reloads the ini and alarm files. Returns true when
		// the visualization is in place, false when it could not be fetched or parsed.
		m_bMonitoring = false; 
		String stCurrentPLCOld = s_stCurrentPLC;
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: Loading visualisation " + file);
		}

		if (bConnectTo)
		{
			// A new PLC starts without the fixed socket, with an empty trend registration and with
			// an empty visualization cache.
			m_bUseFixSocketConnection = false;
			m_trendRegistration = new OnlineTrendRegistration();
			m_trendRegistration.setNotificationClient(this);
			// remove all from cache
			m_htVisuCache.clear();
			try
			{
				s_stCurrentPLC = stPlc;
				boolean bLoaded = false;
				// The error sensitivity sets the number of retries. With sensitivity 2 the ini
				// file is tried three times, and only the third try, where nCount is 1, shows an
				// error page; with 0 there is a single try, and it does show one.
				int nCount = RenvaZa.GetErrorSensitivity();
				bLoaded = uploadIniFile((nCount == 0));
				while (!bLoaded && (nCount > 0))
				{
					bLoaded = uploadIniFile((nCount == 1));
					nCount--;
				}
				
				bLoaded = false;
				nCount = RenvaZa.GetErrorSensitivity();
				bLoaded = uploadAlarmConfiguration((nCount == 0));
				while (!bLoaded && (nCount > 0))
				{
					bLoaded = uploadAlarmConfiguration((nCount == 1));
					nCount--;
				}
				
			}
			catch(Exception ex)
			{
				RenvaZa.ouputErrorMessage(ex, "");
			}
		}

		m_bLoadingVisualization = true; 
		boolean loaded = false;

		// The lowercase name with any PLC suffix is both the server file name and the cache key,
		// so "Main" with PLC "P2" gives "main|p2.xml".
		String filename;
		if (s_stCurrentPLC == null || s_stCurrentPLC.length() == 0)
			filename = file.toLowerCase() + ".xml";
		else
			filename = file.toLowerCase() + "|" + s_stCurrentPLC.toLowerCase() + ".xml";
			
		// load old visu
		if (filename.startsWith("zoomtocaller") && ms_oldVisualList != null)
		{
			if (s_stCurrentPLC == null || s_stCurrentPLC.length() == 0)
				filename = ms_oldVisualList.getName().toLowerCase() + ".xml";
			else
				filename = ms_oldVisualList.getName().toLowerCase() + "|" + s_stCurrentPLC.toLowerCase() + ".xml";
		}

		// Uppercase names, built with the PLC in force before and after the switch, decide whether
		// the main window already shows this visualization. Nothing is loaded only in that case,
		// and only while the file is still cached.
		String stCurrentVisu; 
		if (s_stCurrentPLC == null || s_stCurrentPLC.length() == 0)
			stCurrentVisu = file.toUpperCase();
		else
			stCurrentVisu = file.toUpperCase() + "|" + s_stCurrentPLC.toUpperCase();
	
		String stPrevVisu = "";
		if (ms_currentVisualList != null)
		{
			if (stCurrentPLCOld == null || stCurrentPLCOld.length() == 0)
				stPrevVisu = ms_currentVisualList.getName().toUpperCase();
			else
				stPrevVisu = ms_currentVisualList.getName().toUpperCase() + "|" + stCurrentPLCOld.toUpperCase();
		}
	
		// same visualization already loaded? (not if a reload has emptied the cache)
		if (ms_currentVisualList != null && stPrevVisu.equals(stCurrentVisu) && (store instanceof RenvaZa) && m_htVisuCache.containsKey(filename))
		{
			m_bMonitoring = true; 
			return(true);
		}
		
		// load visu from cache
		System.out.println("Loading visualization "+filename);
		// A cached list is shown directly in the main window. A subpanel instead gets a clone with
		// the master removed, which leaves the cached list untouched.
		VisualList list = (VisualList)m_htVisuCache.get(filename);
		if (list != null)
		{
			if (store instanceof RenvaZa)
			{
				if (ms_currentVisualList != null)
				{
					ms_currentVisualList.visuUnloaded();
				}
				store.setVisualList(list);
				ms_oldVisualList = ms_currentVisualList;
				ms_currentVisualList = list;
				m_htCurrentVisuFiles = ms_currentVisualList.getCurrentVisuFiles();
				ms_currentVisualList.updateSymbols(	null, htPlaceholders, htSymbolsZoom);
				// With current-visu sync on, the uppercase name is written to the controller's
				// current-visu system variable through writeValues.
				if (m_bUseCurrentVisu)
				{
					// write current visu to plc
					VarLocation varLoc = (VarLocation)m_htSystemSymbols.get(SYSTEM_CURRENT_VISU);
					if (varLoc != null)
					{
						varLoc.setValue(ms_currentVisualList.getName().toUpperCase());
						Vector vTmp = new Vector();
						vTmp.addElement(varLoc);
						writeValues(vTmp);
					}
				}
				loaded = true;
				// m_bVisuChanged makes the next monitoring cycle rebuild its variable list and
				// request for the new symbols.
				m_bVisuChanged = true;
				m_bFirstTimeMonitored = false;
				m_renvaZa.setUpdateAll();
			}
			else
			{
				VisualList listCopy = (VisualList)list.clone();
				listCopy.removeMaster();
				// master is removed in subpanels !
				store.setVisualList(listCopy);
				loaded = true;
			}
		}

		// load visu from server
		if (!loaded)
		{
			// With compression on, the zip is tried first; if it is not served with status 200,
			// the plain file is requested.
			StringBuffer buffer = new StringBuffer();
			String fileDate = "";
			try
			{
				URLConnection con = null;
				boolean bLoaded = false;
				boolean bZipLoaded = false;
				System.out.println("Loading visualization file "+filename);
				if (RenvaZa.getInstance().UseCompressedFiles())
				{
					// first try to load zipped
					URL url = new URL(m_urlSrv, GetZippedFilename(filename));
					if (m_bOutputHTTPHeader)
					{
						_config.appendText("HTTP_HEADER_OUT:" + url.toString());
					}
					con = url.openConnection();
					con.setUseCaches(false);
					if (con != null &&
						con.getHeaderField(0) != null &&
						con.getHeaderField(0).indexOf("200") != -1)
					{
						bLoaded = true;
						bZipLoaded = true;
					}
					else
					{
						bLoaded = false;
					}
				}
				if (!bLoaded)
				{
					URL url = new URL(m_urlSrv, filename);
					if (m_bOutputHTTPHeader)
					{
						_config.appendText("HTTP_HEADER_OUT:" + url.toString());
					}
					con = url.openConnection();
					con.setUseCaches(false);
					if (con == null ||
						con.getHeaderField(0) == null ||
						con.getHeaderField(0).indexOf("200") == -1)
					{
						m_bMonitoring = true; 
						if (bLastTry)
						{
							// show error page on last try
							String stHeader = con.getHeaderField(0);
							String stErrorId = "400";
							if (stHeader != null)
							{
								int nPosFirstSpace = stHeader.indexOf(" ");
								stErrorId = stHeader.substring(nPosFirstSpace + 1, nPosFirstSpace + 1 + 3);
							}
							ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(stErrorId);
							if (errorInfo != null)
							{
								String htmlFile = errorInfo.getHtmlFile(currentLanguage);
								String stDefaultText = errorInfo.getDefaultText(currentLanguage);
								if (htmlFile != null && htmlFile.length() > 0)
								{
									try
									{
										URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
										RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
									}
									catch(Exception ex)
									{
										RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
									}
								}
								String stStatusText = errorInfo.getStatusText(currentLanguage);
								if (stStatusText != null && stStatusText.length() > 0)
								{
									RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
								}
							}
						}
					
						m_bMonitoring = true; 
						return(false);
					}
				}

				String server = con.getHeaderField("Server");
				if (server != null)
				{
					fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
				}
				m_isFileUpload = con.getInputStream();
				int nContentLength = con.getContentLength();
				if (m_isFileUpload != null)
				{
					if (bZipLoaded)
					{
						// The archive must hold the file as its first entry, matched ignoring
						// case. Anything else raises an IOException, which ends the load with
						// false.
						ZipInputStream zip = new ZipInputStream(m_isFileUpload);
						ZipEntry zipEntry = zip.getNextEntry();
						if (zipEntry != null && zipEntry.getName().equalsIgnoreCase(filename))
						{
							m_isFileUpload = zip;
						}
						else
						{
							throw new IOException("Invalid Zip archive uploaded.");
						}
					}
					int nLen = storeTmpInputStream(m_isFileUpload, "ISO-8859-1", buffer);
					m_isFileUpload.close();
					m_isFileUpload = null;
					if (nLen < nContentLength)
					{
						m_bMonitoring = true; 
						return(false);
					}
				}

				// The main window starts a fresh file table and turns recording on. Files fetched
				// while recording is on, such as subpanels, languages and bitmaps, are added with
				// their Server-header suffix. Recording goes off once the main visualization has
				// been parsed.
				if (store instanceof RenvaZa)
				{
					m_htCurrentVisuFiles = new Hashtable();
					m_bFillCurrentVisuFiles = true;
				}
				else
				{
					if (m_bFillCurrentVisuFiles)
						m_htCurrentVisuFiles.put(filename, fileDate);
				}
				
				XMLVisuParser vp		= new XMLVisuParser(store);
				vp.parse(new StringReader(buffer.toString()));
				// cache loaded visualization
				m_htVisuCache.put(filename, store.getVisualList());

				// The cache keeps the list exactly as parsed. A subpanel then gets a clone without
				// the master, so later cache hits in the main window still have the master.
				if (!(store instanceof RenvaZa))
				{
					VisualList listCopy = (VisualList)store.getVisualList().clone();
					listCopy.removeMaster();
					// master is removed in subpanels !
					store.setVisualList(listCopy);
				}
				
				// The old list is told it is unloaded before the new one becomes current. The file
				// table and the Server-header suffix are kept on the list for
				// createReloadVisuRequest.
				if (store instanceof RenvaZa)
				{
					m_bFillCurrentVisuFiles = false;
					if (ms_currentVisualList != null)
					{
						ms_currentVisualList.visuUnloaded();
					}
					// register master if not subpanel
					ms_oldVisualList = ms_currentVisualList;
					ms_currentVisualList = store.getVisualList();
					ms_currentVisualList.setCurrentVisuFiles(m_htCurrentVisuFiles);
					ms_currentVisualList.setCurrentDate(fileDate);
					ms_currentVisualList.updateSymbols(	null, htPlaceholders, htSymbolsZoom);
					m_renvaZa.setAnimation(false);
					m_bVisuChanged = true;
					m_bFirstTimeMonitored = false;
					m_renvaZa.setUpdateAll();
					
					if (m_bUseCurrentVisu)
					{
						// write current visu to plc
						VarLocation varLoc = (VarLocation)m_htSystemSymbols.get(SYSTEM_CURRENT_VISU);
						if (varLoc != null)
						{
							varLoc.setValue(ms_currentVisualList.getName().toUpperCase());
							Vector vTmp = new Vector();
							vTmp.addElement(varLoc);
							writeValues(vTmp);
						}
					}
				}
			}
			catch(Exception ex)
			{
				m_bMonitoring = true; 
				RenvaZa.ouputErrorMessage(ex, "");
				return(false);
			}
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: Visualisation " + file + " loaded.");
		}
		m_bMonitoring = true; 

		return(true);
	}

	/**
	 * Fetches the alarm configuration and parses it into the application's global alarm
	 * configuration; monitoring reads those symbols along with the visualization's. It fails in
	 * the same ways as uploadIniFile and shows an error page on the last try.
	 */
	public boolean uploadAlarmConfiguration(boolean bLastTry) throws OnlineLayerException
	{
		boolean bResult = false;
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: loading alarmconfig-file.");
		}

		String filename = ALARMCONFIG_FILE;
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			String stFile = filename.substring(0, filename.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += filename.substring(filename.indexOf("."), filename.length());
			filename = stFile;
		}

		StringBuffer buffer = new StringBuffer();
		String fileDate = "";
		try
		{
			URL url = new URL(m_urlSrv, filename);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			if (con != null &&
				con.getHeaderField(0) != null &&
				con.getHeaderField(0).indexOf("200") != -1)
			{
				InputStream is = con.getInputStream();
				int nContentLength = con.getContentLength();
				if (is != null)
				{
					int nLen = storeTmpInputStream(is, "ISO-8859-1", buffer);
					is.close();
					if (nLen < nContentLength)
						return(false);
				}

				XMLAlarmIniParser aip	= new XMLAlarmIniParser(RenvaZa.getAlarmConfig());
				aip.parse(new StringReader(buffer.toString()));
				bResult = true;
			}
			else
			{
				m_bMonitoring = true; 
				if (bLastTry)
				{
					// show error page on last try
					String stHeader = con.getHeaderField(0);
					String stErrorId = "400";
					if (stHeader != null)
					{
						int nPosFirstSpace = stHeader.indexOf(" ");
						stErrorId = stHeader.substring(nPosFirstSpace + 1, nPosFirstSpace + 1 + 3);
					}
					ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(stErrorId);
					if (errorInfo != null)
					{
						String htmlFile = errorInfo.getHtmlFile(currentLanguage);
						String stDefaultText = errorInfo.getDefaultText(currentLanguage);
						if (htmlFile != null && htmlFile.length() > 0)
						{
							try
							{
								URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
								RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
							}
							catch(Exception ex)
							{
								RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
							}
						}
						String stStatusText = errorInfo.getStatusText(currentLanguage);
						if (stStatusText != null && stStatusText.length() > 0)
						{
							RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
						}
					}
				}
				return(false);
			}
		}
		catch(Exception ex)
		{
			m_bMonitoring = true; 
			RenvaZa.ouputErrorMessage(ex, "");
			return(bResult);
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: alarmconfig-file loaded.");
		}
		m_bMonitoring = true; 
		return(bResult);
	}

	// login-config-file - upload
	public Vector uploadLoginConfiguration() throws OnlineLayerException
	{
		// Fetches the login configuration and returns its parsed table. It returns null when
		// neither file name is served, or when the file cannot be parsed even after decryption.
		Vector vResult = null;
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: loading login-config-file.");
		}

		String filename = LOGIN_CONFIG;
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			String stFile = filename.substring(0, filename.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += filename.substring(filename.indexOf("."), filename.length());
			filename = stFile;
		}
		StringBuffer buffer = new StringBuffer();
		String fileDate = "";
		try
		{
			short btEncIndex = 0;
			// Random value in 0..255 (random*255 + 0.5, truncated), sent as a query parameter and
			// also used as the index for LoginConfigEncryption below. The short file name is
			// requested without it.
			btEncIndex = (short)((Math.random() * 255)+0.5f);
			// add random variable to disable caching
			filename = filename + "?index=" + String.valueOf(btEncIndex);
			URL url = new URL(m_urlSrv, filename);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			if (con == null ||
				con.getHeaderField(0) == null ||
				con.getHeaderField(0).indexOf("200") == -1)
			{
				// check if short name is defined	
				filename = LOGIN_CONFIG_SHORT;
				if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
				{
					String stFile = filename.substring(0, filename.indexOf("."));
					stFile += "|" + s_stCurrentPLC.toLowerCase();
					stFile += filename.substring(filename.indexOf("."), filename.length());
					filename = stFile;
				}
				url = new URL(m_urlSrv, filename);
				con = url.openConnection();
				con.setUseCaches(false);
				if (con == null ||
					con.getHeaderField(0) == null ||
					con.getHeaderField(0).indexOf("200") == -1)
				{
					m_bMonitoring = true; 
					return(null);
				}
				// Remembered statically for the rest of the session.
				m_bShortName = true;
			}

			InputStream is = con.getInputStream();
			byte[] btInput = new byte[0];
			if (is != null)
			{
				// keep the raw bytes, an encrypted file must not be converted before decryption
				btInput = storeInputStream(is);
				is.close();
				ByteArrayInputStream bis = new ByteArrayInputStream(btInput);
				buffer = storeInputStream(bis, "ISO-8859-1");
			}
		
			// A SAX parse error on the plain text is taken to mean an encrypted file. The raw
			// bytes are then decrypted and parsed again, and success sets the flag read by
			// lastLoginConfigEncrypted.
			m_bLastLoginConfigEncrypted = false;
			try
			{
				// try to parse unencrypted
				XMLLoginConfigParser vp = new XMLLoginConfigParser();
				vp.parse(new StringReader(buffer.toString()));

				vResult = vp.getTable();
			}
			catch(SAXParseException saxex)
			{
				// try to parse encrypted
				LoginConfigEncryption lcd = new LoginConfigEncryption(btEncIndex);
				btInput = lcd.Decrypt(btInput);
				XMLLoginConfigParser vp = new XMLLoginConfigParser();
				ByteArrayInputStream bis = new ByteArrayInputStream(btInput);
				buffer = storeInputStream(bis, "ISO-8859-1");
				vp.parse(new StringReader(buffer.toString()));

				vResult = vp.getTable();
				// set encrypted flag
				m_bLastLoginConfigEncrypted = true;
			}
		}
		catch(Exception ex)
		{
			RenvaZa.ouputErrorMessage(ex, "");
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: login-config-file loaded.");
		}
		m_bMonitoring = true; 
		return(vResult);
	}

	// language - upload
	public Hashtable uploadLanguageFile(String file, 
										VisualList visualList,
										boolean bLastTry)
	{
		// Loads a language file and returns its text table, from m_htLanguageCache or from the
		// server. The extension picks the parser: .tlt and .vis files are read as text in the
		// platform charset, and .xml files as raw bytes passed through ConvertBufferToUnicode,
		// with the visual list collecting the tables. Returns null when the file is not served or
		// arrives cut short.
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: Loading language file " + file);
		}
		boolean loaded = false;
		String fileName = file.toLowerCase();
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			// The PLC goes before the first dot, so "Texts.tlt" with PLC "P2" is looked up and
			// fetched as "texts|p2.tlt". With a PLC set, a name without a dot throws
			// StringIndexOutOfBoundsException to the caller.
			String stFile = fileName.substring(0, fileName.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += fileName.substring(fileName.indexOf("."), fileName.length());
			fileName = stFile;
		}
		Hashtable language = (Hashtable)m_htLanguageCache.get(fileName);
		if (language != null)
		{
			loaded = true;
		}

		if (!loaded)
		{

			StringBuffer buffer = new StringBuffer();
			String fileDate = "";
			TltParser    tltParser = null;
			VisParser   visParser = null;
			try 
			{
				URLConnection con = null;
				boolean bZipLoaded = false;
				if (RenvaZa.getInstance().UseCompressedFiles())
				{
					URL url = new URL(m_urlSrv, GetZippedFilename(fileName));
					if (m_bOutputHTTPHeader)
					{
						_config.appendText("HTTP_HEADER_OUT:" + url.toString());
					}
					con = url.openConnection();
					con.setUseCaches(false);
					if (con != null &&
						con.getHeaderField(0) != null &&
						con.getHeaderField(0).indexOf("200") != -1)
					{
						loaded = true;
						bZipLoaded = true;
					}
					else
					{
						loaded = false;
					}
				}
				if (!loaded)
				{
					URL url = new URL(m_urlSrv, fileName);
					con = url.openConnection();
					con.setUseCaches(false);
					if (con == null ||
						con.getHeaderField(0) == null ||
						con.getHeaderField(0).indexOf("200") == -1)
					{
						m_bMonitoring = true; 
						if (bLastTry)
						{
							// show error page on last try
							String stHeader = con.getHeaderField(0);
							String stErrorId = "400";
							if (stHeader != null)
							{
								int nPosFirstSpace = stHeader.indexOf(" ");
								stErrorId = stHeader.substring(nPosFirstSpace + 1, nPosFirstSpace + 1 + 3);
							}
							ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(stErrorId);
							if (errorInfo != null)
							{
								String htmlFile = errorInfo.getHtmlFile(currentLanguage);
								String stDefaultText = errorInfo.getDefaultText(currentLanguage);
								if (htmlFile != null && htmlFile.length() > 0)
								{
									try
									{
										URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
										RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
									}
									catch(Exception ex)
									{
										RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
									}
								}
								String stStatusText = errorInfo.getStatusText(currentLanguage);
								if (stStatusText != null && stStatusText.length() > 0)
								{
									RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
								}
							}
						}
					
						m_bMonitoring = true; 
						return(null);
					}
				}

				String server = con.getHeaderField("Server");
				if (server != null)
				{
					fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
				}
				m_isLanguageFileUpload = con.getInputStream();
				int nContentLength = con.getContentLength();
				if (m_isLanguageFileUpload != null)
				{
					if (bZipLoaded)
					{
						ZipInputStream zip = new ZipInputStream(m_isLanguageFileUpload);
						ZipEntry zipEntry = zip.getNextEntry();
						if (zipEntry != null && zipEntry.getName().equalsIgnoreCase(fileName))
						{
							m_isLanguageFileUpload = zip;
						}
						else
						{
							throw new IOException("Invalid zip archive uploaded: ");
						}
					}
					// an XML file's bytes as they are: ConvertBufferToUnicode reads its byte order mark
					int nLen = storeTmpInputStream(m_isLanguageFileUpload, fileName.endsWith(".xml") ? "ISO-8859-1" : null, buffer);
					m_isLanguageFileUpload.close();
					m_isLanguageFileUpload = null;
					if (nLen < nContentLength)
					{
						m_bMonitoring = true; 
						return(null);
					}
				}
				
				if (fileName.endsWith(".tlt"))
				{					
					tltParser = new TltParser(buffer.toString(), m_htLanguages);
					tltParser.parse();
					language = tltParser.getLanguageMap();
				}
				if (fileName.endsWith(".vis"))
				{
					visParser = new VisParser(buffer.toString(), m_htLanguages);
					visParser.parse();
					language = visParser.getLanguageMap();
				}
				if (fileName.endsWith(".xml"))
				{
					XMLDynamicTextParser vp = new XMLDynamicTextParser(visualList, m_htLanguages);
					StringBuffer bufferUnicode = new StringBuffer();
					ConvertBufferToUnicode(bufferUnicode, buffer);
					String str = bufferUnicode.toString();
					vp.parse(new StringReader(str));
					language = visualList.getPrefixHashtables();
				}
				// The table is cached even when it came from a visual list, so the next call for
				// this file returns the same table.
				m_htLanguageCache.put(fileName, language);
				// load stored language from cookie
				if (m_stCurrentCookieLanguage != null &&
					m_stCurrentCookieLanguage.length() > 0)
				{
					// Only a language present in m_htLanguages is applied. m_bLanguageCookieSet
					// then keeps later files from applying it again.
					if (m_htLanguages.get(m_stCurrentCookieLanguage) != null)
					{
						if (!m_bLanguageCookieSet) // only at startup, not if change by user
						{
							setCurrentLanguage(m_stCurrentCookieLanguage);
							m_bLanguageCookieSet = true;
							SetStartupLanguageLoaded(true);
						}
					}
				}
					
				if (m_bFillCurrentVisuFiles)
					m_htCurrentVisuFiles.put(fileName, fileDate);
			}
			catch(Exception ex)
				{ RenvaZa.ouputErrorMessage(ex, ""); }
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: Language file " + file + " loaded.");
		}
		m_bMonitoring = true; 
		return(language);
	}

	public Hashtable GetLanguages()
	{
		return(m_htLanguages);
	}

	/**
	 * Turns a buffer read as ISO-8859-1, where every char holds one byte, into text. A leading FF
	 * FE byte order mark means UTF-16 little endian: each following byte pair becomes one char,
	 * low byte first, so "FF FE 41 00 E4 00" gives "Aä". An odd last byte is dropped, other
	 * buffers are copied unchanged, and fewer than two chars append nothing.
	 */
	public void ConvertBufferToUnicode(StringBuffer unicode, StringBuffer in)
	{
		int nLength = in.length();
		if (nLength < 2)
			return;
		
		char c1 = in.charAt(0);
		char c2 = in.charAt(1);
		char ch;
		int highByte, lowByte;

		// UTF-16 little endian byte order mark
		if (c1 == 0xFF && c2 == 0xFE)
		{
			int i = 2;
			while (i < nLength - 1)
			{
				c1 = in.charAt(i++);
				c2 = in.charAt(i++);
				highByte = (int)c2 << 8;
				lowByte = (int)c1;
				ch = (char)(highByte | lowByte);
				unicode.append(ch);
			}
		}
		else
		{
			for (int i = 0; i < nLength; i++)
			{
				ch = in.charAt(i);
				unicode.append(ch);
			}
		}
	}

	// image - upload
	public Image getBitmap(String file)
	{
		// Loads the bitmap without a transparent colour; white is passed only to fill the
		// parameter.
		return getBitmap(file, false, Color.white);
	}

	/**
	 * Returns the image for a file name, from m_htBitmapCache or from the server, or null when it
	 * cannot be loaded. Any path up to the last '/' or '\' is dropped first, so "img\Pump.BMP"
	 * becomes "pump.bmp". BMP files are decoded by BMPDecoder, optionally from a zip; GIF and JPEG
	 * files go through the applet or the AWT toolkit; any other extension yields null.
	 */
	public Image getBitmap(String file, boolean bTransparent, Color cTransparent)
	{
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: Loading image " + file);
		}
		boolean loaded = false;
		String fileName = file.toLowerCase();
		Image image = null;

		if (fileName.lastIndexOf("/") >= 0 || fileName.lastIndexOf("\\") >= 0)
		{
			fileName = fileName.substring((fileName.lastIndexOf("/") + 1), fileName.length());
			fileName = fileName.substring((fileName.lastIndexOf("\\") + 1), fileName.length());
		}

	
		image = (Image)m_htBitmapCache.get(fileName);
		if (image != null)
		{
			loaded = true;
		}
		
		if (!loaded)
		{
			try 
			{
				if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
				{
					String stFile = fileName.substring(0, fileName.indexOf("."));
					stFile += "|" + s_stCurrentPLC.toLowerCase();
					stFile += fileName.substring(fileName.indexOf("."), fileName.length());
					fileName = stFile;
				}
				if (fileName.endsWith(".bmp"))
				{
					StringBuffer buffer = new StringBuffer();
					String fileDate = "";
					URLConnection con = null;
					boolean bZipLoaded = false;
					if (RenvaZa.getInstance().UseCompressedFiles())
					{
						URL url = new URL(m_urlSrv, GetZippedFilename(fileName));					
						if (m_bOutputHTTPHeader)
						{
							_config.appendText("HTTP_HEADER_OUT:" + url.toString());
						}
						con = url.openConnection();
						con.setUseCaches(false);
						if (con != null &&
							con.getHeaderField(0) != null &&
							con.getHeaderField(0).indexOf("200") != -1)
						{
							loaded = true;
							bZipLoaded = true;
						}
						else
						{
							loaded = false;
						}
					}
					if (!loaded)
					{
						URL url = new URL(m_urlSrv, fileName);
						if (m_bOutputHTTPHeader)
						{
							_config.appendText("HTTP_HEADER_OUT:" + url.toString());
						}
						con = url.openConnection();
						con.setUseCaches(false);

						if (con == null ||
							con.getHeaderField(0) == null ||
							con.getHeaderField(0).indexOf("200") == -1)
						{
							m_bMonitoring = true; 
							return(null);
						}
					}
						
					String server = con.getHeaderField("Server");
					if (server != null)
					{
						fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
					}
					m_isBitmapFileUpload = con.getInputStream();
					BMPDecoder bmp = new BMPDecoder(bTransparent, cTransparent);
					// These static decoder fields are shared between decodes and are reset before
					// each file.
					BMPDecoder.bSkipHappend = false;
					BMPDecoder.nBytesRead = 0;
					if (m_isBitmapFileUpload != null)
					{
						if (bZipLoaded)
						{
							ZipInputStream zip = new ZipInputStream(m_isBitmapFileUpload);
							ZipEntry zipEntry = zip.getNextEntry();
							if (zipEntry != null && zipEntry.getName().equalsIgnoreCase(fileName))
							{
								m_isBitmapFileUpload = zip;
							}
							else
							{
								throw new IOException("Invalid Zip archive uploaded.");
							}
						}
						bmp.read(m_isBitmapFileUpload);
						image = RenvaZa.m_wvInstance.createImage(bmp.makeImageSource());
						m_isBitmapFileUpload.close();
						m_isBitmapFileUpload = null;
					}
					if (m_bFillCurrentVisuFiles)
					{
						if (m_htCurrentVisuFiles != null)
						{
							m_htCurrentVisuFiles.put(fileName, fileDate);
						}
					}
				}
				else if (fileName.endsWith(".gif") || fileName.endsWith(".jpg"))
				{
					// In a browser the applet loads the image; standalone, the AWT toolkit does.
					// GIF and JPEG files are never recorded in the visu file table.
					if (!RenvaZa.isStandalone)
					{
						image = m_renvaZa.getImage(m_urlSrv, fileName);
					}
					else
					{
						image = Toolkit.getDefaultToolkit().getImage(new URL(m_urlSrv, fileName));
					}
				}
					
				if (image != null)
				{
					m_htBitmapCache.put(fileName, image);
				}
			}
			catch(Exception ex)
				{ 
				   if (applet)
					   m_renvaZa.showStatus("Image could not be loaded: " + ex.getMessage());
				   else
					   System.out.println("Image could not be loaded: " + ex.getMessage());
				}
		}
		m_bMonitoring = true; 
		return(image);
	}

	// receipt - upload
	public void uploadReceipt(String stReceipt) throws OnlineLayerException
	{
		// Fetches a receipt file and hands its text to the application's loadReceipt. It uses
		// m_isIniFileUpload for the stream, so stopTimer can close it. Errors are reported, not
		// thrown, and a non-200 answer does nothing.
		m_bMonitoring = false; 
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: loading receipt.");
		}

		String filename = stReceipt;
		if (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0)
		{
			String stFile = filename.substring(0, filename.indexOf("."));
			stFile += "|" + s_stCurrentPLC.toLowerCase();
			stFile += filename.substring(filename.indexOf("."), filename.length());
			filename = stFile;
		}

		StringBuffer buffer = new StringBuffer();
		String fileDate = "";
		try
		{
			URL url = new URL(m_urlSrv, filename);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			if (con != null &&
				con.getHeaderField(0) != null &&
				con.getHeaderField(0).indexOf("200") != -1)
			{
				String server = con.getHeaderField("Server");
				if (server != null)
				{
					fileDate = server.substring((server.lastIndexOf("/") + 1), server.length());
				}
				m_isIniFileUpload = con.getInputStream();
				if (m_isIniFileUpload != null)
				{
					buffer = storeInputStream(m_isIniFileUpload, "ISO-8859-1");
					m_isIniFileUpload.close();
					m_isIniFileUpload = null;
				}
				m_renvaZa.loadReceipt(buffer.toString());
			}
		}
		catch(Exception ex)
		{
			RenvaZa.ouputErrorMessage(ex, "");
		}
		if (applet)
		{
			m_renvaZa.showStatus("RenvaZa: receipt loaded.");
		}
		m_bMonitoring = true; 
	}
   

	/**
	 * Needs a loaded visualization and throws when none is current.
	 */
	private static Hashtable getSymbols()
	{
		return(ms_currentVisualList.getSymbols());
	}

	/** if system variable is used in visu */
	public boolean isSystemVariable(String st)
	{
		// Username and password match by prefix. Indexed names such as "currentusername[2]"
		// therefore count, and so does "currentpasswords[3]", because it starts with
		// "currentpassword".
		if (st.equals(SYSTEM_CURRENT_USERLEVEL) ||
			st.equals(SYSTEM_CURRENT_VISU)	||
			st.equals(SYSTEM_CURRENT_CALLER) ||
			st.equals(SYSTEM_CURRENT_LANGUAGE)	||
			st.startsWith(SYSTEM_CURRENT_USERNAME)	||
			st.startsWith(SYSTEM_CURRENT_PASSWORD)	||
			st.equals(SYSTEM_CURRENT_USERID)	||
			st.equals(SYSTEM_CURRENT_WRITE_ACCESS_CLIENT_ID))
		{
			return(true);
		}
		return(false);
	}
	
	/** get varlocation for symbolic name */
	public VarLocation getVarLocation(String st)
	{
		// Resolves a name in a fixed order: the internal "currentclientid" (any case), then system
		// variables, then registered trend variables, then the current visualization's symbols.
		// Returns null when none of them knows the name. The client-id entry is a new object on
		// each call, holding the id as text.
		VarLocation varLoc = null;
		// varlocation for client id internally used
		if (st.toLowerCase().equals("currentclientid"))
		{
			return(new VarLocation(0, 0, 0, 5, "" + m_nClientId, "currentclientid", false));
		}

		if (isSystemVariable(st))
		{
			varLoc = getSystemVariable(st);
		}
		// then trend recorder
		else if (m_trendRegistration.isRegistered(st))
		{
			varLoc = m_trendRegistration.getVarlocation(st);
		}
		else
		{
			varLoc = (VarLocation)ms_currentVisualList.getSymbols().get(st);
		}
		return(varLoc);
	}
	
	public void setMonitoring(boolean b)
	{
		m_bMonitoring = b;
	}

	public boolean getMonitoring()
	{
		return(m_bMonitoring);
	}

	
	public static String getCurrentLanguage()
	{
		return(currentLanguage);
	}

	public static void setCurrentLanguage(String str)
	{
		currentLanguage = str.toLowerCase();
		// save current language (for reuse!)
		RenvaZa.getInstance().GetCookieManager().GetSettings().SetSavedLanguage(currentLanguage);
		// refresh all elements for the new language
		if (ms_currentVisualList != null)
		{
			ms_currentVisualList.invalidateAllElements();
		}				
	}
	
	public static VisualList getCurrentVisualList()
	{
		return(ms_currentVisualList);
	}

	public void showHashtable(Hashtable hash)
	{
		Enumeration myEnum = hash.keys();
		while(myEnum.hasMoreElements())
		{
			System.out.println("key " + myEnum.nextElement());
		}
		Enumeration myEnum1 = hash.elements();
		while(myEnum1.hasMoreElements())
		{
			System.out.println("value" + myEnum1.nextElement());
		}
	}

	public boolean isFirstTimeMonitored()
	{
		return(m_bFirstTimeMonitored);
	}

	/**
	 * Runs one monitoring cycle: it rebuilds the variable list and read request when needed, sends
	 * the request by the chosen transport, then lets the application redraw with the new values.
	 */
	public  void monitoring()
	{
		if (ms_currentVisualList == null)
			return;
		m_bMonitoring = false;

		// Two short replies in a row on the fixed socket give up on it and force a full rebuild
		// for the plain connection.
		if (m_nErrorCount > 1)
		{
			m_bUseFixSocketConnection = false; 
			m_bVisuChanged = true;
		}
        
		// deleting and building of monitor variables only in case of visu change or monitoring change
		if (m_bVisuChanged || 
			(m_vCurrentVarLocations == null) ||
			((!m_bLoginEstablished && m_bUseFixSocketConnection)) ||
			m_bTrendRegistryChanged ||
			m_bMonitoringTypeChanged)
		{
			// The visualization's own symbol table receives the alarm-configuration symbols and
			// the registered trend variables, and everything in it is then monitored.
			Hashtable hash = ms_currentVisualList.getSymbols();
			UtilFunctions.putAll(hash, RenvaZa.getAlarmConfig().getSymbols());
			m_trendRegistration.addToTable(hash);
			m_bTrendRegistryChanged = false;

			m_bMonitoringTypeChanged = false;
	        // Fixed order of the list: the write-access client id first, then current visu, caller
	        // and language, then the user level unless it is kept on the client, and finally all
	        // symbols. A positional reply must follow this order.
	        m_vCurrentVarLocations = new Vector();

			// always monitor client id
			VarLocation varLocClientId = getVarLocation(SYSTEM_CURRENT_WRITE_ACCESS_CLIENT_ID);
			if (varLocClientId != null)
			{
				m_vCurrentVarLocations.addElement(varLocClientId);
			}
	        Enumeration myEnum = m_htSystemSymbols.elements();
			while(myEnum.hasMoreElements())
			{
				VarLocation varLoc = (VarLocation)myEnum.nextElement();
				String stName = varLoc.getName();
				if (stName.equals(SYSTEM_CURRENT_VISU) ||
					stName.equals(SYSTEM_CURRENT_CALLER)||
					stName.equals(SYSTEM_CURRENT_LANGUAGE))
				{
					m_vCurrentVarLocations.addElement(varLoc);
				}
				if (!m_bClientUserLevel && stName.equals(SYSTEM_CURRENT_USERLEVEL))
				{
					m_vCurrentVarLocations.addElement(varLoc);
				}
			}
			if (hash != null)
			{
		        Enumeration myEnum1 = hash.elements();
		        while(myEnum1.hasMoreElements())
		        {
					m_vCurrentVarLocations.addElement(myEnum1.nextElement());
				}
			}
			m_stBufCurrentRequest = new StringBuffer();
			// The login form of the request is used while a fixed socket is wanted but not yet
			// logged in.
			createReadRequest(m_vCurrentVarLocations, m_stBufCurrentRequest, (!m_bLoginEstablished && m_bUseFixSocketConnection));
			
			m_bVisuChanged = false;
		}
		else if (m_bLoginEstablished && m_bUseFixSocketConnection && m_stBufCurrentRequest.length() > 5)
		{
			// fixed connection already logged in: send short request only
			m_stBufCurrentRequest = new StringBuffer();
			// "|0|0|" is five characters, so the length test above fails on later cycles and this
			// short request stays until a rebuild brings back a full one.
			m_stBufCurrentRequest.append("|0|0|");
		}

		if (m_bOutputMonitoring)
		{
			long time2 = System.currentTimeMillis();
			Date d = new Date(time2);
			_config.appendText("Monitoring started ** " + "   " +
					 d.toString() + " " +  time2 + "     ******************");
			if (m_bOutputValues)
			{
				_config.appendText(m_stBufCurrentRequest.toString());
			}
		}
		// Transport order: the URL connection when enabled; otherwise a login over a new socket
		// while the fixed socket is pending; otherwise a read. The read goes over the logged-in
		// socket, or as a SOAP read when there is none.
		if (m_bUseUrlConnection)
		{
			if (m_bOutputMonitoring)
			{
				_config.appendText("URL connection ...");
			}
			sendRequest(m_vCurrentVarLocations, m_stBufCurrentRequest, READ_VARS_DIRECT_REQUEST);
		}
		else if (!m_bLoginEstablished && m_bUseFixSocketConnection)
		{
			if (m_bOutputMonitoring)
			{
				_config.appendText("Login request ...");
			}
			if (m_bUseFixSocketConnectionOnlyForMonitoring)
			{
				sendMonitoringRequest(m_vCurrentVarLocations, m_stBufCurrentRequest, LOGIN_REQUEST_ONLY_MONITORING );
			}
			else
			{
				sendMonitoringRequest(m_vCurrentVarLocations, m_stBufCurrentRequest, LOGIN_REQUEST );
			}
		}
		else
		{
			if (m_bOutputMonitoring)
			{
				if (m_bLoginEstablished && m_bUseFixSocketConnection)
				{
					_config.appendText("Fix socket connection ...");
				}
				else
				{
					_config.appendText("Socket connection ...");
				}
			}
			sendMonitoringRequest(m_vCurrentVarLocations, m_stBufCurrentRequest, READ_VARS_DIRECT_REQUEST);
		}
		// Marks that values have arrived at least once for this visualization; loading another
		// visualization resets it.
		m_bFirstTimeMonitored = true;
		m_renvaZa.onMonitoringDataChange();
		m_bMonitoring = true;
	}

	/** reload request only for page change or
	 * auto reload
	 */
	public void reloadVisu()
	{
		// Posts the list of files behind the current visualization, with their Server-header
		// suffixes, to the server. The answer is run through parseXML without variables, so only
		// its file elements act, and each one clears the caches and reloads the visualization it
		// names. Does nothing until a file table and a current visualization exist.
		System.out.println("reloadVisu()");
		if (m_htCurrentVisuFiles == null || ms_currentVisualList == null)
		{
			return;
		}
		m_bMonitoring = false;

		StringBuffer stBufRequest = new StringBuffer();
		StringBuffer stBufResponse = new StringBuffer();
		String stResponse = null;

		createReloadVisuRequest(stBufRequest);

		try
		{
			URLConnection con = m_urlSrv.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "text/xml");
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			out.writeBytes(stBufRequest.toString().trim());
			out.flush();
			out.close();
			if (con != null &&
				con.getHeaderField(0) != null &&
				con.getHeaderField(0).indexOf("200") != -1)
			{
				int nContentLength = con.getContentLength();
				int nRecv = 0;
				m_isReload = con.getInputStream();
				if (m_isReload != null)
				{
					stBufResponse = storeInputStream(m_isReload, "ISO-8859-1");
					stResponse = stBufResponse.toString();
					nRecv = stResponse.length();
					m_isReload.close();
					m_isReload = null;
				}
				// The answer is parsed only when its length matches Content-Length, counting the
				// single "\n" that storeInputStream puts after each line.
				if (nContentLength == nRecv && stResponse != null)
				{
					parseXML(null, stResponse, nRecv);
				}
			}
		}
		catch(Exception ioe)
		{
			System.out.println("Reload visu request failed: " + ioe);
		}
		m_bMonitoring = true;
	}

	/**
	 * Reads the whole stream as lines in the given charset (the platform default for null) and
	 * returns them each ending in "\n". CRLF therefore turns into LF, and a last line without an
	 * end gains one. An IOException is printed and whatever was read so far is returned; reader
	 * and stream are closed only on success.
	 */
	public static StringBuffer storeInputStream(InputStream in, String stEncoding)
	{
		StringBuffer buffer = new StringBuffer();
		String input;
		try
		{
			BufferedReader br = null;
			if (stEncoding != null)
			{
				br = new BufferedReader(new InputStreamReader(in, stEncoding));
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(in));
			}
			while ((input = br.readLine()) != null)
			{
				buffer.append(input + "\n");
			}
			br.close();
			in.close();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe);
		}
		return(buffer);
	}

	/**
	 * Reads every byte to the end of the stream and returns them as an array. IOExceptions reach
	 * the caller, and the stream stays open.
	 */
	public static byte[] storeInputStream(InputStream in) throws java.io.IOException
	{
		byte[] ret;
		Vector v = new Vector();
		int iVal;
		while ((iVal = in.read()) >= 0)
		{
			v.addElement(new Byte((byte)iVal));
		}
		ret = new byte[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			ret[i] = ((Byte)v.elementAt(i)).byteValue();
		}
		return(ret);
	}

	/**
	 * Works like storeInputStream, but appends to the caller's buffer and returns the length the
	 * source would have with CRLF line ends: each line counts its chars plus two. Callers compare
	 * this number with Content-Length to detect a cut-off transfer.
	 */
	public static int storeTmpInputStream(InputStream in, String stEncoding, StringBuffer buffer)
	{
		int nLen = 0;
		String input;
		try
		{
			BufferedReader br = null;
			if (stEncoding != null)
			{
				br = new BufferedReader(new InputStreamReader(in, stEncoding));
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(in));
			}
			while ((input = br.readLine()) != null)
			{
				nLen += input.length() + 2;
				buffer.append(input + "\n");
			}
			br.close();
			in.close();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe);
		}
		return(nLen);
	}

	public void showInputStream(InputStream in)
	{
		try
		{
			BufferedReader d = new BufferedReader(new InputStreamReader(in));
			String input;
			while ((input = d.readLine()) != null)
			{
				System.out.println(input);
			}
			in.close();
		}
		catch (IOException ioe)
		{
			System.out.println(ioe);
		}
	}
	
	/** return userlevels and passwords (array of 
	 * varlocations).
	 */
	public Hashtable getUserLevelAndPasswords()
	{
        // Reads the user levels and user-level passwords from the controller and returns the
        // system-symbol table, whose entries then hold the values read. The variable list and
        // request are built once and reused until setClientUserLevel clears them. Failures are
        // swallowed, and the table then comes back with its old values.
        m_bMonitoring = false;

    	try
    	{
            if (m_vUserLevelsPasswords == null || m_stUserLevelsPasswords == null)
            {
                m_vUserLevelsPasswords = new Vector();
		        Enumeration myEnum = m_htSystemSymbols.elements();
		        while(myEnum.hasMoreElements())
		        {
                    VarLocation varLoc = (VarLocation)myEnum.nextElement();
                    // User-level variables are skipped when the level is kept on the client; names
                    // such as "currentpasswords[1]" are always taken.
                    if ((!m_bClientUserLevel && varLoc.getName().startsWith(SYSTEM_CURRENT_USERLEVEL)) ||
						varLoc.getName().startsWith("currentpasswords["))
					{
						m_vUserLevelsPasswords.addElement(varLoc);
					}
		        }
                m_stUserLevelsPasswords = new StringBuffer();
                createReadRequest(m_vUserLevelsPasswords, m_stUserLevelsPasswords, false);
            }

			sendRequest(m_vUserLevelsPasswords, m_stUserLevelsPasswords, READ_VARS_DIRECT_REQUEST);
        }
        catch(Exception ex)
        {
        }
        m_bMonitoring = true;
        return(m_htSystemSymbols);
	}

	/** change user level password by the user 
	 */
	public void changeUserLevelPassword(int nCurrentUserLevel, String stUserLevelPassword)
	{
        // write password
        String password = "currentpasswords[" + nCurrentUserLevel + "]";
		// The password for level 3 is the system variable "currentpasswords[3]"; an unknown level
		// writes nothing.
		VarLocation varLoc = (VarLocation)m_htSystemSymbols.get(password);
		if (varLoc != null)
		{
			varLoc.setValue(stUserLevelPassword);
			Vector vTmp = new Vector();
			vTmp.addElement(varLoc);
			writeValues(vTmp);
		}
	}

	/** change current user level(of values and alarm object visibility) 
	 * by user (typically after succesful login).
	 */
	public void changeCurrentUserLevel(int nLevel)
	{
		// writeValue looks the name up among the visualization's symbols, so this writes only if
		// the visualization defines "currentuserlevel".
		writeValue(SYSTEM_CURRENT_USERLEVEL, nLevel+"");
	}

	/** return currently used userlevel 
	 */
	public static int getCurrentUserLevel()
	{
		// Falls back to 7 when the variable is missing, not a number, or outside 0..7: "3" gives
		// 3, while "9" and "" give 7.
		int nUserLevel = 7;
		try 
		{
			nUserLevel = new Integer(getSystemVariable(SYSTEM_CURRENT_USERLEVEL).getValue()).intValue();
			if (nUserLevel < 0 || nUserLevel > 7)
				nUserLevel = 7;
		}
		catch (Exception ex)
		{
			nUserLevel = 7;
		}
		return(nUserLevel);
	}


	/** get varlocation for syssymbolic name */
	public static VarLocation getSystemVariable(String st)
	{
		return((VarLocation)m_htSystemSymbols.get(st));
	}

	/** putting request strings */
	protected boolean createReloadVisuRequest(StringBuffer strBuf)
	{
        boolean bResult = true;
		// |4|visu file|date|file|date|...| : the shown visu first, then the files it loaded
		strBuf.append("|" + RELOAD_VISU_REQUEST + "|" + ms_currentVisualList.getName().toLowerCase() + ".xml|" + ms_currentVisualList.getCurrentDate() + "|");
		// Hashtable order is unspecified, so the files after the visualization come in no fixed
		// order, for example "|4|main.xml|3.1|pump.bmp|3.1|sub|p2.xml|3.1|".
		Enumeration myEnum = m_htCurrentVisuFiles.keys();
		while (myEnum.hasMoreElements())
		{
			String stFile = (String)myEnum.nextElement();
			strBuf.append(stFile + "|" + m_htCurrentVisuFiles.get(stFile) + "|");
		}
		return(bResult);
    }

	/**
	 * Splits a pipe-separated reply and assigns the values, in order, to the VarLocations. A
	 * single separator between values is skipped, and each further separator in a row stands for
	 * an empty value, so "|5||7|" gives "5", "" and "7" to the first three variables. Stops once
	 * every variable has a value; extra values are ignored, missing ones leave the old values, and
	 * the result is always true.
	 */
	boolean parse(Vector vVarLocations, String psz, int length)
	{
		boolean	bResult = true;
		VarLocation varLoc = null;
		int nVarLocations = vVarLocations.size();
		int iPos = 0;
		int iCount = 0;
		StringTokenizer st = new StringTokenizer(psz, "|", true);
		while (st.hasMoreTokens() && iPos < nVarLocations) 
		{
			String stHelp = (String) st.nextToken(); 
			if (stHelp.equals("|"))
			{
				iCount++;
			}
			else
			{
				iCount = 0;
			}
			if (iCount == 1)
			{
				continue;
			}
			if (iPos < nVarLocations)
			{
				varLoc = (VarLocation)vVarLocations.elementAt(iPos);
				// consecutive separators mark an empty value
				if (iCount > 1)
					stHelp = "";
				// string values carry masked separators
				if (varLoc.getType() == 8)
				{
					// Only type 8 values are unmasked; for example, "a§§RS§§b" becomes "a|b".
					if (stHelp.indexOf(WEBSERVER_ASCII_RESPONSE_SEPARATOR) < 0)
						varLoc.setValue(stHelp);
					else
						varLoc.setValue(unmask(stHelp));
				}
				else
				{
					varLoc.setValue(stHelp);
				}
				iPos++;
			}
		}
		return(bResult);	
	}
	
	/** read the value of each item from the OPC XML-DA read response */
	boolean parseOPC(Vector vVarLocations, String psz, int length)
	{
	    // For each variable, finds its item by the exact quoted name "PLC.var", so a search for
	    // "P2.a" does not match "P2.ab". It then takes the text of the next ns1:Value element up
	    // to "</ns1:Value>"; for example, ItemName="P2.speed" followed by <ns1:Value
	    // xsi:type="xsd:int">42</ns1:Value> gives "42". A missing item, a missing value or an
	    // empty text sets the value "Error". Always returns true.
	    VarLocation varLoc = null;
		int nVarLocations = vVarLocations.size();
		for (int i = 0; i < nVarLocations; i++)
		{
			varLoc = (VarLocation)vVarLocations.elementAt(i);
			int end = 0;
			int start = 0;
			start = psz.indexOf("ItemName=\"" + GetItemPlc() + "." + varLoc.getName() + "\"");
			if (start < 0)
			{
				varLoc.setValue("Error");
				continue;
			}
			// a value after the next item's name is that item's: this one came without a value
			int next = psz.indexOf("ItemName=", start + 1);
			start = psz.indexOf("ns1:Value",start);
			if (start < 0 || (next >= 0 && start > next))
			{
				varLoc.setValue("Error");
				continue;
			}
			// Skips to the end of the value's start tag, which must close right after an attribute
			// quote, as in xsi:type="xsd:int">.
			start = psz.indexOf("\">",start) + 2;
			end = psz.indexOf("</ns1:Value>",start);
			if (start >= end)
			{
				varLoc.setValue("Error");
			}
			else
			{
				varLoc.setValue(psz.substring(start,end));
			}

		}
		return(true);	
	}

	
	
	/** parsing result document */
	int parseXML(Vector vVarLocations, String psz, int length)
	{
		// state machine
		String	 element = "";
		// Scans a small XML reply that consists only of tags, using a state machine, and reports
		// each start tag with its attributes to startElement. Text between tags goes to characters
		// and end tags go to endElement. Each tag holds up to five attributes written name="value"
		// with no spaces around '='. Returns 1 when the text ends right after an end tag (plus any
		// trailing blanks) and -1 otherwise. For example, <response><var i="0"
		// v="12"></var></response> calls startElement for "var" with two attributes whose values
		// are "0" and "12", and the scan returns 1.
		String[] attributes = {"", "", "", "", ""};
		String[] values = {"", "", "", "", ""};
		String	data = "";

		int 	state = START_PARSING;
		int		index = 0;
		int		start = 0;
		int 	end = 0;
		int		attr = 0;

		if (m_bOutputMonitoring)
		{
			if (m_bOutputValues)
			{
				_config.appendText("Resonse ***************************");
				_config.appendText(psz);
			}
			long time2 = System.currentTimeMillis();
			Date d = new Date(time2);
			_config.appendText("Monitoring ended ** " + "   " +
					 	d.toString() + " " +  time2 + "     ******************");
		}
	
		while (index < length)
		{
			switch(state)
			{
				case START_PARSING:
					// move to first '<' or END_PARSING
					while (index < length && (psz.charAt(index) == ' ' || 
							 		          psz.charAt(index) == '\n' ||
									 	      psz.charAt(index) == '\r'))
						index++;
					if (index < length && psz.charAt(index) == '<')
						state = START_TAG_OPEN;
					else
						state = PARSING_ERROR;
				break;

				case START_TAG_OPEN:
					index++;
					// move to first alphanumeric (indicating start of element)
					while (index < length && psz.charAt(index) == ' ')
						index++;
					if (index < length)
						state = ELEM_START;
					else
						state = PARSING_ERROR;
					start = index;
				break;

				case START_TAG_CLOSE:
					startElement(vVarLocations, element, attr, attributes, values);
					attr = 0;
					// move to '<', non-whitespace or END_PARSING we need for value
					while (index < length && (psz.charAt(index) == ' ' || 
											  psz.charAt(index) == '\n' ||
											  psz.charAt(index) == '\r'))
						index++;
					if (index < length)
					{
						// Text that does not start with '<' is element data, "</" opens an end tag
						// and skips both characters, and '<' followed by anything else starts the
						// next element.
						if (psz.charAt(index) != ' ' && psz.charAt(index) != '<')
							state = DATA;
						else if (psz.charAt(index) == '<' && psz.charAt(index+1) == '/')
						{
							state = END_TAG_OPEN;
							index += 2;
						}
						else if (psz.charAt(index) == '<' && psz.charAt(index+1) != '/')
							state = START_TAG_OPEN;
						else
							state = PARSING_ERROR;
					}
					else
					{
						state = PARSING_ERROR;
					}
					continue;
					
				case ELEM_START:
					// move to first alphanumeric (indicating end of element)
					while (index < length && psz.charAt(index) != ' ' &&
										 	 psz.charAt(index) != '>')
					index++;
					if (index < length)
					{
						if (psz.charAt(index) == ' ')
							state = END_ELEM_START;
						else if (psz.charAt(index) == '>')
							state = START_TAG_CLOSE;
						else
							state = PARSING_ERROR;
					}
					else
					{
						state = PARSING_ERROR;
					}
					element = psz.substring(start, index);
					index++;
				break;

				case END_ELEM_START:
					// move to first alphanumeric (indicating start of attribute name)
					while (index < length && psz.charAt(index) == ' ')
						index++;
					if (index < length)
					{
						if (psz.charAt(index) == ' ' || psz.charAt(index) == '>')
							if (psz.charAt(index) == '>')
								state = START_TAG_CLOSE;
							else
								state = PARSING_ERROR;
						else
							state = ATTR;
					}
					else
					{
						state = PARSING_ERROR;
					}
				break;
				
				case ATTR:
					start = index;
					// move to '=' (indicating end of attribute name)
					while (index < length && psz.charAt(index) != '=')
						index++;
					if (index < length && psz.charAt(index) == '=' && psz.charAt(index+1) == '"')
						state = END_ATTR;
					else
						state = PARSING_ERROR;
					// The attribute name is everything up to '='. The value must start with a
					// quote right after it, and index steps past both characters.
					attributes[attr] = psz.substring(start, index);
					index += 2;
					continue;
					
				case END_ATTR:
					if (index < length && psz.charAt(index) != '>')
						state = VALUE;
					else
						state = PARSING_ERROR;
					continue;
					
				case VALUE:
					start = index;
					// move to '"' (indicating end of attribute value)
					while (index < length && psz.charAt(index) != '"')
						index++;
					if (index < length && psz.charAt(index) == '"')
						state = END_VALUE;
					else
						state = PARSING_ERROR;
					values[attr] = psz.substring(start, index);
					index++;
					attr++;
					continue;
					
				case END_VALUE:
					// next attribute or end of start tag
					while (index < length && psz.charAt(index) == ' ')
						index++;
					if (index < length)
					{
						if (psz.charAt(index) != '>')
						{
							state = ATTR;
						}
						else
						{
							state = START_TAG_CLOSE;
							index++;
						}
					}
					else
					{
						state = PARSING_ERROR;
					}
					continue;
					
				case DATA:
					start = index;
					// move to '<' (indicating end of data)
					while (index < length && psz.charAt(index) != '<')
						index++;
					if (index < length && psz.charAt(index) == '<')
						state = END_DATA;
					else
						state = PARSING_ERROR;
					data = psz.substring(start, index);
					index++;
					continue;
					
				case END_DATA:
					characters(data);
					// move to '/' for end tag element
					if (index < length && psz.charAt(index) == '/')
						state = END_TAG_OPEN;
					else
						state = PARSING_ERROR;
					index++;
					continue;
					
				case END_ELEM_END:
					break;
					
				case END_TAG_OPEN:
					// skip spaces before the end tag name
					while (index < length && psz.charAt(index) == ' ')
						index++;
					if (index < length)
						state = ELEM_END;
					else
						state = PARSING_ERROR;
					continue;	
										
		   		case ELEM_END:
		   			// move to '>' (indicating end of element)
					start = index;
					while (index < length && psz.charAt(index) != ' ' && psz.charAt(index) != '>')
						index++;
					if (index < length && psz.charAt(index) == '>')
						state = END_TAG_CLOSE;
					else
						state = PARSING_ERROR;
					element = psz.substring(start, index);
					index++;
					endElement(element);
					while (index < length && (psz.charAt(index) == ' ' ||
											  psz.charAt(index) == '\n' ||
											  psz.charAt(index) == '\r'))
						index++;
					continue;
					
		   		case END_TAG_CLOSE:
					while (index < length && (psz.charAt(index) == ' ' ||
											  psz.charAt(index) == '\n' ||
											  psz.charAt(index) == '\r'))
					index++;
				if (index < length)
				{
					if (psz.charAt(index) == '<' && psz.charAt(index+1) == '/')
					{
						state = END_TAG_OPEN;
						index += 2;
					}
					else if (psz.charAt(index) == '<' && psz.charAt(index+1) != '/')
						state = START_TAG_OPEN;
					else
						state = PARSING_ERROR;
				}
				else
				{
					state = PARSING_ERROR;
				}
		break;

				case PARSING_ERROR:
					return(-1);
			}
		}

		if (state != END_TAG_CLOSE)
			return(-1);
			
		return(1);
	}

	static int s_nTimes = 0;
	
	/**
	 * Two kinds of element act. A var element with exactly two attributes sets the variable at the
	 * index given by the first attribute to the second attribute's value, except for names
	 * starting with "cv_"; this needs a variable list, which reload answers do not pass. A file
	 * element with one non-empty attribute empties all three caches and reloads the visualization
	 * it names, without a trailing ".xml". Other elements are ignored.
	 */
	private void startElement(Vector vVarLocations, String element, int n, String[] attributes, String[]	values)
	{
		if (element != null)
		{
			if (element.equalsIgnoreCase("var") && n == 2 &&
				vVarLocations != null &&
				values[0] != null && values[1] != null)
			{
				if (values[0].length() > 0)
				{
					VarLocation varLocation = (VarLocation)vVarLocations.elementAt(new Integer(values[0]).intValue());
					// cv_ values are not set on the client
					if (varLocation != null && !varLocation.getName().startsWith("cv_"))
					{
						varLocation.setValue(values[1]);
					}
				}
			}
			if (element.equalsIgnoreCase("file") && n == 1)
			{
				if (values[0] != null && values[0].length() > 0)
				{
					// m_bMonitoring is cleared here and not set back by this method.
					m_bMonitoring = false;
					m_renvaZa.setAnimation(true);
					m_renvaZa.doRepaint();
					m_htVisuCache.clear();
					m_htLanguageCache.clear();
					m_htBitmapCache.clear();
					if (values[0].endsWith(".xml"))
						m_renvaZa.loadVisualisation(values[0].substring(0, values[0].indexOf(".xml")), null, null, null, false, "");
					else
						m_renvaZa.loadVisualisation(values[0], null, null, null, false, "");
				}
			}
		}
	}
	
	private void endElement(String element)
	{
	}
	
	private void characters(String element)
	{
	}
	
	/**
	 * Opens the configuration dialog on first use with the current settings; creating it needs a
	 * loaded visualization for its name.
	 */
	public void configAppendText(String stText)
	{
		if (_config == null)
		{
			_config = new RenvaZaConfigDialog(RenvaZa.m_fFrame, "Applet configuration:", false, m_renvaZa, 
						getUpdateTime(),ms_currentVisualList.getName(), m_bUseCurrentVisu, m_bAutoReload);
			_config.appendText(stText);
		}
		else
		{
			_config.appendText(stText);
		}
	}

	/**
	 * Always opens a new dialog, fills it with the buffered diagnostic text and empties the
	 * buffer.
	 */
	public void openConfig()
	{
		_config = new RenvaZaConfigDialog(RenvaZa.m_fFrame, "Applet configuration:", false, m_renvaZa, 
					getUpdateTime(),ms_currentVisualList.getName(), m_bUseCurrentVisu, m_bAutoReload);
		_config.appendText(m_sbOutputString.toString());
		m_sbOutputString = new StringBuffer();
	}
	
    /** Using direct monitoring interface to request actual values for updating of tables
     *  or other non visu block elements
     */
    public void readValues(Vector vVarLocations)
    {
        // Reads the given variables outside the monitoring cycle, using a SOAP read through
        // sendRequest that stores the values in the VarLocations. Failures are swallowed.
        m_bMonitoring = false;
    	try
    	{
			// build read request
			boolean bLogin = false;
			StringBuffer stBufRequest = new StringBuffer();
			createReadRequest(vVarLocations, stBufRequest, bLogin);
			sendRequest(vVarLocations, stBufRequest, READ_VARS_DIRECT_REQUEST);
        }
        catch(Exception ex)
        {
        }
        m_bMonitoring = true;
    }
	
	/** write value (symbolic name) */
	public static void writeSystemValue(String stVarName, String objValue)
	{
		// Sets a system variable only on the client; nothing is sent. A leading '.' is dropped and
		// the lookup is in lowercase, so ".CurrentLanguage" sets "currentlanguage".
		System.out.println("writeSystemValue:" + stVarName);
		if (stVarName.startsWith("."))
		{
			stVarName = stVarName.substring(1);
		}
		VarLocation varLoc = (VarLocation)m_htSystemSymbols.get(stVarName.toLowerCase());
		if (varLoc != null)
		{
			varLoc.setValue(objValue);
		}
	}

	/** write value (symbolic name) */
	public void writeValue(String stVarName, String objValue)
	{
		// Writes one variable of the current visualization. The new value is set first and sent as
		// a SOAP write; the old value is restored when the send reports failure, such as a "|0|"
		// reply. Unknown names are ignored.
		m_bMonitoring = false;

		System.out.println("Write:" + stVarName);
		VarLocation varLoc = null;
		varLoc = (VarLocation)getSymbols().get(stVarName);

		if (varLoc != null)
		{
			StringBuffer stBufRequest = new StringBuffer();
			// reset value on communication error!				
			String stOldValue = varLoc.getValue();
			varLoc.setValueByWrite(objValue);
			Vector vTmp = new Vector();
			vTmp.addElement(varLoc);
			createWriteRequest(vTmp, stBufRequest);
			if (!sendMonitoringRequest(vTmp, stBufRequest, WRITE_VARS_DIRECT_REQUEST))
			{
				varLoc.resetValue(stOldValue);
			}
		}
		m_bMonitoring = true;
	}

	/** write values (array of varlocations).
	 */
	public void writeValues(Vector vVarLocations)
	{
		// Sends several values in one write through sendRequest. The values are already set on the
		// VarLocations, and nothing is undone if the write fails.
		m_bMonitoring = false;
	  	try
    	{
			// build write request
			StringBuffer stBufRequest = new StringBuffer();
			createWriteRequest(vVarLocations, stBufRequest);
			sendRequest(vVarLocations, stBufRequest, WRITE_VARS_DIRECT_REQUEST);
        }
        catch(Exception ex)
		{
		}
        m_bMonitoring = true;
	}

	/**
	 * Doubles every '|', so "a|b" is sent as "a||b".
	 */
	private static String mask(String st) 
	{
		int nStart = 0;
		int nPos = -1;
		StringBuffer stBuf = new StringBuffer();
		while ((nPos = st.indexOf('|', nStart)) >= 0)
		{
			stBuf.append(st.substring(nStart, nPos + 1));
			stBuf.append('|');
			nStart = nPos + 1;
		}
		stBuf.append(st.substring(nStart, st.length()));
		return stBuf.toString();
	} 
	
	/**
	 * Replaces each separator token with '|', so "x§§RS§§§§RS§§y" gives "x||y".
	 */
	private static String unmask(String st) 
	{
		int nStart = 0;
		int nPos = -1;
		StringBuffer stBuf = new StringBuffer();
		while ((nPos = st.indexOf(WEBSERVER_ASCII_RESPONSE_SEPARATOR, nStart)) >= 0)
		{
			if (nPos - nStart > 0)
			{
				stBuf.append(st.substring(nStart, nPos));
			}
			stBuf.append('|');
			nStart = nPos + WEBSERVER_ASCII_RESPONSE_SEPARATOR.length();
		}
		if (nStart < st.length())
		{
			stBuf.append(st.substring(nStart, st.length()));
		}
		return stBuf.toString();
	} 

	/** escape characters with special meaning in XML */
	private static String escapeXml(String st)
	{
		// Escapes only &, < and >. createWriteRequest places values in element content, and quotes
		// are left as they are.
		StringBuffer stBuf = new StringBuffer();
		for (int i = 0; i < st.length(); i++)
		{
			char c = st.charAt(i);
			if (c == '&')
				stBuf.append("&amp;");
			else if (c == '<')
				stBuf.append("&lt;");
			else if (c == '>')
				stBuf.append("&gt;");
			else
				stBuf.append(c);
		}
		return stBuf.toString();
	}
	
    /** create write request */
    public static synchronized void createWriteRequest(Vector vVarLocations, StringBuffer str)
    {
    	// Builds the body of a write. With the write access lock it uses the pipe format with
    	// client id; otherwise it builds an OPC XML-DA Write with one Items element per variable,
    	// named "PLC.var" and typed by getOPCType. In both forms, values containing '|' are masked
    	// first.
    	if (m_bUseWriteAccessLock)
    	{
    		createWriteRequestClientId(vVarLocations, str);
    	}
    	else
    	{
			str.append("<Write ReturnValuesOnReply=\"false\" xmlns=\"http://opcfoundation.org/webservices/XMLDA/1.0/\"><Options ReturnItemTime=\"true\" ReturnItemName=\"true\" ClientRequestHandle=\"\" LocaleID=\"en-US\" /><ItemList>");
	    	
	    	for (int i = 0; i < vVarLocations.size(); i++)
	    	{
	    		VarLocation varLoc = (VarLocation)vVarLocations.elementAt(i);
	    		String stValue = varLoc.getValue();
	    		if (stValue.indexOf("|") >= 0)
	    		{
	    			stValue = mask(stValue);
	    		}
				// system variables are not written, except the current visu and the passwords of the user levels
				if (!varLoc.getName().equals(SYSTEM_CURRENT_USERLEVEL) &&
					!varLoc.getName().equals(SYSTEM_CURRENT_CALLER) &&
					!varLoc.getName().equals(SYSTEM_CURRENT_LANGUAGE)	&&
					!varLoc.getName().startsWith(SYSTEM_CURRENT_USERNAME)	&&
					!varLoc.getName().equals(SYSTEM_CURRENT_PASSWORD)	&&
					!varLoc.getName().equals(SYSTEM_CURRENT_USERID) &&
					!varLoc.getName().equals(SYSTEM_CURRENT_WRITE_ACCESS_CLIENT_ID))
				{
		    		// Usernames are excluded by prefix but the password only by exact name, so
		    		// "currentpasswords[2]" is still written while "currentusername[2]" is not.
		    		str.append("<Items ItemPath=\"\" ItemName=\""+GetItemPlc()+"."+varLoc.getName()+"\" ClientItemHandle=\"\" ValueTypeQualifier=\"VT_STR\"><Value xsi:type=\"xsd:" + varLoc.getOPCType() + "\">" + escapeXml(stValue) + "</Value></Items>");
				}
	    	}
	    	str.append("</ItemList></Write>");
			System.out.println(str);
    	}
	}

    /** create read request */
    public static synchronized void createReadRequest(Vector vVarLocations, StringBuffer str, boolean bLogin)
    {
    	// Builds the body of a read. With the write access lock it uses the pipe format, where
    	// bLogin asks for a login; otherwise it builds an OPC XML-DA Read listing every variable,
    	// and bLogin has no effect.
    	if (m_bUseWriteAccessLock)
    	{
    		createReadRequestClientID(vVarLocations, str, bLogin);
    	}
    	else
    	{
			str.append("<Read xmlns=\"http://opcfoundation.org/webservices/XMLDA/1.0/\"><Options ReturnItemTime=\"true\" ReturnItemName=\"true\" ClientRequestHandle=\"\" LocaleID=\"en-US\" /><ItemList>");
			for (int i = 0; i < vVarLocations.size(); i++)
			{
		    	VarLocation varLoc = (VarLocation)vVarLocations.elementAt(i);
				// every variable is listed, the system variables too: a fixed socket's reply gives the values in this order
				str.append("<Items ItemPath=\"\" ItemName=\""+GetItemPlc()+"."+varLoc.getName()+"\" ClientItemHandle=\"\" />");
			}
			str.append("</ItemList></Read>");
		}
    }

    /** create write request with client id */
    public static void createWriteRequestClientId(Vector vVarLocations, StringBuffer str)
    {
		// Pipe write: "|c|", client id, PLC and count, then index, refid, offset, size, type and
		// value for each variable, every field closed by '|'. Client id 4, no PLC and one value 12
		// give "|c|4||1|0|<refid>|<offset>|<size>|<type>|12|".
		str.append("|" + WRITE_VARS_DIRECT_REQUEST_CLIENT_ID + "|");
		str.append(m_nClientId + "|");
		str.append(s_stCurrentPLC + "|");
		str.append(vVarLocations.size() + "|");
    	for (int i = 0; i < vVarLocations.size(); i++)
    	{
    		VarLocation varLoc = (VarLocation)vVarLocations.elementAt(i);
    		String stValue = varLoc.getValue();
    		if (stValue.indexOf("|") >= 0)
    		{
    			stValue = mask(stValue);
    		}
			str.append(i + "|" +
					   varLoc.getRefid() + "|" +
					   varLoc.getOffset() + "|" +
					   varLoc.getSize() + "|" +
					   varLoc.getType() + "|" +
					   stValue + "|");
    	}
	}

    /** create read request with client id */
    public static void createReadRequestClientID(Vector vVarLocations, StringBuffer str, boolean bLogin)
    {
		// Pipe read: "|b|", client id, login flag, update time, PLC and count, then index, refid,
		// offset, size and type for each variable. Client id -1, no login, 300 ms, no PLC and two
		// variables give "|b|-1|0|300||2|" followed by the two five-field entries.
		str.append("|" + READ_VARS_DIRECT_REQUEST_CLIENT_ID + "|");
		str.append(m_nClientId + "|");

		// 0 : no login
		// 1 : login
		// 2 : login for monitoring only
		if (bLogin)
		{
			if (m_bUseFixSocketConnectionOnlyForMonitoring)
			{
				str.append("2|");
			}
			else
			{
				str.append("1|");
			}
		}
		else
		{
			str.append("0|");
		}
		str.append(m_nUpdateTime + "|");
		
		str.append(s_stCurrentPLC + "|");
		str.append(vVarLocations.size() + "|");

    	for (int i = 0; i < vVarLocations.size(); i++)
    	{
    		VarLocation varLoc = (VarLocation)vVarLocations.elementAt(i);
			str.append(i + "|" +
					   varLoc.getRefid() + "|" +
					   varLoc.getOffset() + "|" +
					   varLoc.getSize() + "|" +
					   varLoc.getType() + "|");
    	}
	}

    /** check if numeric value */
    public static boolean isDigit(char c)
    {
		return(c >= '0' && c <= '9');
	}
    
    
    /**
     * Reads single characters until a 'c' arrives or the reader returns no data; IO errors are
     * reported.
     */
    private void TcpipClear(BufferedReader in)
    {
    	try
    	{
    		while(true)
    		{
				int i = readBytes(in, m_pszClear, 0, 1);
				if (i <= 0)
				{
					break;
				}
				if (m_pszClear[0] == 'c')
				{
					break;
				}
			}
        }
        catch(Exception ex)
        {
            RenvaZa.ouputErrorMessage(ex, "");
        }
    }

	public boolean getLostConnection()
	{
		return(m_bLostConnection);
	}

    /** show that the connection to the controller has been lost or restored */
    public void showLostConnection(int iErrorNumber, boolean bLostConnection)
    {
		// Tracks the connection state and shows or clears the error display. It does nothing while
		// the display is switched off or when a report matches the current state. A restore is
		// accepted at once, but a loss only on the sixth loss report since the state last changed,
		// and those reports need not be consecutive. Any accepted change resets the client id and
		// forces a request rebuild.
		if (m_bShowLostConnection && bLostConnection != m_bLostConnection)
		{
			m_nTimesNoConnection++;
			if (!bLostConnection || m_nTimesNoConnection > 5)
			{
				m_bLostConnection = bLostConnection;
				// reset client id, the connection is new
				m_nClientId = -1;
				m_bMonitoringTypeChanged = true;
				m_nTimesNoConnection = 0;
				if (bLostConnection)
				{
					// The error number selects the error file's entry, such as an HTTP status or
					// 2000 for a lost connection. Without an entry, a built-in message goes to a
					// message box when running standalone, otherwise to the status line.
					ErrorInfo errInfo = (ErrorInfo)m_htErrorSymbols.get(String.valueOf(iErrorNumber));
					if (errInfo != null)
					{
						boolean bDefaultShown = false;
						String stHtml = errInfo.getHtmlFile(currentLanguage);
						String stDefault = errInfo.getDefaultText(currentLanguage);
						String stStatus = errInfo.getStatusText(currentLanguage);
						if (stHtml != null && stHtml.length() > 0)
						{
							try
							{
								URL urlTmp = new URL(m_urlSrv, stHtml);
								RenvaZa.getInstance().addHtmlEditor(urlTmp, errInfo.getPosition());
								bDefaultShown = true;
							}
							catch(Exception ex)
							{
								RenvaZa.getInstance().addHtmlEditor(stDefault, errInfo.getPosition(), true);
								bDefaultShown = true;
							}
						}
						if (!bDefaultShown && stDefault != null && stDefault.length() > 0)
						{
							RenvaZa.getInstance().addHtmlEditor(stDefault, errInfo.getPosition(), true);
						}
						if (stStatus != null && stStatus.length() > 0)
						{
							RenvaZa.getInstance().outputOnBrowserStatusLine(stStatus);
						}
					}
					else
					{
						String stMessage = GetHttpErrorMessage(iErrorNumber);
						if (RenvaZa.isStandalone)
						{
							RenvaZa.getInstance().openOKMessageBox(stMessage);
						}
						else
						{
							RenvaZa.getInstance().outputOnBrowserStatusLine(stMessage);
						}
					}
				}
				else
				{
					// connection restored: clear error display
					RenvaZa.getInstance().removeHtmlEditor();
					RenvaZa.getInstance().outputOnBrowserStatusLine("");
				}
			}
		}
    }
    
    /** send write access request to controller 
     */
    public void sendWriteAccessRequest(int nType)
    {
		// Sends "|d|type|client id|" as a plain POST. nType 100 matches none of the request kinds,
		// so sendRequest takes its generic path and appends the reply to the request buffer, from
		// which the reply part is then cut out.
		StringBuffer stBufRequest = new StringBuffer();
		stBufRequest.append("|" + WRITE_ACCESS_REQUEST + "|");
		stBufRequest.append(nType + "|");
		stBufRequest.append(m_nClientId + "|");
		String stHelp = stBufRequest.toString();
		sendRequest(null, stBufRequest, 100);
		stHelp = stBufRequest.toString().substring(stHelp.length());
		StringTokenizer st = new StringTokenizer(stHelp, "|", false); 
    }
    
	/** send request to webserver via POST (synchronous)
	 *  Ignore Multithreading effects
	 */
	public synchronized boolean sendRequest(Vector vVarLocations, StringBuffer stBufRequest, int nType)
	{
		// Sends one request. Read and write kinds go as OPC XML-DA SOAP calls to the server's OPC
		// address, and a read stores its values through parseOPC. Other kinds are POSTed as text,
		// and the generic path returns true once a reply with a positive Content-Length has been
		// read. An empty request returns false at once.
		System.out.println("sendRequest" + nType);
		if (stBufRequest.length() <= 0)
			return(false);

		boolean bResult = false;

		try
		{		
			if (nType == READ_VARS_DIRECT_REQUEST || nType == WRITE_VARS_DIRECT_REQUEST)
			{
				String soapResponse = new String();
				HttpURLConnection connection = null;
				try 
				{
					URL u = new URL(m_urlSrv, RenvaZa.m_stStartOPC);
					URLConnection uc = u.openConnection();
					connection = (HttpURLConnection) uc;
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
					// The SOAPAction header names the Write or Read operation; the body is the
					// request from createWriteRequest or createReadRequest, wrapped in a SOAP
					// envelope.
					connection.setRequestProperty("SOAPAction", "http://opcfoundation.org/webservices/XMLDA/1.0/" + (nType == WRITE_VARS_DIRECT_REQUEST ? "Write" : "Read"));
					connection.setRequestProperty("Expect", "100-continue");
					connection.setRequestProperty("Connection", "Keep-Alive");
					
					OutputStream out = null;
					out = connection.getOutputStream();
					Writer wout = new OutputStreamWriter(out);

					wout.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					wout.write("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
					wout.write("<soap:Body>");
					wout.write(stBufRequest.toString().trim());
					wout.write("</soap:Body>");
					wout.write("</soap:Envelope>");
					wout.flush();
					wout.close();
																			 
					// read response from OPC Server 
					InputStream in = null;
					in = connection.getInputStream();

					int c;			
					// Reads the reply byte by byte, taking each byte as one char.
					while ((c = in.read()) != -1)
					{
						soapResponse = soapResponse + (char)c;
					}
					in.close();
					System.out.println(soapResponse);
					if (nType == READ_VARS_DIRECT_REQUEST)
					{
						parseOPC(vVarLocations, soapResponse, 0);
					}
				}
				catch (Exception e)
				{
					RenvaZa.ouputErrorMessage(e, "Unable to send SOAP request");
				}
				return(bResult);
			}

			if (nType == WRITE_VARS_DIRECT_REQUEST)
			{
				if (m_bUseUrlConnection)
				{
					long ulStart = System.currentTimeMillis();
					URLConnection con = null;
					if (m_urlSrvMonitoring != null)
					{
						con = m_urlSrvMonitoring.openConnection();
					}
					else
					{
						con = m_urlMonitoring.openConnection();
					}
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestProperty("Content-Type", "text/xml");
					DataOutputStream out = new DataOutputStream(con.getOutputStream());
					out.writeBytes(stBufRequest.toString().trim());
					out.flush();
					out.close();
					if (con != null &&
						con.getHeaderField(0) != null &&
						con.getHeaderField(0).indexOf("200") != -1)
					{
						BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
						StringBuffer text = new StringBuffer();
						String line;
						do
						{
							line = in.readLine();
							text.append(line).append("\n");
						}
						while (line != null);
						String stResponse = text.toString();
						if (m_bOutputMonitoring)
						{
							_config.appendText("Response: " + stResponse);
						}
						if (m_bOutputUpdateTime)
						{
							_config.appendText("monitoring needed time : " + (System.currentTimeMillis() - ulStart));
						}
						if (nType == READ_VARS_DIRECT_REQUEST && stResponse.length() > 0)
						{
							if (stResponse.startsWith("<response>"))
							{
								parseXML(vVarLocations, stResponse, stResponse.length());
								return(bResult);
							}
							parse(vVarLocations, stResponse, stResponse.length());
						}
						return(bResult);
					}
					String stHeader = con.getHeaderField(0);
					String stErrorId = "400";
					if (stHeader != null)
					{
						int nPosFirstSpace = stHeader.indexOf(" ");
						stErrorId = stHeader.substring(nPosFirstSpace + 1, nPosFirstSpace + 1 + 3);
					}
					ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(stErrorId);
					if (errorInfo != null)
					{
						String htmlFile = errorInfo.getHtmlFile(currentLanguage);
						String stDefaultText = errorInfo.getDefaultText(currentLanguage);
						if (htmlFile != null && htmlFile.length() > 0)
						{
							try
							{
								URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
								RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
							}
							catch(Exception ex)
							{
								RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
							}
						}
						String stStatusText = errorInfo.getStatusText(currentLanguage);
						if (stStatusText != null && stStatusText.length() > 0)
						{
							RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
						}
					}
					showLostConnection(GetResponseResult(con.getHeaderField(0)), true);
					return(false);
				}

				Socket echoSocket = null;
				PrintWriter out = null;
				InputStream in = null;
				BufferedReader br = null;
				try
				{
					String stContent = stBufRequest.toString();
					int nRecv = 0;
					StringBuffer strBufHeader = new StringBuffer();
					boolean bContent = false;
					int nPort = 80;
					if (m_urlSrvMonitoring == null)
					{
						nPort = m_urlSrv.getPort();
						if (nPort <= 0)
							nPort = 80;
					}
					else
					{
						nPort = new Integer(RenvaZa.m_stOtherMonitoringPort).intValue();
					}
					echoSocket = new Socket(m_urlSrv.getHost(), nPort);
					out = new PrintWriter(echoSocket.getOutputStream(), true);
					out.println("POST / HTTP/1.1" + "\r\nContent-Length:" + stContent.length() + "\r\n\r\n" + stContent);
					out.flush();
					in = echoSocket.getInputStream();
					br = new BufferedReader(new InputStreamReader(in));
					String stLine;
					while (!bContent && (stLine = br.readLine()) != null)
					{
						strBufHeader.append(stLine);
						if (stLine.equals(""))
							bContent = true;
					}
					if (bContent)
					{
						String stHeader = strBufHeader.toString().toLowerCase();
						int nResponseResult = GetResponseResult(stHeader);
						if (nResponseResult != 200)
						{
							ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(nResponseResult + "");
							if (errorInfo != null)
							{
								String htmlFile = errorInfo.getHtmlFile(currentLanguage);
								String stDefaultText = errorInfo.getDefaultText(currentLanguage);
								if (htmlFile != null && htmlFile.length() > 0)
								{
									try
									{
										URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
										RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
									}
									catch(Exception ex)
									{
										RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
									}
								}
								String stStatusText = errorInfo.getStatusText(currentLanguage);
								if (stStatusText != null && stStatusText.length() > 0)
								{
									RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
								}
							}
							showLostConnection(nResponseResult, true);
							return(false);
						}
						showLostConnection(0, false);
						// search content length to know where content ends
						int nLength = stHeader.length();
						int pos = stHeader.indexOf("content-length:");
						if (nType == WRITE_VARS_DIRECT_REQUEST)
						{
							bResult = true;
						}
						if (pos >= 0)
						{
							pos += "content-length:".length();
							int pos2 = pos + 1;
							while (pos2 < nLength &&
								   (isDigit(stHeader.charAt(pos2)) || stHeader.charAt(pos2) == ' '))
							{
								pos2++;
							}
							String stCon = (stHeader.substring(pos, pos2)).trim();
							try
							{
								int nContentLength = new Integer(stCon).intValue();
								nRecv = getResponseContent(br, m_pszResponse, nContentLength);
								if (nRecv == nContentLength && nType == READ_VARS_DIRECT_REQUEST)
								{
									String str = new String(m_pszResponse, 0, nContentLength);
									if (str.startsWith("<response>"))
									{
										parseXML(vVarLocations, str, nRecv);
									}
									else
									{
										parse(vVarLocations, str, nRecv);
									}
								}
								else if (nRecv == nContentLength && nType == WRITE_VARS_DIRECT_REQUEST)
								{
									String str = new String(m_pszResponse, 0, nContentLength);
									if (str.indexOf("2") == 1)
									{
										bResult = true;
									}
									else if (str.indexOf("0") == 1)
									{
										bResult = false;
									}
								}
							}
							catch (NumberFormatException nfe)
							{
							}
						}
					}
					in.close();
					out.close();
					echoSocket.close();
					return(bResult);
				}
				catch (UnknownHostException e)
				{
					RenvaZa.ouputErrorMessage(e, "Unknown host");
					return(bResult);
				}
				catch (IOException e)
				{
					System.out.println(e.getMessage());
					if (e.getMessage().indexOf("timed out") >= 0)
					{
						m_bUseUrlConnection = true;
					}
					RenvaZa.ouputErrorMessage(e, "Could not get IO");
					return(bResult);
				}
			}

			// The generic path posts to the other monitoring port if one is configured, otherwise
			// to the server URL itself.
			URLConnection con = null;
			if (m_urlSrvMonitoring != null)
			{
				con = m_urlSrvMonitoring.openConnection();
			}
			else
			{
				con = m_urlSrv.openConnection();
			}
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			String stContent = stBufRequest.toString();
			con.setRequestProperty("Content-Type", "text/plain");
			con.setRequestProperty("Content-Length", "" + stContent.length());
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			String st = stBufRequest.toString().trim();
			out.writeBytes(st);
			out.flush();
			out.close();
			if (con == null)
			{
				return(false);
			}
			int nContentLength = con.getContentLength();
			int nRecv = 0;
			if (nContentLength > 0)
			{
				m_isSend = con.getInputStream();
				if (m_isSend != null)
				{
					// response is appended to the request buffer
					StringBuffer strBufTmp = storeInputStream(m_isSend, "ISO-8859-1");
					// The reply follows the request in the same buffer, so callers cut it off
					// after the request's length, as sendWriteAccessRequest does.
					stBufRequest.append(strBufTmp.toString());
					m_isSend.close();
					m_isSend = null;
					bResult = true;
					return(bResult);
				}
			}
			return(bResult);
		}			
		catch (Exception ex) 
		{
			// Any exception outside the SOAP path counts as a lost connection with code 2000.
			showLostConnection(2000, true);
			RenvaZa.ouputErrorMessage(ex, "");
		}
		return(bResult);
	}

	/**
	 * Closes the fixed socket and clears the login, so the next monitoring cycle builds a login
	 * request on a new socket. Errors while closing are ignored.
	 */
	public void closeFixSocketConnection()
	{
		try
		{
			s_in.close();
			s_out.close();
			s_socket.close();
			s_socket = null;
			s_out = null;
			s_in = null;
			s_br = null;
			m_bLoginEstablished = false;
		}
		catch(Exception ex)
		{
		}
	}

	/** send request for monitoring to webserver via POST (synchronous)
	 *  Ignore Multithreading effects
	 */
	public synchronized boolean sendMonitoringRequest(Vector vVarLocations, StringBuffer stBufRequest, int nType)
	{
		// Sends a monitoring read, login or write. Writes, and reads without a logged-in fixed
		// socket, go as OPC XML-DA SOAP calls that return true unless the reply starts with "|0|".
		// Logins, and reads on a logged-in fixed socket, use the raw socket; that path returns
		// false and delivers its values through parse or parseXML.
		String stHeader = null;

		if (stBufRequest.length() <= 0)
			return(false);

		boolean bResult = false;

		// reads of a logged in fixed socket connection go on that socket
		if ((nType == READ_VARS_DIRECT_REQUEST && !(m_bLoginEstablished && m_bUseFixSocketConnection)) || nType == WRITE_VARS_DIRECT_REQUEST)
		{
			String soapResponse = new String();
			HttpURLConnection connection = null;
			try 
			{
				URL u = new URL(m_urlSrv, RenvaZa.m_stStartOPC);
				URLConnection uc = u.openConnection();
				connection = (HttpURLConnection) uc;
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				connection.setRequestProperty("SOAPAction", "http://opcfoundation.org/webservices/XMLDA/1.0/" + (nType == WRITE_VARS_DIRECT_REQUEST ? "Write" : "Read"));
				connection.setRequestProperty("Expect", "100-continue");
				connection.setRequestProperty("Connection", "Keep-Alive");
				
				OutputStream out = null;
				out = connection.getOutputStream();
				Writer wout = new OutputStreamWriter(out);

				wout.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				wout.write("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
				wout.write("<soap:Body>");
				wout.write(stBufRequest.toString().trim());
				wout.write("</soap:Body>");
				wout.write("</soap:Envelope>");
				wout.flush();
				wout.close();
														 
				// read response from OPC Server 
				InputStream in = null;
				in = connection.getInputStream();

				int c;			
				while ((c = in.read()) != -1)
				{
					soapResponse = soapResponse + (char)c;
				}
				in.close();
				if (nType == READ_VARS_DIRECT_REQUEST)
				{
					parseOPC(vVarLocations, soapResponse, 0);
				}
				else
				{
					System.out.println(soapResponse);
				}
				// a write refused for want of write access is answered |0|
				bResult = !soapResponse.startsWith("|0|");
				// A reply means the connection works, while an exception counts as lost connection
				// 2000.
				showLostConnection(0, false);
			}
			catch (Exception e)
			{
				showLostConnection(2000, true);
				RenvaZa.ouputErrorMessage(e, "Unable to send SOAP request");
			}
			return(bResult);
		}
		
		if (nType == READ_VARS_DIRECT_REQUEST || nType == WRITE_VARS_DIRECT_REQUEST || nType == LOGIN_REQUEST || nType == LOGIN_REQUEST_ONLY_MONITORING)
		{
			try
			{		
				long ulStart = System.currentTimeMillis();
				int nRecv = 0;

				StringBuffer strBufHeader = new StringBuffer();

				boolean bContent = false;
				// Without a login, or after the socket was closed, a new socket is opened and the
				// request goes as a minimal HTTP POST; the reply then carries a full HTTP header.
				if (!m_bLoginEstablished || s_socket == null)
				{
					int nPort = 80; 
					if (m_urlSrvMonitoring == null)
					{
						nPort = m_urlSrv.getPort();
						if (nPort <= 0)
							nPort = 80;
					}
					else
					{
						nPort = new Integer(RenvaZa.m_stOtherMonitoringPort).intValue();
					}
					s_socket = new Socket(m_urlSrv.getHost(), nPort);
            		s_out = new PrintWriter(s_socket.getOutputStream(), true);
            		s_out.println("POST / HTTP/1.1" + "\r\nContent-Length:" + stBufRequest.length() + "\r\n\r\n" + stBufRequest.toString());
            		if (m_bOutputHTTPHeader)
            		{
						_config.appendText("HTTP_HEADER_OUT: POST / HTTP/1.1" + "\r\nContent-Length:" + stBufRequest.length());
					}
            		s_out.flush();
            		s_in = s_socket.getInputStream();
					s_br = new BufferedReader(new InputStreamReader(s_in));
				}
				else
				{
					// On a logged-in socket the request is framed as '|', its length padded to six
					// characters, then the request itself, so "|0|0|" goes as "|5     |0|0|". In
					// monitoring-only mode a read sends nothing here and only picks up the next
					// reply.
					if (nType == LOGIN_REQUEST_ONLY_MONITORING ||
					    !m_bUseFixSocketConnectionOnlyForMonitoring)
					{
						// length field padded to 6 characters
						StringBuffer stContentBuf = new StringBuffer(stBufRequest.length() + "");
						while (stContentBuf.length() < 6)
						{
							stContentBuf.append(" ");
						}

						String stout = "|" + stContentBuf.toString() + stBufRequest.toString(); 
						if (m_bOutputMonitoring)
						{
							_config.appendText("s_socket_out:" + stout);
						}
						if (m_bOutputHTTPHeader)
						{
							_config.appendText("HTTP_HEADER_OUT:" + stContentBuf.toString());
						}
						s_out.println(stout);
            			s_out.flush();
            		}
				}
				
				// Waits up to about 500 ms, polling every 5 ms, for the reply to start. The third
				// empty wait in a row closes the socket, so the next cycle logs in again.
				if (m_bLoginEstablished && s_socket != null)
				{
					// read response from WebServer
					int nCount = 0;
					long ulTimeout = System.currentTimeMillis();
					while ((s_in.available()) == 0)
					{
						Thread.sleep(5);
						if ((System.currentTimeMillis() - ulTimeout) > 500)
						{
							// stop waiting here
							break;
						}
					}
					if ((nCount = s_in.available()) <= 0)
					{
						s_nNotAvailableCount++;
						if (s_nNotAvailableCount > 2)
						{
							closeFixSocketConnection();
						}
						return(false);
					}
					s_nNotAvailableCount = 0;
					String stLine;
					while (!bContent && (stLine = s_br.readLine()) != null)
					{
						strBufHeader.append(stLine);
						bContent = true; // only first line is read
					}
				}
				else
				{
					// A fresh connection's HTTP header is read up to the blank line, with its
					// lines joined without separators.
					String stLine;
					while (!bContent && (stLine = s_br.readLine()) != null)
					{
						strBufHeader.append(stLine);
						if (stLine.equals(""))
							bContent = true;
					}
				}
				
				if (bContent)
				{
					stHeader = strBufHeader.toString().toLowerCase();
					if (m_bOutputHTTPHeader)
					{
						_config.appendText("HTTP_HEADER_IN:" + stHeader);
					}
					// A status other than 200 shows the configured error, reports a lost
					// connection, and drops a socket that is not yet logged in.
					int nContentLength = GetContentLength(stHeader);
					int nResponseResult = GetResponseResult(stHeader);
					if (nResponseResult != 200)
					{
						ErrorInfo errorInfo = (ErrorInfo)m_htErrorSymbols.get(nResponseResult + "");
						if (errorInfo != null)
						{
							String htmlFile = errorInfo.getHtmlFile(currentLanguage);
							String stDefaultText = errorInfo.getDefaultText(currentLanguage);
							if (htmlFile != null && htmlFile.length() > 0)
							{
								try
								{
									URL urlTmp = new URL(m_urlSrv, errorInfo.getHtmlFile(currentLanguage));
									RenvaZa.getInstance().addHtmlEditor(urlTmp, errorInfo.getPosition());
								}
								catch(Exception ex)
								{
									RenvaZa.getInstance().addHtmlEditor(stDefaultText, errorInfo.getPosition(), true);
								}
							}
							String stStatusText = errorInfo.getStatusText(currentLanguage);
							if (stStatusText != null && stStatusText.length() > 0)
							{
								RenvaZa.getInstance().outputOnBrowserStatusLine(stStatusText);
							}
						}
						showLostConnection(nResponseResult, true); 
						if (!m_bLoginEstablished)
						{
							closeFixSocketConnection();
						}
						return(false);
					}
					showLostConnection(0, false);
					// if more than one response is buffered, skip to the latest one
					while (s_in.available() > (nContentLength + stHeader.length()))
					{
						s_in.skip(nContentLength + stHeader.length() - 1);
						String stLine;
						bContent = false;
						while (!bContent && (stLine = s_br.readLine()) != null)
						{
							strBufHeader.append(stLine);
							bContent = true; // only first line is read
						}
						stHeader = strBufHeader.toString().toLowerCase();
						nContentLength = GetContentLength(stHeader);
					}
					// Content is read only when the header gave a length. getResponseContent
					// returns 0 unless all of it arrived, so a partial reply is ignored.
					if (nContentLength >= 0)
					{
				    	try
				    	{
							nRecv = getResponseContent(s_br, m_pszResponseFix, nContentLength);
							if (nRecv == nContentLength && (nType == READ_VARS_DIRECT_REQUEST || 
															nType == LOGIN_REQUEST || 
															nType == LOGIN_REQUEST_ONLY_MONITORING))
							{
								String str = new String(m_pszResponseFix, 0, nContentLength);
								if (m_bOutputMonitoring)
								{
									if (m_bOutputValues)
									{
										_config.appendText("");
										_config.appendText("Values ...");
										_config.appendText(str);
									}
									long time2 = System.currentTimeMillis();
									Date d = new Date(time2);
									_config.appendText("Monitoring ended ** " + "   " +
											 			d.toString() + " " +  time2 + "     ******************");
								}

								if (nType == LOGIN_REQUEST ||
									nType == LOGIN_REQUEST_ONLY_MONITORING)
								{
									m_bLoginEstablished = true;
								}
								
								// A reply no longer than the number of variables counts as an
								// error toward giving up the fixed socket.
								if (nContentLength > vVarLocations.size())
								{
									// response starts with the client id
									if (m_bUseWriteAccessLock)
									{
										// The reply starts with one character, then the client id
										// up to the next '|', so "|7|12|3|" yields id 7 and the
										// values "|12|3|". A new id is stored and forces a request
										// rebuild, because the pipe read request carries the id.
										str = str.substring(1);
										int nPos = str.indexOf("|");
										String stClientId = str.substring(0, nPos);
										str = str.substring(nPos);
										int nNewClientId = new Integer(stClientId).intValue();
										if (m_nClientId != nNewClientId)
										{
											System.out.println("Client ID: " + nNewClientId);
											m_nClientId = nNewClientId;
											m_bMonitoringTypeChanged = true;
										}
									}
									m_nErrorCount = 0;
									if (str.startsWith("<response>"))
									{
										parseXML(vVarLocations, str, nRecv);
									}
									else
									{
										parse(vVarLocations, str, nRecv);
									}
								}
								else
								{
									m_nErrorCount++;
								}
							}
							else if (nRecv == nContentLength && nType == WRITE_VARS_DIRECT_REQUEST)
							{
								String str = new String(m_pszResponse, 0, nContentLength);
								if (str.indexOf("2") == 1)
								{
									bResult = true;
								}
								else if (str.indexOf("0") == 1)
								{
									bResult = false;
								}
							}
						}
						catch (NumberFormatException nfe)
						{
						}
					}
				}
				// Without a login, the socket serves one exchange and is then closed.
				if (!m_bLoginEstablished)
				{
					closeFixSocketConnection();
				}
				if (m_bOutputUpdateTime)
				{
					_config.appendText("monitoring needed time : " + (System.currentTimeMillis() - ulStart));
				}
			}
			catch (UnknownHostException e) 
			{
				closeFixSocketConnection();
				showLostConnection(2001, true);
				RenvaZa.ouputErrorMessage(e, "Unknown host");
			}
			catch (IOException e) 
			{
				// A time-out switches monitoring to the URL connection for the rest of the
				// session, and a refused connection is reported as lost with code 2000; the socket
				// is closed in both cases.
				if (e.getMessage().indexOf("timed out") >= 0)
				{
					m_bUseUrlConnection = true;
				}
				if (e.getMessage().toLowerCase().startsWith("connection refused"))
				{
					showLostConnection(2000, true);
				}
				closeFixSocketConnection();
				RenvaZa.ouputErrorMessage(e, "Could not get IO");
			}
			catch (Exception e) 
			{
				RenvaZa.ouputErrorMessage(e, e.getMessage());
			}
		}

		return(bResult);
	}

	/**
	 * Finds "content-length:" in a lowercase header and reads the digits and blanks after it;
	 * header lines are joined without separators, so the scan stops at the first other character.
	 * For example, "content-length: 123connection: close" gives 123. Returns -1 when the field is
	 * missing, and a non-numeric value throws NumberFormatException to the caller.
	 */
	private int GetContentLength(String stHeader)
	{
		int nContentLength = -1;
		// search content length to know where content ends
		int nLength = stHeader.length();
		int pos = stHeader.indexOf("content-length:");
		if (pos >= 0)
		{
			pos += "content-length:".length();
			int pos2 = pos + 1;
			while (pos2 < nLength && 
				   (isDigit(stHeader.charAt(pos2)) || stHeader.charAt(pos2) == ' '))
			{
				pos2++;
			}
			String stCon = (stHeader.substring(pos, pos2)).trim();
			nContentLength = new Integer(stCon).intValue();
		}
		return(nContentLength);
	}
	
	/**
	 * Reads the status from characters 9 to 11 of the header, so "http/1.1 404 not found" gives
	 * 404. Non-digits there count as 200, and a shorter text throws
	 * StringIndexOutOfBoundsException.
	 */
	private int GetResponseResult(String stHeader)
	{
		int nRes = 200;
		try
		{
			nRes = Integer.parseInt(stHeader.substring(9, 12));
		}
		catch(NumberFormatException nfe)
		{
		}
		return(nRes);
	}
	
	/**
	 * Message shown when the error file has no entry for a code. 420, 2000 and 2001 are this
	 * program's own codes; this class reports 2000 for a lost connection and 2001 for an unknown
	 * host.
	 */
	private String GetHttpErrorMessage(int nError)
	{
		switch(nError)
		{
			case 400 :
				return("Bad Request");
			case 401 :
				return("Unauthorized");
			case 402 :
				return("Payment Required");
			case 403 :
				return("Forbidden");
			case 404 :
				return("Not Found");
			case 405 :
				return("Method Not Allowed");
			case 406 :
				return("Not Acceptable");
			case 407 :
				return("Proxy Authentication Required");
			case 408 :
				return("Request Timeout");
			case 409 :
				return("Conflict");
			case 410 :
				return("Gone");
			case 411 :
				return("Length Required");
			case 412 :
				return("Precondition Failed");
			case 413 :
				return("Request Entity Too Large");
			case 414 :
				return("Request-URI Too Long");
			case 415 :
				return("Unsupported Media Type");
			case 416 :
				return("Requested Range Not Satisfiable");
			case 417 :
				return("Expectation Failed");
			case 420 :
				return("Too many monitoring variables");
			case 2000 :
				return("Lost monitoring connection");
			case 2001 :
				return("Unknown host");
			default:
				return("HTTP error code: " + nError);
		}
	}
	
	/** reading content */
	private int getResponseContent(BufferedReader is, char[] data, int nRecv)
	{
		// Reads exactly nRecv chars within an adaptive time limit. Returns nRecv on success, and 0
		// when not all chars arrived, when the reader fails, or when nRecv is negative or larger
		// than the buffer. The limit starts at TCPIP_BLOCK_READ_TIMEOUT; after each partial read
		// it becomes the elapsed time scaled by total over received, plus that base. For example,
		// 1000 of 4000 chars after 200 ms allow 200*4+1000 = 1800 ms.
		if (nRecv < 0 || nRecv > data.length)
			return(0);
		long ulStartTime = System.currentTimeMillis();
		long ulTimeout = TCPIP_BLOCK_READ_TIMEOUT;
		int nBytesRecv = 0;
                                          
		while((System.currentTimeMillis() - ulStartTime) < ulTimeout &&
			  (nRecv-nBytesRecv) > 0)
		{
			int nNewBytesRecv;
			try 
			{
				if ((nNewBytesRecv = readBytes(is, data, nBytesRecv, nRecv-nBytesRecv)) <= 0)
					break;
			}
			catch(IOException ioex)
			{
				return(0);
			}
			nBytesRecv += nNewBytesRecv;
										   
			if (nBytesRecv == nRecv)
				break;
										   
			if (nBytesRecv > 0)
				ulTimeout = (long)((System.currentTimeMillis()-ulStartTime)*((double)nRecv/nBytesRecv))+TCPIP_BLOCK_READ_TIMEOUT;
		}
										 
		if (nBytesRecv < nRecv)
			return(0);
										 
		return(nBytesRecv);
	}
                                                                    
	/**
	 * A single read call, which may return fewer chars than asked for, or -1 at the end of the
	 * stream.
	 */
	private int readBytes(BufferedReader is, char[] data, int offset, int size) throws IOException
	{                                                            
		return(is.read(data, offset, size));
	}

	/** reading content */
	private int getResponseContent(InputStream is, byte[] data, int nRecv)
	{
		// The same adaptive read, for bytes from an InputStream.
		if (nRecv < 0 || nRecv > data.length)
			return(0);
		long ulStartTime = System.currentTimeMillis();
		long ulTimeout = TCPIP_BLOCK_READ_TIMEOUT;
		int nBytesRecv = 0;
                                          
		while((System.currentTimeMillis() - ulStartTime) < ulTimeout &&
			  (nRecv-nBytesRecv) > 0)
		{
			int nNewBytesRecv;
			try 
			{
				if ((nNewBytesRecv = readBytes(is, data, nBytesRecv, nRecv-nBytesRecv)) <= 0)
					break;
			}
			catch(IOException ioex)
			{
				return(0);
			}
			nBytesRecv += nNewBytesRecv;
										   
			if (nBytesRecv == nRecv)
				break;
										   
			if (nBytesRecv > 0)
				ulTimeout = (long)((System.currentTimeMillis()-ulStartTime)*((double)nRecv/nBytesRecv))+TCPIP_BLOCK_READ_TIMEOUT;
		}
										 
		if (nBytesRecv < nRecv)
			return(0);
										 
		return(nBytesRecv);
	}
                                                                    
	private int readBytes(InputStream is, byte[] data, int offset, int size) throws IOException
	{                                                            
		return(is.read(data, offset, size));
	}

	/** reading content */
	private int getResponseContentInputStream(InputStream is, byte[] data, int nRecv)
	{
		// Behaves like the byte version above, reading through readBytesInputStream.
		if (nRecv < 0 || nRecv > data.length)
			return(0);
		long ulStartTime = System.currentTimeMillis();
		long ulTimeout = TCPIP_BLOCK_READ_TIMEOUT;
		int nBytesRecv = 0;
           
		while((System.currentTimeMillis() - ulStartTime) < ulTimeout &&
			  (nRecv-nBytesRecv) > 0)
		{
			int nNewBytesRecv;
			try 
			{
				if ((nNewBytesRecv = readBytesInputStream(is, data, nBytesRecv, nRecv-nBytesRecv)) <= 0)
					break;
			}
			catch(IOException ioex)
			{
				return(0);
			}
			nBytesRecv += nNewBytesRecv;
										   
			if (nBytesRecv == nRecv)
				break;
										   
			if (nBytesRecv > 0)
				ulTimeout = (long)((System.currentTimeMillis()-ulStartTime)*((double)nRecv/nBytesRecv))+TCPIP_BLOCK_READ_TIMEOUT;
		}
										 
		if (nBytesRecv < nRecv)
			return(0);
										 
		return(nBytesRecv);
	}
                                                                    
	private int readBytesInputStream(InputStream is, byte[] data, int offset, int size) throws IOException
	{                                                            
		return(is.read(data, offset, size));
	}

	public OnlineTrendRegistration getTrendRegistry()
	{
		return(m_trendRegistration);
	}

	/** signal - change of trendregistry
	 */
	public void notifyRegistryChange()
	{
		// Marks the trend registration as changed, so the next monitoring cycle rebuilds its
		// variable list and request.
		m_bTrendRegistryChanged = true;
	}

	/** true if last login config was encrypted */
	public boolean lastLoginConfigEncrypted()
	{
		return(m_bLastLoginConfigEncrypted);
	}

	public URL GetUrlSrv()
	{
		return m_urlSrv;
	}

	public String GetCurrentPlc()
	{
		return(s_stCurrentPLC);
	}

	/** the PLC that the OPC item names carry: the one connected to, else the start PLC */
	private static String GetItemPlc()
	{
		return (s_stCurrentPLC != null && s_stCurrentPLC.length() > 0) ? s_stCurrentPLC : RenvaZa.m_stStartPLC;
	}

    /** Component initialization. */
    private void jbInit() throws Exception
    {
    }
}
