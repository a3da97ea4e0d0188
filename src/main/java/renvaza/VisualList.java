/*
 * Holds the visual elements of one page as a Vector of VisualElem, together with page settings
 * that setAttribute reads from name and value pairs. updateSymbols merges symbol tables and hands
 * them to nested references and groups, then lets every element replace placeholders and fill
 * watch lines. Mouse input goes through findElement to the element under the pointer. Key input
 * goes first through this list's KeyInfo entries and then to each VisualReference. The public
 * static flags, the prefix table, the default fonts and the default language are shared by all
 * lists, so the last list to set one wins.
 */
package renvaza;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.util.Action;
import renvaza.util.KeyInfo;
import renvaza.util.UtilFunctions;
import renvaza.visual.VisualElem;
import renvaza.visual.VisualGroup;
import renvaza.visual.VisualReference;
import renvaza.visual.VisualUserControlElem;

public class VisualList extends Vector
{


	/**
	 * Index of the element that took the last PRESSED message, or -1 when none is pending.
	 * handleMouseOnline sets it and clears it after delivering RELEASED.
	 */
	private int m_iButtonUpMessageTargetElemNr = -1;
	private int  m_nZoom;

	private String m_stName;
	private Point				m_pSize;

	private Image					m_BitMap = null;
	private MediaTracker			m_mtMediaTracker;
	private boolean		  			m_bLoaded = false;
	/**
	 * Countdown used by isBackgroundBitmapLoaded after the tracker reports the image complete.
	 * clone does not copy it, so a copy starts again at 5.
	 */
	private int			  			m_nTimes = 5;
	private String			  		m_stImageFileName;
	private String					m_stLanguageFileName;
	/**
	 * Taken from the static instance when the list is built, so RenvaZa must exist first.
	 */
	private RenvaZa 				renvaZa = RenvaZa.m_wvInstance;
	private boolean					bPressed = false;

	/**
	 * These three flags are static, so setAttribute on any list changes them for every list.
	 */
	public static boolean			m_bSymplifiedUserInput = false;
	public static boolean			m_bHasDynamicText = false;
	public static boolean			m_bHideElements = false;
	/**
	 * Created only when a use-dynamic-text attribute is read, so getPrefixHashtables returns null
	 * until then.
	 */
	private static Hashtable 		m_htPrefixHashtables = null;
	private static Hashtable 		m_htDefaultFonts= new Hashtable();
	private static String			m_stDefaultLanguage = "deutsch";
	private boolean				m_bKeyboardUsageForTables = false;
	private Hashtable				m_htLanguages = null;
	/**
	 * Holds one of the four constants at the end of the class; the constructor sets
	 * NO_LANGUAGE_FILE.
	 */
	private int					m_nLanguageState;
	/**
	 * The list's own symbols from setSymbols. updateSymbols resets m_htAllSymbols to this table
	 * before merging, and getSymbols returns m_htAllSymbols.
	 */
	private Hashtable		 		m_htSymbols = null;
	private Hashtable 				m_htAllSymbols = null;
	private Vector					m_vKeyInfoList = null;
	private String					m_stCurrentLanguage = "deutsch";
	private VisualListStore			owner;
	private Hashtable				m_htCurrentVisuFiles;
	private String					m_stCurrentDate;

		public VisualList()
		{
			super();
			m_nLanguageState 		= NO_LANGUAGE_FILE;
		}


	/**
	 * Names are matched ignoring case, and unknown names are ignored. zoom and size parse integers
	 * and throw NumberFormatException on bad text. size needs "x,y": " 640, 480" gives
	 * Point(640,480), and a value without a comma throws NoSuchElementException.
	 */
	public void setAttribute(String stName, String stValue)
	{
		if ((stName.equalsIgnoreCase("zoom")))
		{
			m_nZoom = new Integer(stValue.trim()).intValue();
	 	}
	 	else if ((stName.equalsIgnoreCase("bitmap")))
	 	{
			m_stImageFileName = readString(stValue);
			// The quotes are stripped and the image is fetched from the online layer. A tracker is
			// created only when an image comes back, which isBackgroundBitmapLoaded relies on.
			m_BitMap = (RenvaZa.getOnlineLayer()).getBitmap(m_stImageFileName.trim());
			

			if (m_BitMap != null)
			{
				m_mtMediaTracker = new MediaTracker(RenvaZa.getInstance());
				m_mtMediaTracker.addImage(m_BitMap, 0);
			}
	 	}
	 	else if (stName.equalsIgnoreCase("name"))
	 	{
			m_stName = readString(stValue);
	 	}
	 	else if ((stName.equalsIgnoreCase("language-file")))
	 	{
			m_stLanguageFileName = readString(stValue);
			// Keeps only the part after the last slash, then after the last backslash.
			// "lang/de\texts.vis" becomes "de\texts.vis" and then "texts.vis". When there is no
			// separator, lastIndexOf gives -1, so the whole string is kept.
			m_stLanguageFileName=m_stLanguageFileName.substring(m_stLanguageFileName.lastIndexOf("/")+1,m_stLanguageFileName.length());
			m_stLanguageFileName=m_stLanguageFileName.substring(m_stLanguageFileName.lastIndexOf("\\")+1,m_stLanguageFileName.length());
			int nCount;
			// With sensitivity 2, the first load is silent, the retry at nCount 2 is silent, and
			// the retry at nCount 1 passes true. That makes up to three tries. With sensitivity 0
			// there is one try, and it passes true.
			nCount=renvaZa.GetErrorSensitivity(); 
			m_htLanguages = (RenvaZa.getOnlineLayer()).uploadLanguageFile(m_stLanguageFileName, null, nCount==0);

			// retry as often as the error sensitivity allows; the last try reports errors
			while(m_htLanguages == null && nCount > 0)
			{
				m_htLanguages = RenvaZa.getOnlineLayer().uploadLanguageFile(m_stLanguageFileName, null,nCount==1);
				nCount--;
			}

			// The state changes only when loading succeeded and the name ends in .vis or .tlt.
			// Otherwise the earlier state is kept.
			if(m_htLanguages != null &&  m_stLanguageFileName.toLowerCase().endsWith(".vis"))m_nLanguageState=VIS_LANGUAGE_FILE;
			else if(m_htLanguages != null &&  m_stLanguageFileName.toLowerCase().endsWith(".tlt"))m_nLanguageState=TLT_LANGUAGE_FILE;
	 	}
		else if (stName.equalsIgnoreCase("size"))
		{
			StringTokenizer st = new StringTokenizer(stValue, ",");
			int x = new Integer(st.nextToken().trim()).intValue();
			int y = new Integer(st.nextToken().trim()).intValue();
			m_pSize = new Point(x, y);
		}
		else if (stName.equalsIgnoreCase("language"))
		{
			// Only the first language attribute seen while the startup flag is unset takes effect,
			// because the flag is set right after.
			if( !renvaZa.getOnlineLayer().isStartupLanguageLoaded())
			{
				renvaZa.getOnlineLayer().setCurrentLanguage(stValue.toLowerCase());
				renvaZa.getOnlineLayer().SetStartupLanguageLoaded(true);
			}
		}
		else if (stName.equalsIgnoreCase("use-dynamic-text"))
		{
			// Boolean gives true only for "true", ignoring case; any other text gives false.
			m_bHasDynamicText = (new Boolean(stValue)).booleanValue();
	
			if(m_htPrefixHashtables == null)m_htPrefixHashtables = new Hashtable();
		}
		else if (stName.equalsIgnoreCase("hide-elements"))
		{
			m_bHideElements = (new Boolean(stValue)).booleanValue();
		}
	 	else if (stName.equalsIgnoreCase("dynamic-text-file"))
	 	{
			// Same name handling and retries as language-file, but this list is passed to the
			// loader. The state becomes DYNAMIC_TEXT_FILE even when every try returned null.
			m_stLanguageFileName = readString(stValue);
			m_stLanguageFileName=m_stLanguageFileName.substring(m_stLanguageFileName.lastIndexOf("/")+1,m_stLanguageFileName.length());
			m_stLanguageFileName=m_stLanguageFileName.substring(m_stLanguageFileName.lastIndexOf("\\")+1,m_stLanguageFileName.length());
			int nCount;
			nCount=renvaZa.GetErrorSensitivity(); 
			m_htLanguages = (RenvaZa.getOnlineLayer()).uploadLanguageFile(m_stLanguageFileName, this, nCount==0);

			while(m_htLanguages == null && nCount > 0)
			{
				m_htLanguages = (RenvaZa.getOnlineLayer()).uploadLanguageFile(m_stLanguageFileName, this,nCount==1);
				nCount--;
			}
			m_nLanguageState= DYNAMIC_TEXT_FILE;
	 	}
	 	else if (stName.equalsIgnoreCase("symplified-user-input"))
	 		m_bSymplifiedUserInput =( new Boolean(stValue)).booleanValue();
	 	else if (stName.equalsIgnoreCase("keyboard-usage-for-table"))
	 		m_bKeyboardUsageForTables =( new Boolean(stValue)).booleanValue();

	}

	public boolean hasSymplifiedUserInput()
	{
		return m_bSymplifiedUserInput;
	}

	public boolean hasKeyboardUsageForTable()
	{
		return m_bKeyboardUsageForTables;
	}

	public Hashtable getCurrentVisuFiles()
	{
		return m_htCurrentVisuFiles;
	}

	public void setCurrentVisuFiles(Hashtable htVisuFiles)
	{
		m_htCurrentVisuFiles = htVisuFiles;
	}

	public String getCurrentDate()
	{
		return m_stCurrentDate;
	}

	public void setCurrentDate(String stDate)
	{
		m_stCurrentDate = stDate;
	}

	/**
	 * Removes every VisualReference marked as master. When at least one was removed, the size is
	 * recomputed from the bounding box of the remaining elements.
	 */
	public void removeMaster()
	{
		VisualReference ref;
		boolean bMasterRemoved = false;

		for(int i= 0; i<this.size(); i++)
		{

			VisualElem elem= (VisualElem)this.elementAt(i);
			if(elem instanceof VisualReference)
			{
				ref= (VisualReference)elem;
				if(ref.isMaster())
				{
					this.removeElement(ref);
					// Stepping back keeps the loop from skipping the element that moved into the
					// freed slot.
					i--;
					bMasterRemoved = true;
				}	
			}
		}
		if(bMasterRemoved)
		{
			Rectangle rect =getSurroundRect();

			// The size is the far corner of the bounds. Elements spanning x 10..200 and y 0..150
			// give a size of (200,150).
			m_pSize = new Point(rect.x + rect.width, rect.y +rect.height);
		}
		return;
	}


	public Hashtable getPrefixHashtables()
	{
		return m_htPrefixHashtables;
	}

	public Hashtable getDefaultFonts()
	{
		return m_htDefaultFonts;
	}

	public static String getDefaultLanguage()
	{
		return m_stDefaultLanguage;
	}


	public static void setDefaultLanguage(String stLan)
	{
		 m_stDefaultLanguage=stLan;
	}


	public void setKeyInfoList(Vector keyInfoList)
	{
		m_vKeyInfoList = keyInfoList;
	}

	public Vector getKeyInfoList()
	{
		return m_vKeyInfoList;
	}

	public String getName()
	{
		return m_stName;
	}

	public void setName(String stName)
	{
		m_stName = stName;
	}

	public Point getSize()
	{
		return m_pSize;
	}

	public Image getBitMap()
	{
		return m_BitMap;
	}

	public void setOwner(VisualListStore store)
	{
		owner = store;
	}

	public VisualListStore getOwner()
	{
		return owner;
	}

	public int getLanguageState()
	{
		return m_nLanguageState;
	}

	public void setLanguageState(int nState)
	{
		m_nLanguageState=nState;
	}

	public Hashtable getLanguages()
	{
		return m_htLanguages;
	}

	public void setLanguages(Hashtable htLanguages)
	{
		m_htLanguages = htLanguages;
	} 

	public String getCurrentLanguage()
	{
		return m_stCurrentLanguage;
	}

	public void setCurrentLanguage(String stLanguage)
	{
		m_stCurrentLanguage = stLanguage;
	}
	
	public void setSymbols(Hashtable htSymbols)
	{
		m_htSymbols = htSymbols;
		// Both fields point to the same table until updateSymbols merges into m_htAllSymbols.
		m_htAllSymbols = htSymbols;  	
	}

	public Hashtable getSymbols()
	{
		return m_htAllSymbols;  	
	}

	/**
	 * Strips one pair of surrounding double quotes, so "\"abc\"" gives abc. A value without both
	 * quotes is returned unchanged.
	 */
	public String readString(String stValue)
	{
		if (stValue.startsWith("\"") && stValue.endsWith("\""))
		{
			return stValue.substring(1, stValue.length()-1);
		}
		else
		{
			return stValue;
		}
	}


	/**
	 * Each element appends its own rectangles to the caller's vector, so the vector collects the
	 * rectangles of every element.
	 */
	public void getUpdateRects(Vector vUpdateRects) 
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)this.elementAt(i)).getUpdateRects(vUpdateRects);
		}
	}


	public void resetUpdateFlags()
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)(this.elementAt(i))).resetUpdateFlag();
		}
	}




	/**
	 * Casts every value of m_htAllSymbols to VarLocation, so the table must hold only VarLocation
	 * values.
	 */
	private void ClearWatchList()
	{
		Enumeration myEnum = m_htAllSymbols.elements();
		VarLocation varLocation;

		while(myEnum.hasMoreElements())
		{
			varLocation = (VarLocation)myEnum.nextElement();
			varLocation.clearWatchLines();
		}
		return;
	}

	private void  replacePlaceholdersAndFillWatchList( Hashtable htSymbols, Hashtable htPlaceholders)
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)this.elementAt(i)).replacePlaceholdersAndFillWatchList(htSymbols, htPlaceholders);
		}
	}

	public void visuLoaded()
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)this.elementAt(i)).visuLoaded();
		}
	}

	public void visuUnloaded()
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)this.elementAt(i)).visuUnloaded();
		}
	}




	/**
	 * Order matters: reset the table, clear watch lines, merge into htParent, add zoom entries,
	 * update nested references and groups, and only then replace placeholders in every element.
	 * When htParent is null it becomes this list's own table, so zoom entries are then added into
	 * m_htSymbols itself.
	 */
	public void updateSymbols(Hashtable htParent, Hashtable htPlaceholders, Hashtable htZoom)
	{
		m_htAllSymbols = m_htSymbols;
		VisualGroup vg;

		// Watch lines are cleared only when the owner is RenvaZa. Lists with any other owner keep
		// them.
		if (owner instanceof RenvaZa)
			ClearWatchList();
		if (htParent==null) 
			htParent=m_htAllSymbols;
		else
			UtilFunctions.putAll(htParent, m_htAllSymbols);

		if (htZoom != null)
			UtilFunctions.putAll(htParent, htZoom);

		for(int i= 0; i<this.size(); i++)
		{
			if (this.elementAt(i) instanceof VisualReference)
			{
				VisualReference vr= (VisualReference)this.elementAt(i);
				vr.updateSymbols(htParent, htPlaceholders);
			}
	
			if (this.elementAt(i) instanceof VisualGroup)
			{
				vg=(VisualGroup)this.elementAt(i);
				vg.updateSymbols(htParent, htPlaceholders);
			}
		}

		replacePlaceholdersAndFillWatchList(htParent, htPlaceholders);

	}

	/**
	 * Prints all keys and then all values, so keys and values can be matched up only by their
	 * order.
	 */
	public void showHashtable(Hashtable hash) 
	{
		for (Enumeration myEnum1 = hash.keys(); myEnum1.hasMoreElements();) 
		{
			System.out.println("key "+myEnum1.nextElement());
		}

		for (Enumeration myEnum2 = hash.elements(); myEnum2.hasMoreElements();) 
		{
			System.out.println("value"+myEnum2.nextElement());
		}
	}

	/**
	 * Without a bitmap it reports loaded at once. Otherwise each call made after the tracker
	 * reports COMPLETE counts m_nTimes down from 5. The sixth such call sets m_bLoaded but still
	 * returns false, because bReturn was taken first, so the seventh call returns true.
	 */
	public boolean isBackgroundBitmapLoaded()
	{
		boolean bReturn = true;
		if(m_BitMap == null)return  true;
	
		if(!m_bLoaded) bReturn = false;

		// after the image is complete, wait a few more calls before reporting it as loaded
		if(m_mtMediaTracker !=null && m_mtMediaTracker.statusAll(true) == MediaTracker.COMPLETE )
		{
			if(m_nTimes==0){
				m_bLoaded =true;
			}
			else
			{
				m_nTimes--;
			}
		}
		return bReturn;
	}

	/**
	 * Tables, bitmap, its tracker and key list are shared with the copy. Only the elements are
	 * cloned, each pointed at the new list. Fields not copied here keep their constructor defaults.
	 */
	public Object clone()
	{
		VisualList tmpList = new VisualList();
	
		tmpList.m_nZoom= m_nZoom;
		tmpList.m_stName = m_stName;
		tmpList.m_pSize	= m_pSize;
		tmpList.m_BitMap	= m_BitMap;
		tmpList.m_mtMediaTracker = m_mtMediaTracker;
		tmpList.m_bLoaded = m_bLoaded;
		tmpList.m_stImageFileName= m_stImageFileName;
		tmpList.m_stLanguageFileName= m_stLanguageFileName;
		tmpList.m_htLanguages = m_htLanguages;
		tmpList.m_htSymbols = m_htSymbols;
		tmpList.m_htAllSymbols = m_htAllSymbols;
		tmpList.m_stCurrentLanguage = m_stCurrentLanguage;
		tmpList.m_nLanguageState = m_nLanguageState;
		tmpList.m_vKeyInfoList = m_vKeyInfoList;
		tmpList.owner = owner;

		// Elements are cloned one by one in the same order, so indices such as the "#n" of
		// KIT_TEXT and the selection numbers stay valid in the copy.
		for(int i= 0; i<this.size(); i++)
		{

			VisualElem elem = (VisualElem)((VisualElem)this.elementAt(i)).clone();
			
			elem.setMyList(tmpList);

			tmpList.addElement(elem);
		}
		return tmpList;
	}


	/**
	 * Forwards the event to every user control element in the list, not only to a selected one.
	 */
	public void redirectKeyEvent(KeyEvent e, int nType)
	{
		VisualElem elem;
		VisualUserControlElem userControlElem;

		for(int i= 0; i<this.size(); i++)
		{
			elem = (VisualElem)this.elementAt(i);

			if(elem instanceof VisualUserControlElem)
			{
				userControlElem = (VisualUserControlElem)elem;

				userControlElem.redirectKeyEvent(e,nType);
			}
		}
	}


	/**
	 * Every KeyInfo with the same key and modifiers fires, so duplicate entries all run. Then
	 * every VisualReference gets the key too. The call is placed before "|| bReturn" so that it
	 * runs even after an earlier match returned true.
	 */
	public boolean doKeyAction(RenvaZa wv, int key, int modifiers, boolean pressed)
	{
		boolean bReturn = false;

		if(m_vKeyInfoList == null)return false;

		for (int i = 0; i < m_vKeyInfoList.size(); i++)
		{
			KeyInfo keyInfo = (KeyInfo)m_vKeyInfoList.elementAt(i);
			if(keyInfo.getModifiers() == modifiers &&
				keyInfo.getKey() == key)
			{
				if(pressed)
					bReturn = doKeyActionPressed( keyInfo,wv) || bReturn;
				else
					bReturn = doKeyActionReleased( keyInfo,wv) || bReturn;
			}
		}

		for(int i= 0; i<this.size(); i++)
		{
			if(this.elementAt(i) instanceof VisualReference)
				bReturn = (((VisualReference)this.elementAt(i)).doKeyAction(wv, key, modifiers, pressed)) || bReturn;
		}
		return bReturn;
	}

	private boolean doKeyActionPressed(KeyInfo keyInfo,RenvaZa wv)
	{
		// Unrecognised action codes still report the key as handled. KIT_TEXT returns true whether
		// or not a field was shown.
		boolean bReturn = true;
		bPressed = true;
		int action=keyInfo.getAction();
		// bReturn starts true and drops to false only if a zoom, exec or toggle action returns
		// false.
		if(action == Action.KIT_ZOOM)
		{
			bReturn = bReturn && Action.doAction(wv, Action.KIT_ZOOM,keyInfo.getExpression(),null,"",null);
		}
		if(action == Action.KIT_EXEC)
		{
			bReturn = bReturn && (keyInfo.getActionList()).doAction(wv,null,true);
		}
		if(action == Action.KIT_TEXT)
		{
			// KIT_TEXT expects "#n", where n is an index into this list. For example, "#3" opens
			// the text field of element 3. Any other first variable does nothing, and a
			// non-numeric n throws NumberFormatException.
			String nr= Action.getFirstVariable(keyInfo.getExpression());
			if(nr.startsWith("#"))
			{
				int elemNr = new Integer(nr.substring(1,nr.length())).intValue();
				((VisualElem)this.elementAt(elemNr)).showTextField(wv, 0 , 0 ,  true, false, null);
			}
		}
		if(action == Action.KIT_TOGGLE)
		{
			bReturn = bReturn && Action.doAction(wv, Action.KIT_TOGGLE,keyInfo.getExpression(),null,"",null);
		}
		// On press a tap sends the named value and returns that result directly;
		// doKeyActionReleased sends the opposite value.
		if(action == Action.KIT_TAP_FALSE || action == Action.KIT_TAP_TRUE)
		{
			
			if(action == Action.KIT_TAP_FALSE)
				return Action.doAction(wv, Action.KIT_TAP_FALSE,keyInfo.getExpression(),null,"",null);
			else
				return Action.doAction(wv, Action.KIT_TAP_TRUE,keyInfo.getExpression(),null,"",null);
		}
		return bReturn;
	}

	// on release, the opposite action of the press is sent
	private boolean doKeyActionReleased(KeyInfo keyInfo, RenvaZa wv)
	{
		bPressed = false;

		int action=keyInfo.getAction();
		// Release acts only for the two tap actions. Every other code does nothing and reports the key
		// as unhandled.
		if(action == Action.KIT_TAP_FALSE || action == Action.KIT_TAP_TRUE)
		{
			if(action == Action.KIT_TAP_FALSE)
				return Action.doAction(wv, Action.KIT_TAP_TRUE,keyInfo.getExpression(),null,"",null);
			else
				return Action.doAction(wv, Action.KIT_TAP_FALSE,keyInfo.getExpression(),null,"",null);
		}
		return false;
	}

	/**
	 * Scans from the highest index down, so when elements overlap the last one added wins. Returns
	 * -1 when no element reports a hit.
	 */
	public int findElement(int x, int y)
	{																							
		for(int i= size()-1; i>=0; i--)
		{
			if(((VisualElem)elementAt(i)).isClicked(x,y))
			{
				return i;			
			}
		}
		return -1;
	}

	/**
	 * Takes the top-left and bottom-right corner of each element as polygon points and returns
	 * their bounds. Rectangles (10,10,50,20) and (100,5,30,30) give x {10,60,100,130} and y
	 * {10,30,5,35}, so the result is (10,5,120,30).
	 */
	public Rectangle getSurroundRect()
	{
		int [] currentPointx;
		int [] currentPointy;
		
		currentPointx = new int[size()*2];
		currentPointy = new int[size()*2];

		Rectangle rect;
					
		for (int i = 0; i <size(); i++)
		{
			 rect = ((VisualElem)elementAt(i)).getSurroundingRect();
			 currentPointx[i*2]=rect.x;
			 currentPointx[i*2+1]=(rect.x)+rect.width;
			 currentPointy[i*2]=rect.y;
			 currentPointy[i*2+1]=(rect.y)+rect.height;	
		}
		Polygon p = new Polygon(currentPointx,currentPointy,(size()*2));
		return p.getBounds();
	}

	/**
	 * Anchored at the origin and sized by m_pSize, which comes from the size attribute or
	 * removeMaster.
	 */
	public Rectangle getBounds()
	{
		return new Rectangle(0, 0, m_pSize.x, m_pSize.y);
	}

	/**
	 * Returns the index of the only selected element, -1 when none is selected, and -2 as soon as
	 * a second selected element is found.
	 */
	public int getSingleSelection() 
	{
		int idx = -1;
		for(int i= size()-1; i>=0; i--)
		{
			if(((VisualElem) (elementAt(i))).isSelected())
			{
				if(idx >= 0)
				{
					return -2;
				}
				idx = i;
			}
		}
		return idx;
	}

	public void selectAll(boolean bSelect)
	{
		for(int i= 0; i<size(); i++)
		{
			((VisualElem)(elementAt(i))).setSelected(bSelect,false);
		}
	}

	/**
	 * Clears every selection first. With nSel of -1 it selects the first element that has input,
	 * or the last when going backward, and returns -1 if there is none. Otherwise the element at
	 * nSel chooses the next index, given this list.
	 */
	public int selectNextElement(int nSel, boolean bBackward)
	{
		selectAll(false);

		if(nSel == -1)
		{
			int iNewSel = -1;	
			if(bBackward)
			{
				for (int i = size()-1; i>=0; i--)
				{                            
					if(((VisualElem)elementAt(i)).hasInput())
					{
						iNewSel = i;
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i<size(); i++)
				{                      
					if(((VisualElem)elementAt(i)).hasInput())
					{
						iNewSel = i;
						break;						
					}
				}
			}
			if(iNewSel > -1)
			{												  
				((VisualElem)elementAt(iNewSel)).setSelected(true,bBackward);
			}	
			return iNewSel;
		}
		int iNewSel = ((VisualElem)elementAt(nSel)).selectNextElement(this, nSel, bBackward);

		// When the selection left a VisualReference, its inner selection is reset so that it does
		// not stay highlighted.
		if( nSel > -1 && 
			nSel != iNewSel &&
			(elementAt(nSel) instanceof VisualReference))
		{
			VisualReference ref=(VisualReference) elementAt(nSel);
			ref.ResetSelection();
		}

		return iNewSel;
	}

	/**
	 * Returns null for positions at or past the end instead of throwing.
	 */
	public VisualElem getVisualElem(int nPos)
	{
		if(nPos < size())
		{
			return (VisualElem)elementAt(nPos);
		}
		return null;
	}


	/**
	 * PRESSED on an element records its index and also reaches that element through the last
	 * branch. RELEASED goes to the recorded element even if the pointer has moved off it, and the
	 * record is then cleared. A RELEASED with nothing recorded, and any other message, goes to the
	 * element under the pointer, if there is one.
	 */
	public boolean handleMouseOnline(RenvaZa wv, int iMessage,int x, int y, String stInitText)
	{	


		int nElem = findElement(x,y);	

		boolean bReturn = false;

		// a button-up message goes to the element that received the button-down
		if( iMessage == RenvaZa.PRESSED && nElem >= 0)
		{
			m_iButtonUpMessageTargetElemNr = nElem;
		}

		if( iMessage == RenvaZa.CLICKED && nElem >= 0)
		{
			bReturn = ((VisualElem) elementAt(nElem)).handleMouseOnline(wv,iMessage,x,y, stInitText); 
		}
		else if(iMessage == RenvaZa.RELEASED && m_iButtonUpMessageTargetElemNr >= 0)
		{
			bReturn = ((VisualElem) elementAt(m_iButtonUpMessageTargetElemNr)).handleMouseOnline(wv,iMessage,x,y, stInitText); 
			m_iButtonUpMessageTargetElemNr = -1;
		}
		else if(nElem >= 0)
		{                


			bReturn = ((VisualElem) elementAt(nElem)).handleMouseOnline(wv,iMessage,x,y, stInitText); 
		}

		return bReturn;
	}

	public boolean hasLoginElement()
	{
		for(int i= 0; i<this.size(); i++)
		{
			if(((VisualElem)(this.elementAt(i))).isLoginElement())
				return true;
		}
		return false;
	}

	public void invalidateAllElements()
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)(this.elementAt(i))).invalidate();
		}
	}

	/**
	 * Moves each element by the same amount; m_pSize is left unchanged.
	 */
	public void offset(int xOffset, int yOffset)
	{
		for(int i= 0; i<this.size(); i++)
		{
			((VisualElem)(this.elementAt(i))).offset(xOffset,yOffset);
		}
	}

	/**
	 * Values for m_nLanguageState, set by setAttribute according to which language file was
	 * loaded.
	 */
	public static final int NO_LANGUAGE_FILE =0;
	public static final int VIS_LANGUAGE_FILE=1;
	public static final int TLT_LANGUAGE_FILE=2;
	public static final int DYNAMIC_TEXT_FILE	=3;

}
