package renvaza.visual;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.expression.Constant;
import renvaza.expression.ExpressionType;
import renvaza.expression.Placeholder;
import renvaza.expression.Variable;
import renvaza.util.Action;
import renvaza.util.Actionlist;
import renvaza.util.UtilFunctions;

/** Provides a base-class for all the elements which could be used in a VisualList */

public abstract class VisualElem {

    public static final double  VIS_SCALEFACTOR = 1000.0;

    /**
     * Windows-style font weights; createFont compares the weight only against FW_BOLD, so only
     * exactly 700 gives a bold font, and heavier weights such as 800 stay plain.
     */
    public static final int FW_THIN = 100;
    public static final int FW_EXTRALIGHT = 200;
    public static final int FW_LIGHT = 300;
    public static final int FW_NORMAL = 400;
    public static final int FW_MEDIUM = 500;
    public static final int FW_SEMIBOLD = 600;
    public static final int FW_BOLD = 700;
    public static final int FW_EXTRABOLD = 800;
    public static final int FW_HEAVY = 900;

    /**
     * Size of m_nSecurityLevel, which is indexed by OnlineLayer.getCurrentUserLevel(); the
     * access-levels attribute must supply at least this many comma-separated tokens, otherwise
     * StringTokenizer.nextToken throws.
     */
    public static final int NUMOFACCESSLEVELS = 8;
    /**
     * Per-user-level access: setCurrentColors hides the element at PWD_NO_ACCESS, and
     * isInputDisabled refuses input for any level other than PWD_FULL_ACCESS, so read access still
     * shows the element but blocks clicks.
     */
    protected static final int  PWD_FULL_ACCESS = 2;
    protected static final int  PWD_READ_ACCESS = 1;
    protected static final int  PWD_NO_ACCESS = 0;

    /**
     * English month names that formatDate inserts as quoted literals for %b and %B, indexed by the
     * month number minus one.
     */
    private static final String [] s_stShortMonthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
    "Aug", "Sep", "Oct", "Nov", "Dec" };
    private static final String [] s_stMonthNames = { "January", "February", "March", "April", "May", "June", "July",
    "August", "September", "October", "November", "December" };
    /**
     * Compared with the output of SimpleDateFormat "EEE" to find the weekday index for %w; when no
     * entry matches, the index stays 0.
     */
    private static final String [] s_stWeekNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    /**
     * Text alignment bits read from the text-flags expression: horizontal alignment lives in the
     * mask 0x07 and vertical in 0x38, and setTextFlags reacts only when exactly one bit of a group
     * is set.
     */
    protected static  final int DF_LEFT = 0x0001;
    protected static  final int DF_RIGHT = 0x0002;
    protected static  final int DF_HCENTER= 0x0004;
    protected static  final int DF_TOP = 0x0008;
    protected static  final int DF_BOTTOM = 0x0010;
    protected static  final int DF_VCENTER= 0x0020;

    /**
     * Bits of the font-flags expression: createFont turns ITALIC and BOLD into AWT font styles,
     * and drawText draws UNDERLINE and STRIKEOUT as lines by hand.
     */
    protected static  final int FF_ITALIC = 0x0001;
    protected static  final int FF_BOLD = 0x0002;
    protected static  final int FF_UNDERLINE = 0x0004;
    protected static  final int FF_STRIKEOUT = 0x0008;

    /** used to describe kind of action which could be connected with a mouseclick on a visual element */
    public static final int IT_TOGGLE = 0;
    /**
     * The base getInputType returns only IT_TEXT, IT_NONE or IT_TOGGLE; the other values are not
     * produced in this class.
     */
    public static final int IT_TAP = 1;
    public static final int IT_ZOOM = 2;
    public static final int IT_EXEC = 3;
    public static final int IT_TEXT = 4;
    public static final int IT_NONE = 5;

    /**
     * Values of m_nTextInputType: TI_TEXT opens an inline text field, TI_NUMPAD panel 1 and
     * TI_KEYPAD panel 2; any other value opens nothing for a text-input element.
     */
    protected static final int  TI_TEXT = 0;
    protected static final int  TI_NUMPAD = 1;
    protected static final int  TI_KEYPAD = 2;

    /**
     * The frame types of drawImage: stretched, aspect ratio kept, or the image's own size.
     */
    protected static final int ANISOTROPIC = 1;
    protected static final int ISOTROPIC = 2;
    /**
     * drawImage uses this unscaled branch for every frame type other than ANISOTROPIC and
     * ISOTROPIC.
     */
    protected static final int STATIC = 3;

    /**
     * Static colours that drawButton uses for the button face and its bevel lines; they are shared
     * by all elements.
     */
    protected static  Color ms_cColorNormal = new Color(0xd4d0c8);

    protected static  Color ms_cColorLightGray = new Color(0x808080);
    protected static  Color ms_cColorDarkGrey = new Color(0x404040);
    protected static  Color ms_cColorWhite = new Color(0xffffff);

    /** contains the current Cursor for this Element, which means with what Cursor this Element has to be marked */
    protected Cursor m_cCursor=null;

    /** true if this element is selected */
    protected boolean m_bSelected=false;

    /** the width of the line */
    protected int m_nLineWidth;
    /**
     * Line width actually used for drawing; setLine recomputes it from m_nLineWidth or the
     * line-width expression and the current Y scale, so it is only valid after setLine has run.
     */
    protected int m_nOnlineLineWidth;

    /** font name ( e.g Arial ) */
    protected String m_stFontName;

    /** the height of the font */
    protected int m_nFontHeight;

    /** font weight ( e.g. bold )
     * 0 - 1000
     */
    protected int m_nFontWeight;

    /** character set */
    protected int m_nFontCharSet;

    /** font has italic style, e.g. <I>italic</I> */
    protected boolean m_bFontItalic;

    /** font has underline style, e.g. <U>underlined</U> */
    protected boolean m_bFontUnderline;

    /** font has strikeout style */
    protected boolean m_bFontStrikeOut;

    /**
     * Alignment keywords: "left", "right" or "center" horizontally and "top", "bottom" or "center"
     * vertically; getTextPosition matches them exactly and returns (0,0) for any other
     * combination.
     */
    protected String m_stTextHorzAlign = "left";
    protected String m_stTextVertAlign = "top";

    /**
     * When true, getInputType reports IT_TEXT and a press opens the input chosen by
     * m_nTextInputType.
     */
    protected boolean m_bEnableTextInput;

    /**
     * Format text with quotes removed and escape pairs resolved; getTextFormat also uses it as a
     * key into m_htExpressions, and the constructor sets it to "" so length checks never see null.
     */
    protected String m_stTextFormat;

    /**
     * Key of the expression whose first variable supplies the value for % fields in the format
     * text and is the target of text input.
     */
    protected String m_stTextDisplay;

    /**
     * Language-file text id, -1 when absent; it builds the lookup keys "<list>.<id>" and
     * "<list>.<id>.tip".
     */
    protected int m_nTextId = -1;

    /** number of the element */
    protected int m_nElemId;

    /** text of the tooltip */
    protected String m_stTooltip;

    /**
     * Like the other m_stExpr* fields, holds an expression's source text, which is also the key of
     * its parsed vector in m_htExpressions; within this class the angle, bound, scale, position
     * and edge keys are only set and copied.
     */
    protected String m_stExprAngle;

    /** downside of the element */
    protected String m_stExprBottom;

    /**
     * Evaluated as a boolean in setCurrentColors; a true result hides the element for that paint.
     */
    protected String m_stExprInvisible;

    /** left border of the element */
    protected String m_stExprLeft;

    protected String m_stExprLowerBound;

    /** right border of the element */
    protected String m_stExprRight;

    protected String m_stExprScale;

    /** the variable which is set while the element is pressed */
    protected String m_stExprTapVar;

    /** if true, the tap variable is set to false while pressed and to true when released */
    protected boolean m_bTapFalse;

    /** this variable decides with which color the element will be printed */
    protected String m_stExprToggleColor;

    /**
     * On release, handleMouseOnline runs a KIT_TOGGLE action on this expression; a non-null value
     * also makes the element count as having input.
     */
    protected String m_stExprToggleVar;

    /** upper border of the element */
    protected String m_stExprTop;

    protected String m_stExprUpperBound;

    /** this is a variable, which describes the position of the element */
    protected String m_stExprXpos;

    /** this is a variable, which describes the position of the element */
    protected String m_stExprYpos;

    /**
     * On release, a KIT_ZOOM action runs on this expression, after all the other release actions.
     */
    protected String m_stExprZoom;

    protected String m_stExecute;

    /** color of the line drawing the element */
    protected Color m_cFrameColor;

    /**
     * Frame colour used while the toggle-colour variable is true and no alarm frame-colour
     * expression is set.
     */
    protected Color m_cAlarmFrameColor;

    /** font color of the element */
    protected Color m_cFontColor;

    /**
     * Static fill colour, white by default, used when no fill-colour expression is set.
     */
    protected Color m_cFillColor;

    protected Color m_cAlarmFillColor;

    /** which color in the shape of the element should be transparent */
    protected Color m_cTransparencyColor;

    /**
     * Set from the has-frame-color attribute, and on each paint from the frame-flags expression,
     * where a result of 0 means true.
     */
    protected boolean m_bHasFrameColor;

    /**
     * Set from the has-inside-color attribute, and on each paint from the fill-flags expression,
     * where a result of 0 means true.
     */
    protected boolean m_bHasInsideColor;

    /** true if the alarm colors are used */
    protected boolean m_bToggleColor;

    /** if this element should be transparent */
    protected boolean m_bTransparent;

    /** false if the element is hidden, and so not visible */
    protected boolean m_bVisible;

    /**
     * Set by the "center" attribute from a "x,y" pair of integers; both tokens must be present or
     * parsing throws.
     */
    protected int center_x;

    protected int center_y;

    /** keeps the aspect ratio when scaling into a frame */
    protected boolean m_bIsoFrame= false;

    /**
     * Access mode for each user level, PWD_FULL_ACCESS for all levels until an access-levels
     * attribute sets it.
     */
    protected int[] m_nSecurityLevel;

    /**
     * Keys of expressions that override static attributes while online; a null or empty key means
     * the static value is used.
     */
    protected String m_stExprInputDisabled;
    protected String m_stExprTooltipDisplay;
    protected String m_stExprTextFlags;
    protected String m_stExprTextColor;
    protected String m_stExprFontHeight;
    protected String m_stExprFontFlags;
    protected String m_stExprFontName;
    protected String m_stExprLineWidth;
    protected String m_stExprFillColor;
    protected String m_stExprFillColorAlarm;
    protected String m_stExprFrameColor;
    protected String m_stExprFrameColorAlarm;
    protected String m_stExprFillFlags;
    protected String m_stExprFrameFlags;

    /**
     * One of the TI_ constants, taken from the text-input-type attribute.
     */
    protected int m_nTextInputType;
    /**
     * Limits passed to the text field or panel; the expressions stored under the fixed keys
     * "text-input-min-expr" and "text-input-max-expr" replace them when they yield a non-empty
     * string.
     */
    protected String m_stTextInputMin;
    protected String m_stTextInputMax;
    protected String m_stTextInputDialogTitle;

    /**
     * Colours resolved for the current paint; setCurrentColors and the colour attributes write
     * them, and subclasses read them when drawing.
     */
    protected Color m_cCurrentFillColor= Color.white;
    protected Color m_cCurrentFrameColor= Color.white;

    /**
     * Actions run on mouse release, after the tap and toggle actions.
     */
    protected Actionlist m_alClickAction;
    /**
     * Set on press and cleared on release, so a second PRESSED without a release does not start
     * the tap action again.
     */
    boolean bPressed;

    /**
     * Maps an expression's source text to its parsed token vector, which Action.doUPN evaluates;
     * entries may also contain Hashtable items, which the loops below skip.
     */
    protected Hashtable m_htExpressions;
    /**
     * Pixel offset added after scaling in every paint helper; it is static and shared by all
     * elements, and pushTrans saves the previous value on offsetStack.
     */
    protected static int XOffset=0;
    protected static int YOffset=0;
    protected static Stack offsetStack=new Stack();

    /**
     * Each axis keeps its scale as a multiplier and a divisor, so the factor is
     * ScaleXMul/ScaleXDiv: pushTrans multiplies both and popTrans divides them back out. For
     * example, a child extent of 50 pixels in a mother extent of 100 gives Mul 50 and Div 100, a
     * factor of 0.5.
     */
    protected static double ScaleXDiv=1;
    protected static double ScaleXMul=1;
    protected static double ScaleYDiv=1;
    protected static double ScaleYMul=1;

    /**
     * Parallel transform used when bInput is true, so mapping input coordinates does not disturb
     * the transform used for painting.
     */
    protected static int XOffsetInput=0;
    protected static int YOffsetInput=0;
    protected static Stack offsetStackInput=new Stack();

    protected static double ScaleXDivInput=1;
    protected static double ScaleXMulInput=1;
    protected static double ScaleYDivInput=1;
    protected static double ScaleYMulInput=1;

    /**
     * One tooltip window shared by all elements; isMe tells which element currently owns it.
     */
    public static ToolTip toolTip= new ToolTip();
    protected VisualList myList;
    /**
     * Static font cache; each entry is a Vector of name, Integer style, Integer size and the Font
     * itself, searched linearly by getFont.
     */
    protected static Vector sm_vFont= new Vector();
    protected static Font s_defaultFont= new Font("Arial", 0, 12);

    /**
     * Dirty flag, true for a new element; getUpdateRects reports the element's bounds and clears
     * it.
     */
    protected boolean m_bUpdateElement= true;
    protected int m_nPaintCount= 0;
    /**
     * Becomes true the first time the element shows %t date text and is never reset here, so
     * isUpdateElement stays true and the element is repainted on every cycle.
     */
    protected boolean m_bTimeDisplay= false;

    protected int MAX_UPDATE_CYCLES= 1;
    protected int m_nTimesToReset= MAX_UPDATE_CYCLES;

    /**
     * Number of paints in which dynamic "%<prefix>" text was not found; after more than 10 misses
     * getTextDisplay shows a fallback text, and visuLoaded resets the count.
     */
    protected int m_nDynamicTextCount= 0;
    protected boolean m_bDynamicTextFirstTime= false;

    /**
     * Optional extra clip shared by all elements; when it is set, drawText limits the right and
     * bottom edges of its text clip to this rectangle.
     */
    protected static Rectangle m_rAddClipRect= null;
    /**
     * Scratch rectangle reused by drawText when it combines the text rectangle with
     * m_rAddClipRect.
     */
    protected static Rectangle m_rElemTextRect= new Rectangle();

    /** the line type of the frame */
    protected int m_nFrameType=0;

    /**
     * Sets the default colours, a line width of 1 and full access for every user level; it also
     * starts the input strings and the format text as "" so the length checks elsewhere never see
     * null.
     */
    public VisualElem( VisualList list ) {
        this.m_htExpressions= new Hashtable();

        this.m_cFrameColor= new Color(0, 0, 0);
        this.m_cAlarmFrameColor= new Color(0, 0, 0);
        this.m_cFillColor= new Color(255, 255, 255);
        this.m_cAlarmFillColor= new Color(255, 255, 255);

        this.m_nLineWidth= 1;
        this.myList= list;
        this.m_bVisible= true;
        this.m_nSecurityLevel= new int[NUMOFACCESSLEVELS];
        for ( int i= 0; i < NUMOFACCESSLEVELS; i++ )
            this.m_nSecurityLevel[i]= PWD_FULL_ACCESS;

        this.m_nTextInputType= 0;
        this.m_stTextInputMin= "";
        this.m_stTextInputMax= "";
        this.m_stTextFormat= "";
        this.m_stTextInputDialogTitle= "";

        this.m_alClickAction= new Actionlist();
    }

    public static ToolTip getToolTip() {
        return toolTip;
    }

    /**
     * Resets the shared paint transform to the identity and empties its offset stack, so no offset
     * or scale left by earlier nesting carries into the next pass.
     */
    public static void clearPushPopOffset() {
        XOffset=0;
        YOffset=0;
        offsetStack.removeAllElements();
        ScaleXDiv=1.0;
        ScaleXMul=1.0;
        ScaleYDiv=1.0;
        ScaleYMul=1.0;
    }

    /**
     * The same reset for the input transform used when mapping input coordinates.
     */
    public static void clearInputPushPopOffset() {
        XOffsetInput=0;
        YOffsetInput=0;
        offsetStackInput.removeAllElements();
        ScaleXDivInput=1.0;
        ScaleXMulInput=1.0;
        ScaleYDivInput=1.0;
        ScaleYMulInput=1.0;
    }

    /**
     * Restarts the dynamic-text miss count, so after the list is loaded again missing translations
     * are again shown as blank for the first paints.
     */
    public void visuLoaded() {
        m_nDynamicTextCount= 0;
        m_bDynamicTextFirstTime= false;
    }

    public void visuUnloaded() {
    }

    /**
     * This function have to be implemented from the derived Classes. It mostly uses the graphic object paint!
     */
    public abstract void paint( Graphics g, OnlineLayer onlineLayer, VisualGroup myGroup, Vector vVisList );

    public abstract void paintSelection( Graphics g, OnlineLayer onlineLayer );

    public abstract Rectangle getSurroundingRect();

    /**
     * Calls setLine first so m_nOnlineLineWidth is current, then makes the rectangle's width and
     * height positive and widens it by the line width plus one on every side. Example: bounds
     * (10,10,20,5) with a width of 2 give nLine 3 and (7,7,26,11).
     */
    public Rectangle getSurroundingRectWithLine() {
        this.setLine();
        Rectangle rResult= this.getSurroundingRect();
        this.normalize(rResult);
        int nLine= this.m_nOnlineLineWidth + 1;
        this.moveRect(rResult, -nLine, -nLine, 2 * nLine, 2 * nLine);
        return rResult;
    }

    public abstract Rectangle getOldNewSurroundingRect();

    public abstract Object clone();

    /**
     * Reads the int as blue in the high byte, green in the middle and red in the low byte: it
     * keeps the last six hex digits, pads to six and swaps the outer pairs. Example: 0x0000FF
     * becomes "0000ff", which gives Color(255,0,0).
     */
    protected Color getColorFromInt( int nColor ) {
        String stValue= Integer.toHexString(nColor);
        int nLen= stValue.length();
        if ( nLen > 6 ) {
            stValue= stValue.substring(nLen - 6, nLen);
        }

        for ( int i= 6 - nLen; i > 0; i-- ) {
            stValue= "0" + stValue;
        }

        int[] colors= new int[3];
        for ( int i= 0; i < 3; i++ ) {
            colors[i]= getIntFromHexString(stValue.substring(i * 2, (i * 2) + 2).toLowerCase());
        }
        return new Color(colors[2], colors[1], colors[0]);
    }

    /**
     * Parses lowercase hex digits only; any other character, including an uppercase letter, makes
     * the whole result 0, and an empty string also gives 0. Example: "1f" gives 31.
     */
    public static int getIntFromHexString( String stHex ) {
        int chr;
        int result= 0;
        int end= stHex.length();

        for ( int i= 0; i < end; i++ ) {
            chr= stHex.charAt(i);

            if ( chr >= '0' && chr <= '9' ) {
                result= result * 16 + ( chr - '0' );
            } else if ( chr >= 'a' && chr <= 'f' ) {
                result= result * 16 + ( chr - 'a' + 10 );
            } else {
                return 0;
            }
        }
        return result;
    }

    public boolean isDragged( int x, int y, RenvaZa wv ) {
        return false;
    }

    public void setCursor( Cursor cursor ) {
        this.m_cCursor= cursor;
    }

    /**
     * Text input takes precedence: an element with text input reports IT_TEXT even when it also
     * has tap, toggle, zoom or click actions.
     */
    public int getInputType() {

        // if the element input is text, then return this type
        if ( this.m_bEnableTextInput ) {
            return IT_TEXT;
        }
        // if the element has no actions, then return no input
        if ( this.m_stExprTapVar == null && this.m_stExprToggleVar == null && this.m_stExprZoom == null && !this.m_alClickAction.hasAction() ) {
            return IT_NONE;
        }

        // else return the toggle (click action) type
        return IT_TOGGLE;
    }

    /**
     * The cursor is computed on first use and cached, so a later change to the input settings is
     * not seen until setCursor(null) clears the cache.
     */
    public Cursor getCursor() {
        if ( this.m_cCursor == null ) {
            if ( this.getInputType() == IT_TEXT ) {
                this.m_cCursor= Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
            } else if ( this.getInputType() != IT_NONE ) {
                this.m_cCursor= Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            } else {
                this.m_cCursor= Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            }
        }
        return this.m_cCursor;
    }

    /**
     * Hit test against getSurroundingRect in the element's own coordinates, without the shared
     * scale or offset.
     */
    protected boolean elementContains( int x, int y ) {
        return (this.getSurroundingRect()).contains(x, y);
    }

    /**
     *  shows or hides the tooltip of this element when the mouse is moved
     */
    public boolean isMoved( int x, int y, int xOrg, int yOrg, RenvaZa wv ) {
        // x and y are used for the hit test, while xOrg and yOrg place the tooltip 20 pixels below
        // and right of the mouse; the method returns true whenever the mouse is over a visible
        // element, even when it has no tooltip.
        if ( !this.m_bVisible ) {
            return false;
        }
        if ( this.elementContains(x, y) ) {
            // A tooltip-display expression replaces the static tooltip text on each move.
            if ( this.m_stExprTooltipDisplay != null && this.m_stExprTooltipDisplay.length() > 0 ) {
                this.m_stTooltip= this.getExpressionAsString(this.m_stExprTooltipDisplay);
            }

            if ( this.m_stTooltip != null && this.m_stTooltip.length() > 0 ) {
                // When this element already owns the tooltip it is disposed before init, so the
                // window is rebuilt at the new mouse position.
                if ( this.toolTip.isMe(this) ) {
                    this.toolTip.dispose();
                }
                this.toolTip.init(this.m_stTooltip, new Point(xOrg + 20, yOrg + 20), this);
            } else {
                this.toolTip.dispose();
            }
            return true;
        }
        // Leaving the element closes the tooltip only if this element owns it, so another
        // element's tooltip stays open.
        if ( this.toolTip != null && this.toolTip.isMe(this) ) {
            this.toolTip.dispose();
        }
        return false;
    }

    /**
     *  sets an attribute with a starting value; does nothing by default
     */
    public void setStartAttribute( String stName, String stValue ) {
    }

    /**
     * Names are matched ignoring case and unknown names are ignored. Integer values are parsed
     * with Integer, so a bad number throws, except for text-id; Boolean values are true only for
     * "true" in any case, and anything else gives false.
     */
    public void setAttribute( String stName, String stValue ) {
        if ( stName.equalsIgnoreCase("line-width") ) {
            m_nLineWidth= new Integer(stValue).intValue();
        } else if ( stName.equalsIgnoreCase("text-format") ) {
            // Surrounding quotes are removed first, then unmask resolves the doubled escape
            // characters.
            this.m_stTextFormat= this.unmask(this.readString(stValue));
        } else if ( stName.equalsIgnoreCase("text-display") ) {
            m_stTextDisplay= this.readString(stValue);
        } else if ( stName.equalsIgnoreCase("tooltip") ) {
            m_stTooltip= this.readString(stValue);
        } else if ( stName.equalsIgnoreCase("text-align-horz") ) {
            m_stTextHorzAlign= stValue;
        } else if ( stName.equalsIgnoreCase("text-align-vert") ) {
            m_stTextVertAlign= stValue;
        } else if ( stName.equalsIgnoreCase("frame-color") ) {
            // The current colour is set too, so an element painted before setCurrentColors runs
            // still uses the configured colour.
            m_cFrameColor= UtilFunctions.readColor(stValue);
            m_cCurrentFrameColor= m_cFrameColor;
        } else if ( stName.equalsIgnoreCase("fill-color") ) {
            m_cFillColor= UtilFunctions.readColor(stValue);
            m_cCurrentFillColor= m_cFillColor;
        } else if ( stName.equalsIgnoreCase("frame-color-alarm") ) {
            m_cAlarmFrameColor= UtilFunctions.readColor(stValue);
        } else if ( stName.equalsIgnoreCase("fill-color-alarm") ) {
            m_cAlarmFillColor= UtilFunctions.readColor(stValue);
        } else if ( stName.equalsIgnoreCase("font-color") ) {
            m_cFontColor= UtilFunctions.readColor(stValue);
        } else if ( stName.equalsIgnoreCase("transparency-color") ) {
            m_cTransparencyColor= UtilFunctions.readColor(stValue);
        } else if ( stName.equalsIgnoreCase("text-id") ) {
            try {
                m_nTextId= new Integer(stValue).intValue();
            } catch ( Exception ex ) {
                m_nTextId= -1;
            }
        } else if ( stName.equalsIgnoreCase("elem-id") ) {
            m_nElemId= new Integer(stValue).intValue();
        } else if ( stName.equalsIgnoreCase("has-frame-color") ) {
            m_bHasFrameColor= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("has-inside-color") ) {
            m_bHasInsideColor= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("expr-xpos") ) {
            m_stExprXpos= stValue;
        } else if ( stName.equalsIgnoreCase("expr-ypos") ) {
            m_stExprYpos= stValue;
        } else if ( stName.equalsIgnoreCase("expr-top") ) {
            m_stExprTop= stValue;
        } else if ( stName.equalsIgnoreCase("expr-bottom") ) {
            m_stExprBottom= stValue;
        } else if ( stName.equalsIgnoreCase("expr-left") ) {
            m_stExprLeft= stValue;
        } else if ( stName.equalsIgnoreCase("expr-right") ) {
            m_stExprRight= stValue;
        } else if ( stName.equalsIgnoreCase("expr-scale") ) {
            m_stExprScale= stValue;
        } else if ( stName.equalsIgnoreCase("expr-angle") ) {
            m_stExprAngle= stValue;
        } else if ( stName.equalsIgnoreCase("expr-invisible") ) {
            m_stExprInvisible= stValue;
        } else if ( stName.equalsIgnoreCase("expr-lower-bound") ) {
            m_stExprLowerBound= stValue;
        } else if ( stName.equalsIgnoreCase("expr-toggle-color") ) {
            m_stExprToggleColor= stValue;
        } else if ( stName.equalsIgnoreCase("expr-tap-var") ) {
            m_stExprTapVar= stValue;
        } else if ( stName.equalsIgnoreCase("tap-false") ) {
            m_bTapFalse= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("expr-toggle-var") ) {
            m_stExprToggleVar= stValue;
        } else if ( stName.equalsIgnoreCase("expr-upper-bound") ) {
            m_stExprUpperBound= stValue;
        } else if ( stName.equalsIgnoreCase("expr-xpos") ) {
            m_stExprXpos= stValue;
        } else if ( stName.equalsIgnoreCase("expr-ypos") ) {
            m_stExprYpos= stValue;
        } else if ( stName.equalsIgnoreCase("expr-zoom") ) {
            m_stExprZoom= stValue;
        } else if ( stName.equalsIgnoreCase("font-name") ) {
            m_stFontName= stValue;
        } else if ( stName.equalsIgnoreCase("font-height") ) {
            // 0 becomes 11 and a negative height becomes its absolute value, so "-13" gives 13.
            m_nFontHeight= new Integer(stValue).intValue();
            if ( m_nFontHeight == 0 ) {
                m_nFontHeight= 11;
            }
            if ( m_nFontHeight < 0 ) {
                m_nFontHeight= Math.abs(m_nFontHeight);
            }
        } else if ( stName.equalsIgnoreCase("font-weight") ) {
            m_nFontWeight= new Integer(stValue).intValue();
        } else if ( stName.equalsIgnoreCase("font-char-set") ) {
            m_nFontCharSet= new Integer(stValue).intValue();
        } else if ( stName.equalsIgnoreCase("font-italic") ) {
            m_bFontItalic= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("font-underline") ) {
            m_bFontUnderline= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("font-strike-out") ) {
            m_bFontStrikeOut= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("enable-text-input") ) {
            m_bEnableTextInput= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("transparent") ) {
            m_bTransparent= new Boolean(stValue).booleanValue();
        } else if ( stName.equalsIgnoreCase("center") ) {
            StringTokenizer st= new StringTokenizer(stValue, ",");
            this.center_x= new Integer(st.nextToken()).intValue();
            this.center_y= new Integer(st.nextToken()).intValue();

        } else if ( stName.equalsIgnoreCase("access-levels") ) {
            // Each of the NUMOFACCESSLEVELS tokens must be "rw", "r" or "-", for example
            // "rw,r,-,rw,rw,rw,rw,rw"; an unknown token leaves that level as it was.
            StringTokenizer st= new StringTokenizer(stValue, ",");
            for ( int i= 0; i < NUMOFACCESSLEVELS; i++ ) {
                String stTmp= st.nextToken();
                if ( stTmp.equals("rw") ) {
                    this.m_nSecurityLevel[i]= PWD_FULL_ACCESS;
                } else if ( stTmp.equals("r") ) {
                    this.m_nSecurityLevel[i]= PWD_READ_ACCESS;
                } else if ( stTmp.equals("-") ) {
                    this.m_nSecurityLevel[i]= PWD_NO_ACCESS;
                }
            }
        } else if ( stName.equalsIgnoreCase("expr-input-disabled") ) {
            this.m_stExprInputDisabled= stValue;
        } else if ( stName.equalsIgnoreCase("expr-tooltip-display") ) {
            this.m_stExprTooltipDisplay= stValue;
        } else if ( stName.equalsIgnoreCase("expr-text-flags") ) {
            this.m_stExprTextFlags= stValue;
        } else if ( stName.equalsIgnoreCase("expr-text-color") ) {
            this.m_stExprTextColor= stValue;
        } else if ( stName.equalsIgnoreCase("expr-font-height") ) {
            this.m_stExprFontHeight= stValue;
        } else if ( stName.equalsIgnoreCase("expr-font-flags") ) {
            this.m_stExprFontFlags= stValue;
        } else if ( stName.equalsIgnoreCase("expr-font-name") ) {
            this.m_stExprFontName= stValue;
        } else if ( stName.equalsIgnoreCase("expr-line-width") ) {
            this.m_stExprLineWidth= stValue;
        } else if ( stName.equalsIgnoreCase("expr-fill-color") ) {
            this.m_stExprFillColor= stValue;
        } else if ( stName.equalsIgnoreCase("expr-fill-color-alarm") ) {
            this.m_stExprFillColorAlarm= stValue;
        } else if ( stName.equalsIgnoreCase("expr-frame-color") ) {
            this.m_stExprFrameColor= stValue;
        } else if ( stName.equalsIgnoreCase("expr-frame-color-alarm") ) {
            this.m_stExprFrameColorAlarm= stValue;
        } else if ( stName.equalsIgnoreCase("expr-fill-flags") ) {
            this.m_stExprFillFlags= stValue;
        } else if ( stName.equalsIgnoreCase("expr-frame-flags") ) {
            this.m_stExprFrameFlags= stValue;
        } else if ( stName.equalsIgnoreCase("text-input-type") ) {
            this.m_nTextInputType= new Integer(stValue).intValue();
        } else if ( stName.equalsIgnoreCase("text-input-min") ) {
            this.m_stTextInputMin= stValue;
        } else if ( stName.equalsIgnoreCase("text-input-max") ) {
            this.m_stTextInputMax= stValue;
        } else if ( stName.equalsIgnoreCase("text-input-dialog-title") ) {
            this.m_stTextInputDialogTitle= stValue;
        }
    }

    /**
     * The base class ignores bBackward; subclasses with sub-elements can use it to choose which
     * end to select.
     */
    public void setSelected( boolean bSelect, boolean bBackward ) {
        this.m_bSelected= bSelect;
    }

    public boolean isSelected() {
        return this.m_bSelected;
    }

    /**
     * Simulates a press or release without mouse coordinates; the -1,-1 pair makes text input use
     * the centre of the element. The result is always true.
     */
    public boolean handleKeyboardActivateClick( boolean bUp, String stInit ) {
        this.handleMouseOnline(RenvaZa.getInstance(), bUp ? RenvaZa.RELEASED : RenvaZa.PRESSED, -1, -1, stInit);
        return true;
    }

    /**
     * Gives the element a chance to move focus inside itself first. Otherwise it walks the list in
     * a circle from nOwnNumber, backward or forward, until an element with hasInput is found, and
     * selects it. It returns the new index, or -1 when the walk ends back at the starting index.
     * Forward with nOwnNumber -1 and five elements, it checks indexes 0 to 4.
     */
    public int selectNextElement( VisualList vl, int nOwnNumber, boolean bBackward ) {

        // check on visual elements which have input
        VisualElem pviselem= null;
        int nNext= 0;
        int nToSelect= -1;
        if ( this.SelectNextSubElement(bBackward) ) {
            return nOwnNumber;
        }

        if ( bBackward ) {
            nNext= nOwnNumber;
            do {
                // Stepping backward from index 0, or from an index outside the list, wraps to the
                // last element.
                if ( nNext <= vl.size() - 1 && nNext > 0 ) {
                    nNext--;
                } else {
                    nNext= vl.size() - 1;
                }
                pviselem= vl.getVisualElem(nNext);
                if ( pviselem.hasInput() ) {
                    nToSelect= nNext;
                    break;
                }
            } while ( nNext != nOwnNumber );
        } else {

            // if no element is selected then start at the first element. else start at the selected one
            nNext= nOwnNumber;
            int nBreak;

            // With no current selection the walk stops after the last element, so every element
            // gets one check.
            if ( nOwnNumber == -1 ) {
                nBreak= vl.size() - 1;
            } else {
                nBreak= nOwnNumber;
            }
            do {
                // Stepping past the last element wraps to 0.
                if ( nNext >= vl.size() - 1 ) {
                    nNext= 0;
                } else {
                    nNext++;
                }
                pviselem= vl.getVisualElem(nNext);
                if ( pviselem.hasInput() ) {
                    nToSelect= nNext;
                    break;
                }
            } while ( nNext != nBreak );
        }
        if ( nToSelect != -1 ) {
            vl.getVisualElem(nToSelect).setSelected(true, bBackward);
        }
        if ( nNext == nOwnNumber ) { // nothing found
            return -1;
        } else {
            return nToSelect;
        }
    }

    /**
     * Hook for elements with sub-elements: it returns true when focus moved inside the element,
     * and selectNextElement then keeps nOwnNumber.
     */
    public boolean SelectNextSubElement( boolean bBackward ) {
        return false;
    }

    /**
     * Removes one pair of surrounding double quotes, so "\"abc\"" gives abc; a string without them
     * is returned as is.
     */
    public String readString( String stValue ) {

        // if the string is quoted then remove the quotes
        if ( stValue.startsWith("\"") && stValue.endsWith("\"") ) {
            return stValue.substring(1, stValue.length() - 1);
        }
        // else return the String
        else {
            return stValue;
        }
    }

    /**
     * A missing expression, a null result or a null value all give ""; other values use their
     * toString, so a Double 3.0 gives "3.0".
     */
    protected String getExpressionAsString( String stExpr ) {

        // get the expression from the Hashtable
        Vector v= (Vector) this.m_htExpressions.get(stExpr);
        if ( v == null ) {
            return "";
        }

        // evaluate the expression and return its value as String
        ExpressionType et= Action.doUPN(v);
        if ( et == null ) {
            return "";
        } else {
            Object obj= et.getValue();
            if ( obj == null ) {
                return "";
            } else {
                return obj.toString();
            }
        }
    }

    /**
     * A number is true only when its int part is 1, so 1.7 is true and 2 is false; a missing
     * expression, null or any other type gives false.
     */
    protected boolean getExpressionAsBoolean( String stExpr ) {

        // get the expression from the Hashtable
        Vector v= (Vector) this.m_htExpressions.get(stExpr);
        if ( v == null ) {
            return false;
        }

        // evaluate the expression and return its value as boolean
        ExpressionType et= Action.doUPN(v);
        if ( et == null ) {
            return false;
        } else {
            Object obj= et.getValue();
            if ( obj == null ) {
                return false;
            } else {
                if ( obj instanceof Double ) {
                    return ( (Number) obj ).intValue() == 1;
                } else if ( obj instanceof Long ) {
                    return ( (Number) obj ).intValue() == 1;
                } else if ( obj instanceof Integer ) {
                    return ( (Number) obj ).intValue() == 1;
                } else if ( obj instanceof Boolean ) {
                    return ( (Boolean) obj ).booleanValue();
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Doubles are cut toward zero, so -2.9 gives -2; Boolean gives 0 or 1, and a missing
     * expression, null or any other type gives 0.
     */
    protected int getExpressionAsInt( String stExpr ) {

        // get the expression from the hashtable
        Vector v= (Vector) this.m_htExpressions.get(stExpr);
        if ( v == null ) {
            return 0;
        }

        // evaluate the expression and return its value as int
        ExpressionType et= Action.doUPN(v);
        if ( et == null ) {
            return 0;
        } else {
            Object obj= et.getValue();
            if ( obj == null ) {
                return 0;
            } else {
                if ( obj instanceof Double ) {
                    return ( (Number) obj ).intValue();
                } else if ( obj instanceof Long ) {
                    return ( (Number) obj ).intValue();
                } else if ( obj instanceof Integer ) {
                    return ( (Number) obj ).intValue();
                } else if ( obj instanceof Boolean ) {
                    if ( !( (Boolean) obj ).booleanValue() ) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * A single Constant token returns its literal text without being evaluated; every other case
     * goes through getExpressionAsString.
     */
    protected String getExpressionAsStringWithoutChangingConstants( String stExpr ) {

        // if the expression constant then return the string without changed constant
        Vector v= (Vector) this.m_htExpressions.get(stExpr);
        if ( v != null ) {
            if ( ( v.size() == 1 ) && ( v.elementAt(0) instanceof Constant ) ) {
                return ( (Constant) ( v.elementAt(0) ) ).getLiteralValue();
            }
        }
        // else return the string
        return this.getExpressionAsString(stExpr);
    }

    /**
     * Resolves the per-paint state. It starts each call visible and out of alarm, so earlier
     * results do not stick. It picks normal or alarm colours from the toggle-colour variable, each
     * from its expression or its static value, and reads the fill and frame flags. Then the
     * invisible expression, the frame type, the user's access level and the dynamic-text language
     * check adjust m_bVisible. VisualButton skips the colour and flag part entirely.
     */
    public void setCurrentColors( OnlineLayer onlineLayer ) {
        this.m_bVisible= true;
        this.m_bToggleColor= false;

        // check if there is a toggle color expression
        if ( !( this instanceof VisualButton ) ) {
            if ( this.m_stExprToggleColor != null && this.m_stExprToggleColor.length() > 0 ) {
                // As in getTextDisplay, the toggle expression must be a single variable or
                // placeholder.
                this.m_bToggleColor= RenvaZa.getOnlineLayer().getVarLocation(Action.getFirstVariable((Vector) this.m_htExpressions.get(this.m_stExprToggleColor))).getBoolValue();
                if ( this.m_bToggleColor == false ) {

                    // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                    if ( this.m_stExprFillColor != null && this.m_stExprFillColor.length() > 0 ) {
                        // The expression's int result is read as a colour through getColorFromInt.
                        this.m_cCurrentFillColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFillColor));
                    } else {
                        this.m_cCurrentFillColor= this.m_cFillColor;
                    }

                    // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                    if ( this.m_stExprFrameColor != null && this.m_stExprFrameColor.length() > 0 ) {
                        this.m_cCurrentFrameColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFrameColor));
                    } else {
                        this.m_cCurrentFrameColor= this.m_cFrameColor;
                    }
                } else {

                    // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                    if ( this.m_stExprFillColorAlarm != null && this.m_stExprFillColorAlarm.length() > 0 ) {
                        this.m_cCurrentFillColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFillColorAlarm));
                    } else {
                        this.m_cCurrentFillColor= this.m_cAlarmFillColor;
                    }

                    // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                    if ( this.m_stExprFrameColorAlarm != null && this.m_stExprFrameColorAlarm.length() > 0 ) {
                        this.m_cCurrentFrameColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFrameColorAlarm));
                    } else {
                        this.m_cCurrentFrameColor= this.m_cAlarmFrameColor;
                    }
                }
            } else {

                // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                if ( this.m_stExprFillColor != null && this.m_stExprFillColor.length() > 0 ) {
                    this.m_cCurrentFillColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFillColor));
                } else {
                    this.m_cCurrentFillColor= this.m_cFillColor;
                }

                // makes sure the color is set, else a standard color is used so that the color don't remains the same as the last one
                if ( this.m_stExprFrameColor != null && this.m_stExprFrameColor.length() > 0 ) {
                    this.m_cCurrentFrameColor= getColorFromInt(this.getExpressionAsInt(this.m_stExprFrameColor));
                } else {
                    this.m_cCurrentFrameColor= this.m_cFrameColor;
                }
            }

            // A flag result of 0 means the fill is drawn; any other value turns it off.
            if ( this.m_stExprFillFlags != null && this.m_stExprFillFlags.length() > 0 ) {
                this.m_bHasInsideColor= ( this.getExpressionAsInt(this.m_stExprFillFlags) == 0 );
            }
            if ( this.m_stExprFrameFlags != null && this.m_stExprFrameFlags.length() > 0 ) {
                this.m_bHasFrameColor= ( this.getExpressionAsInt(this.m_stExprFrameFlags) == 0 );
            }
        }

        if ( this.m_stExprInvisible != null && this.m_stExprInvisible.length() > 0 ) {
            boolean bInvisible= this.getExpressionAsBoolean(this.m_stExprInvisible);

            // if invisible is true then set the visibility of the element to off
            if ( bInvisible ) {
                this.m_bVisible= false;
            }
        }

        // The same frame-flags result also becomes m_nFrameType, the line style that drawRect
        // passes to UtilFunctions.drawLine.
        if ( this.m_stExprFrameFlags != null && this.m_stExprFrameFlags.length() > 0 ) {
            this.m_nFrameType=this.getExpressionAsInt(this.m_stExprFrameFlags);
        }

        // if the security level for the current user of the element is to low the set visibility to off
        int nUserLevel= OnlineLayer.getCurrentUserLevel();
        if ( this.m_nSecurityLevel[nUserLevel] == PWD_NO_ACCESS ) {
            this.m_bVisible= false;
        }

        // hide the dynamic text if there is no language for it
        if ( VisualList.m_bHasDynamicText && VisualList.m_bHideElements ) {
            String text= this.getTextFormat();
            if ( text != null && text.length() > 0 && text.indexOf("%<") >= 0 && this.m_stTextDisplay != null && this.m_htExpressions != null ) {

                // get the value of the id
                ExpressionType obj= Action.doUPN((Vector) this.m_htExpressions.get(this.m_stTextDisplay));
                if ( obj != null && obj.getValue() != null ) {
                    this.m_bVisible= false;
                    // get the id
                    int nIndex= text.indexOf("%<");
                    // get the language
                    String language= OnlineLayer.getCurrentLanguage().trim();
                    // get the prefix
                    String stPrefix= text.substring(nIndex + 2, text.indexOf(">", nIndex));
                    // get the id out of the variable
                    String stId= obj.getValue().toString();

                    // if the sid is not empty try the get the text from the language file
                    Hashtable htPrefixHashtables= OnlineLayer.getCurrentVisualList().getPrefixHashtables();
                    if ( htPrefixHashtables != null ) {
                        Hashtable htPrefix= (Hashtable) htPrefixHashtables.get(stPrefix.toLowerCase());
                        if ( htPrefix != null ) {
                            Hashtable htLanguage= (Hashtable) htPrefix.get(stId);
                            if ( htLanguage != null ) {

                                // get the translated text
                                String stText= (String) htLanguage.get(language);
                                // if there is a text in the current language the element stays visible
                                if ( stText != null ) {
                                    this.m_bVisible= true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** functions which returns the personal Actionlist */
    public Actionlist getActionList() {
        return this.m_alClickAction;
    }

    /**
     * The horizontal and vertical groups are decoded separately. Example: 0x24 gives a horizontal
     * "center" from 0x04 and a vertical "center" from 0x20; a group with several bits, such as
     * 0x03, leaves that alignment unchanged.
     */
    protected void setTextFlags() {
        if ( this.m_stExprTextFlags != null && this.m_stExprTextFlags.length() > 0 ) {
            int textFlags= this.getExpressionAsInt(this.m_stExprTextFlags);

            int sw= textFlags & 0x07; // horizontal alignment
            switch ( sw ) {

                case DF_LEFT:
                    this.m_stTextHorzAlign= "left";
                    break;
                case DF_RIGHT:
                    this.m_stTextHorzAlign= "right";
                    break;
                case DF_HCENTER:
                    this.m_stTextHorzAlign= "center";
                    break;
                default:
            }

            sw= textFlags & 0x38; // vertical alignment
            switch ( sw ) {
                case DF_TOP:
                    this.m_stTextVertAlign= "top";
                    break;
                case DF_BOTTOM:
                    this.m_stTextVertAlign= "bottom";
                    break;
                case DF_VCENTER:
                    this.m_stTextVertAlign= "center";
                    break;
                default:
            }
        }
    }

    /**
     * Scales the rectangle like the other helpers, clips to it, sets the colour and font, splits
     * the display text into lines and draws each line at the position given by getTextPosition.
     * Underline and strikeout are drawn as lines, and the old clip is restored at the end. Without
     * a format text but with a text id, the method only refreshes the tooltip from the language
     * file.
     */
    protected void drawText( Graphics g, OnlineLayer onlLayer, Rectangle r ) {
        if ( this.m_stTextFormat != null && this.m_stTextFormat.length() > 0 ) {
            Rectangle rect= new Rectangle(r);

            // The corners are mapped separately and the size is taken as their difference, the
            // same way fillRect maps its rectangle.
            rect.x= this.RoundInt( ( r.x * ScaleXMul ) / ScaleXDiv + XOffset );
            rect.y= this.RoundInt( ( r.y * ScaleYMul ) / ScaleYDiv + YOffset );
            int x2= this.RoundInt( ( ( r.x + r.width ) * ScaleXMul ) / ScaleXDiv + XOffset );
            int y2= this.RoundInt( ( ( r.y + r.height ) * ScaleYMul ) / ScaleYDiv + YOffset );
            rect.width= x2 - rect.x;
            rect.height= y2 - rect.y;

            // The alignment from the text-flags expression must be applied before the alignment
            // strings are read below.
            this.setTextFlags();

            Shape oldShape= g.getClip();

            // With an extra clip, the right and bottom edges are the smaller of the text
            // rectangle's and m_rAddClipRect's, while the left and top edges come from the text
            // rectangle.
            if ( VisualElem.m_rAddClipRect != null ) {
                VisualElem.m_rElemTextRect.x= rect.x;
                VisualElem.m_rElemTextRect.y= rect.y;
                VisualElem.m_rElemTextRect.width= Math.min(rect.x + rect.width, VisualElem.m_rAddClipRect.x + VisualElem.m_rAddClipRect.width) - VisualElem.m_rElemTextRect.x;
                VisualElem.m_rElemTextRect.height= Math.min(rect.y + rect.height, VisualElem.m_rAddClipRect.y + VisualElem.m_rAddClipRect.height) - VisualElem.m_rElemTextRect.y;
                g.setClip(VisualElem.m_rElemTextRect.x, VisualElem.m_rElemTextRect.y, VisualElem.m_rElemTextRect.width, VisualElem.m_rElemTextRect.height);
            } else {
                g.setClip(rect.x, rect.y, rect.width, rect.height);
            }

            if ( this.m_stExprTextColor != null && this.m_stExprTextColor.length() > 0 ) {
                g.setColor(getColorFromInt(this.getExpressionAsInt(this.m_stExprTextColor)));
            } else {
                g.setColor(this.m_cFontColor);
            }

            g.setFont(this.createFont(null));
            FontMetrics fm= g.getFontMetrics();
            // Line height is 95% of max ascent plus max descent; an ascent of 12 and a descent of
            // 3 give 14.25.
            double maxAscent= ( fm.getMaxAscent() + fm.getMaxDescent() ) * 0.95;
            String textDisplay= this.getTextDisplay(g);

            // Empty tokens are skipped, so "\r\n" acts as one break and blank lines vanish.
            StringTokenizer st= new StringTokenizer(textDisplay, "\n\r", false);

            // Counts the lines after the first; it is used to shift the whole block up for centred
            // or bottom alignment.
            int lines= st.countTokens() - 1;

            if ( this.m_stTextHorzAlign == null ) {
                this.m_stTextHorzAlign= "center";
            }
            if ( this.m_stTextVertAlign == null ) {
                this.m_stTextVertAlign= "center";
            }

            int deltay;

            if ( ( lines >= 1 ) && ( this.m_stTextVertAlign.equals("center") ) ) {
                deltay= ( int ) ( ( maxAscent * lines ) / 2 );
            } else if ( ( lines >= 1 ) && ( this.m_stTextVertAlign.equals("bottom") ) ) {
                deltay= ( int ) ( maxAscent * lines );
            } else {
                deltay= 0;
            }

            int ypos= rect.y;
            while ( st.hasMoreTokens() ) {
                String token= st.nextToken();
                // rect.y moves down one line per token, so each line is placed inside the shifted
                // rectangle.
                Point p= this.getTextPosition(g, rect, token, this.m_stTextHorzAlign, this.m_stTextVertAlign);

                int nWidthToken= fm.stringWidth(token);
                g.drawString(token, p.x, p.y - deltay);

                // use the font flags expression if there is one
                if ( this.m_stExprFontFlags != null && this.m_stExprFontFlags.length() > 0 ) {
                    int FontFlags= this.getExpressionAsInt(this.m_stExprFontFlags);
                    if ( ( FontFlags & FF_UNDERLINE ) > 0 ) {
                        g.drawLine(p.x, p.y - deltay + 2, p.x + nWidthToken, p.y - deltay + 2);
                    }
                    if ( ( FontFlags & FF_STRIKEOUT ) > 0 ) {
                        g.drawLine(p.x, p.y - (int) (maxAscent / 2.0) - deltay + 2, p.x + nWidthToken, p.y - (int) (maxAscent / 2.0) - deltay + 2);
                    }
                } else {
                    if ( this.m_bFontUnderline ) {
                        g.drawLine(p.x, p.y - deltay + 2, p.x + nWidthToken, p.y - deltay + 2);
                    }
                    if ( this.m_bFontStrikeOut ) {
                        g.drawLine(p.x, p.y - (int) (maxAscent / 2.0) - deltay + 2, p.x + nWidthToken, p.y - (int) (maxAscent / 2.0) - deltay + 2);
                    }
                }

                // The running top is cut to an int after each line, so line spacing can differ by
                // a pixel from line to line.
                rect.y= ( int ) ( rect.y + maxAscent );
            }

            g.setClip(oldShape);
        } else if ( this.m_nTextId >= 0 ) {

            int languageState= this.myList.getLanguageState();
            switch ( languageState ) {
                case VisualList.VIS_LANGUAGE_FILE:
                    Hashtable lanMap= this.myList.getLanguages();
                    Hashtable lan= null;
                    String language= OnlineLayer.getCurrentLanguage().trim();
                    // Only the tooltip is refreshed in this branch, from key "<list>.<id>.tip" in
                    // the current language's table.
                    String visuTooltip= this.myList.getName().toLowerCase() + "." + this.m_nTextId + ".tip";

                    if ( lanMap != null ) {
                        lan= (Hashtable) lanMap.get(language);
                    }

                    if ( lan != null ) {
                        String tooltip= (String) lan.get(visuTooltip);
                        this.m_stTooltip= tooltip;
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Resolves escapes in format text, where char 38 is '&' and char 167 is '§': "&&" gives "&",
     * "§§" gives "§" and "§x§" gives x. Example: "a&&b§c§" gives "a&bc". A string without either
     * character is returned unchanged.
     */
    public static String unmask( String stValue ) {
        if ( stValue.indexOf( ( char ) 38 ) < 0 && stValue.indexOf( ( char ) 167 ) < 0 ) {
            return stValue;
        }

        StringBuffer strBuf= new StringBuffer();
        for ( int i= 0; i < stValue.length(); i++ ) {
            if ( stValue.charAt(i) == '&' && stValue.charAt(i + 1) == '&' ) {
                strBuf.append(stValue.charAt(i));
                i++;
            } else if ( stValue.charAt(i) == '\u00a7' && stValue.charAt(i + 1) == '\u00a7' ) {
                strBuf.append(stValue.charAt(i));
                i++;
            } else if ( stValue.charAt(i) == '\u00a7' && stValue.charAt(i + 2) == '\u00a7' ) {
                strBuf.append(stValue.charAt(i + 1));
                i++;
                i++;
            } else {
                strBuf.append(stValue.charAt(i));
            }
        }
        return strBuf.toString();
    }

    /**
     * Resolves the format text through the language state. In state 1 the text of an element with
     * a text id is replaced by "<list>.<textId>", which gives null when the key is missing. In state
     * 2 the first "#key#" is translated where the current language has a text for it.
     */
    protected String getTextFormat() {

        // Requires m_stTextFormat to be non-null, as the constructor ensures; an empty format
        // gives "".
        if ( this.m_stTextFormat.length() <= 0 ) {
            return ( "" );
        }
        String text= "";
        Vector vector= null;

        if ( this.m_htExpressions != null ) {
            // put the text
            vector= ( Vector ) this.m_htExpressions.get(this.m_stTextFormat);
        }
        // When the format text was also stored as an expression, its first token is used instead:
        // a Constant's text or a Placeholder's variable name.
        if ( vector != null ) {
            if ( vector.elementAt(0) instanceof Constant ) {
                text= ( ( Constant ) vector.elementAt(0) ).toString();
            } else if ( vector.elementAt(0) instanceof Placeholder ) {
                text= ( ( Placeholder ) vector.elementAt(0) ).getVariable();
            }
        } else {
            if ( this.m_stTextFormat.length() != 0 ) {
                text= this.m_stTextFormat;
            }
        }
        int languageState= this.myList.getLanguageState();
        switch ( languageState ) {
            case VisualList.VIS_LANGUAGE_FILE:
                Hashtable lanMap= this.myList.getLanguages();
                Hashtable lan= null;
                String language= OnlineLayer.getCurrentLanguage().trim();
                // Example: list "Main" and text id 5 give the keys "main.5" and "main.5.tip".
                String visuText= this.myList.getName().toLowerCase() + "." + this.m_nTextId;
                String visuTooltip= this.myList.getName().toLowerCase() + "." + this.m_nTextId + ".tip";

                if ( lanMap != null ) {
                    lan= (Hashtable) lanMap.get(language);
                }

                // Both the text and the tooltip are replaced by the table entries, which are null
                // when a key is missing.
                if ( lan != null && this.m_nTextId >= 0 ) {
                    text= (String) lan.get(visuText);
                    String tooltip= (String) lan.get(visuTooltip);
                    this.m_stTooltip= tooltip;
                }

                break;
            case VisualList.TLT_LANGUAGE_FILE:
                // The key runs from the first '#' through the next one, so "Temp #t1# high" gives
                // "#t1#"; only that first key is replaced, using the untrimmed current language
                // name.
                if ( text.indexOf("#") >= 0 ) {
                    String currentLanguage= OnlineLayer.getCurrentLanguage();
                    int firstPos= 0;
                    String stKey= text.substring(firstPos = text.indexOf("#"), text.indexOf("#", firstPos + 1) + 1);

                    Hashtable lanMap2= this.myList.getLanguages();
                    Hashtable lan2= null;
                    if ( lanMap2 != null ) {
                        lan2= (Hashtable) lanMap2.get(stKey);
                    }
                    if ( lan2 != null && lan2.get(currentLanguage) != null ) {
                        text= this.replace(text, stKey, (String) lan2.get(currentLanguage));
                    }
                }

                break;
            default:
        }
        return text;
    }

    /**
     * Adds text as a quoted SimpleDateFormat literal. If the pattern already ends with a closing
     * quote, that quote is dropped so the text joins the same literal: "a" then "b" gives "'ab'"
     * instead of "'a''b'", where '' would mean a literal quote.
     */
    private void AppendFormatString( StringBuffer strBuf, String stAppend ) {
        if ( strBuf.length() != 0 && strBuf.charAt(strBuf.length() - 1) == '\'' ) {
            strBuf.setLength(strBuf.length() - 1);
        } else {
            strBuf.append("'");
        }
        strBuf.append(stAppend + "'");

    }

    /**
     * Turns C strftime-style %-codes into a SimpleDateFormat pattern, quotes every other character
     * as a literal, and formats the date; if formatting throws, the raw format string is returned.
     * Example: "%d.%m.%Y" becomes the pattern "dd'.'MM'.'yyyy".
     */
    private String formatDate( Date dDate, String stFormat ) {
        StringBuffer strBuf= new StringBuffer();
        for ( int i= 0; i < stFormat.length(); i++ ) {
            if ( stFormat.charAt(i) == '%' ) {
                if ( stFormat.charAt(i + 1) == 'a' ) {
                    strBuf.append("EEE");
                } else if ( stFormat.charAt(i + 1) == 'A' ) {
                    strBuf.append("EEEEEEEEEE");
                } else if ( stFormat.charAt(i + 1) == 'b' || stFormat.charAt(i + 1) == 'B' ) {
                    // Month names come from the English tables as literals, indexed by the month
                    // number that pattern "M" gives.
                    String tmp= "M";
                    SimpleDateFormat formatter= new SimpleDateFormat(tmp);
                    tmp= formatter.format(dDate);
                    int n= ( new Integer(tmp) ).intValue();
                    if ( stFormat.charAt(i + 1) == 'b' ) {
                        this.AppendFormatString(strBuf, s_stShortMonthNames[n - 1]);
                    } else {
                        this.AppendFormatString(strBuf, s_stMonthNames[n - 1]);
                    }
                } else if ( stFormat.charAt(i + 1) == 'c' ) {
                    strBuf.append("MM/dd/yy HH:mm:ss");
                } else if ( stFormat.charAt(i + 1) == 'd' ) {
                    strBuf.append("dd");
                } else if ( stFormat.charAt(i + 1) == 'H' ) {
                    strBuf.append("HH");
                } else if ( stFormat.charAt(i + 1) == 'I' ) {
                    strBuf.append("hh");
                } else if ( stFormat.charAt(i + 1) == 'j' ) {
                    strBuf.append("D");
                } else if ( stFormat.charAt(i + 1) == 'm' ) {
                    strBuf.append("MM");
                } else if ( stFormat.charAt(i + 1) == 'M' ) {
                    strBuf.append("mm");
                } else if ( stFormat.charAt(i + 1) == 'p' ) {
                    strBuf.append("a");
                } else if ( stFormat.charAt(i + 1) == 'S' ) {
                    strBuf.append("ss");
                } else if ( stFormat.charAt(i + 1) == 'U' ) {
                    String tmp= "w";
                    SimpleDateFormat formatter= new SimpleDateFormat(tmp);
                    try {
                        tmp= formatter.format(dDate);
                        int n= ( new Integer(tmp) ).intValue();

                        this.AppendFormatString(strBuf, ( n - 1 ) + "");
                    } catch ( Exception ex ) {

                        strBuf.append("w");
                    }
                } // Week day number
                else if ( stFormat.charAt(i + 1) == 'w' ) {
                    // The weekday as a number from 0 for Sunday, found by matching the "EEE"
                    // output against s_stWeekNames.
                    String tmp= "EEE";
                    int n= 0;
                    SimpleDateFormat formatter= new SimpleDateFormat(tmp);
                    try {
                        tmp= formatter.format(dDate);
                        for ( int j= 0; j < s_stWeekNames.length; j++ ) {
                            if ( tmp.equals(s_stWeekNames[j]) ) {
                                n= j;
                                break;
                            }
                        }
                        this.AppendFormatString(strBuf, n + "");
                    } catch ( Exception ex ) {
                        strBuf.append("EEE");
                    }

                } else if ( stFormat.charAt(i + 1) == 'W' ) {
                    String tmp= "w";
                    SimpleDateFormat formatter= new SimpleDateFormat(tmp);
                    try {
                        tmp= formatter.format(dDate);
                        int n= ( new Integer(tmp) ).intValue();
                        this.AppendFormatString(strBuf, ( n - 1 ) + "");
                    } catch ( Exception ex ) {
                        strBuf.append("w");
                    }

                } else if ( stFormat.charAt(i + 1) == 'x' ) {
                    //%x	Date representation for current locale
                    strBuf.append("MM/dd/yy");
                } else if ( stFormat.charAt(i + 1) == 'X' ) // %X	Time representation for current locale
                {
                    strBuf.append("HH:mm:ss");
                } else if ( stFormat.charAt(i + 1) == 'y' ) // %y	year without century
                {
                    strBuf.append("yy");
                } else if ( stFormat.charAt(i + 1) == 'Y' ) // %Y	year with century
                {
                    strBuf.append("yyyy");
                } else if ( stFormat.charAt(i + 1) == 'z' || stFormat.charAt(i + 1) == 'Z' ) {
                    //%z	time zone name or abbreviation
                    //%Z	time zone name or no characters if no time zone exists
                    strBuf.append("z");
                } else {
                    // Any other code letter is copied as a literal without the '%', so "%%" gives
                    // "%".
                    this.AppendFormatString(strBuf, stFormat.charAt(i + 1) + "");
                }
                // Skips the code letter just handled.
                i++;
            } else {
                this.AppendFormatString(strBuf, stFormat.charAt(i) + "");
            }
        }
        String tmp= strBuf.toString();
        String stResult= stFormat;
        SimpleDateFormat formatter= new SimpleDateFormat(tmp);

        try {
            stResult= formatter.format(dDate);
        } catch ( Exception ex ) {

            stResult= stFormat;
        }

        return stResult;
    }

    /**
     * Removes single '&' characters and turns "&&" into one '&': "a&b" gives "ab" and "a&&b" gives
     * "a&b".
     */
    private String UnmaskAmpersand( String pszValue ) {
        StringBuffer strBuf= new StringBuffer();
        int nLength= pszValue.length();
        int i;
        int nTimes= 0;
        for ( i= 0; i < nLength; i++ ) {
            switch ( pszValue.charAt(i) ) {
                case '&':
                    if ( nTimes == 1 ) {
                        strBuf.append('&');
                        nTimes= 0;
                    }
                    nTimes++;
                    break;
                default:
                    strBuf.append(pszValue.charAt(i));
                    nTimes= 0;
                    break;
            }
        }
        return ( strBuf.toString() );
    }

    /**
     * Builds the text that is finally drawn. With a display variable and a '%' in the format, its
     * value is filled in, either as dynamic language text for "%<prefix>" or through doPrintf.
     * Without a display variable, a format starting "%t" shows the current time through
     * formatDate. In every other case the format text is returned unchanged.
     */
    protected String getTextDisplay( Graphics g ) {
        String text= this.getTextFormat();

        if ( ( text != null ) && ( text.length() > 0 ) ) {
            if ( this.m_stTextDisplay != null ) {
                if ( text.indexOf("%") >= 0 ) {
                    // The text-display expression must be a single variable or placeholder, whose
                    // replaced name is looked up.
                    VarLocation obj= RenvaZa.getOnlineLayer().getVarLocation(Action.getFirstVariable((Vector) this.m_htExpressions.get(this.m_stTextDisplay)));
                    if ( obj != null && obj.getValue() != null )
                    {
                        // If this is a dynamic text, show that text with the corresponding font of that text
                        int nIndex= text.indexOf("%<");
                        if ( nIndex >= 0 ) {
                            boolean bFound= false;
                            // get the language
                            String language= OnlineLayer.getCurrentLanguage().trim();

                            // get the prefix
                            String stPrefix= text.substring(nIndex + 2, text.indexOf(">", nIndex));
                            // get the id out of the variable
                            String stId= obj.getValue().toString();

                            // if the sid is not empty try the get the text from the language file
                            Hashtable htPrefixHashtables= OnlineLayer.getCurrentVisualList().getPrefixHashtables();
                            if ( htPrefixHashtables != null ) {
                                Hashtable htPrefix= (Hashtable) htPrefixHashtables.get(stPrefix.toLowerCase());
                                if ( htPrefix != null ) {
                                    Hashtable htLanguage= (Hashtable) htPrefix.get(stId);
                                    if ( htLanguage != null ) {
                                        // get the translated text in the current language
                                        String stText= (String) htLanguage.get(language);
                                        // if the text is not empty then replace %<id> with the corresponding language text
                                        if ( stText != null ) {
                                            text= UtilFunctions.replaceString(text, "%<" + stPrefix + ">", stText);

                                            // get the font of the current language or the default language
                                            String stFont= (String) OnlineLayer.getCurrentVisualList().getDefaultFonts().get(language);
                                            if ( stFont != null ) {
                                                g.setFont(this.createFont(stFont));
                                            }
                                            bFound= true;
                                        }

                                        // if the text cannot be found in the current language then get the text out of the translation of the default language
                                        if ( !bFound ) {
                                            String stDefaultLanguage= VisualList.getDefaultLanguage();

                                            // get the translated text in the default language
                                            stText= (String) htLanguage.get(stDefaultLanguage);
                                            // if the text is not empty then replace %<id> with the corresponding language text
                                            if ( stText != null ) {
                                                text= UtilFunctions.replaceString(text, "%<" + stPrefix + ">", stText);

                                                // get the font of the current language or the default language
                                                String stFont= (String) OnlineLayer.getCurrentVisualList().getDefaultFonts().get(stDefaultLanguage);
                                                if ( stFont != null ) {
                                                    g.setFont(this.createFont(stFont));
                                                }
                                                bFound= true;
                                            }
                                        }
                                    }
                                }
                            }

                            // Not found: the first 11 misses show nothing, and from the 12th on
                            // the text is the lowercase prefix and the id, such as "alarm 17". The
                            // switch marks the element for repaint once.
                            if ( !bFound ) {
                                if ( this.m_nDynamicTextCount > 10 ) {
                                    if ( this.m_nDynamicTextCount == 11 ) {
                                        this.m_nDynamicTextCount++;
                                        this.m_bUpdateElement= true;
                                    }
                                    text= stPrefix.toLowerCase() + " " + stId;
                                } else {
                                    text= "";
                                    this.m_nDynamicTextCount++;
                                }
                            } else {
                                // The first successful lookup marks the element for repaint once.
                                if ( !this.m_bDynamicTextFirstTime ) {
                                    this.m_bDynamicTextFirstTime= true;
                                    this.m_bUpdateElement= true;
                                }
                            }
                        } else {
                            // Ordinary format: the value fills the printf fields, then "&&"
                            // escapes are resolved.
                            text= this.doPrintf(text, obj.getValue().toString());
                            text= this.UnmaskAmpersand(text);
                        }
                    }
                    // no value, show nothing
                    else {
                        text= "";
                    }
                }
            } // Display Date and Time
            else if ( text.length() > 1 && text.charAt(0) == '%' && text.charAt(1) == 't' ) {
                long lDate= System.currentTimeMillis();
                Date dDate= new Date(lDate);
                text= this.formatDate(dDate, text.substring(2));
                if ( !this.m_bTimeDisplay ) {
                    this.m_bTimeDisplay= true;
                }
            }
        } else {
            text= "";
        }

        return text;
    }

    /**
     * Applies a small printf subset, always with the same value for every field. Text between
     * fields is copied, "%%" gives "%", and each field takes an optional width and precision and a
     * conversion f, d, s, o or x. Example: "%5.2f bar" with "3.14159" gives "3.14 bar", since f
     * ignores the width; "%4d" with "12.7" gives "  12".
     */
    public static String doPrintf( String stFormat, String stValue ) {
        boolean bAppendPercent= false;
        StringBuffer strBuf= new StringBuffer();

        // retrieve first percent string
        StringTokenizer strTok= new StringTokenizer(stFormat, "%", true);
        // The first token is either the text before the first '%' or the '%' itself.
        String stHelp= strTok.nextToken();
        if ( !stHelp.equals("%") ) {
            strBuf.append(stHelp);
        } else {
            bAppendPercent= true;
        }

        while (strTok.hasMoreTokens() ) {
            int i= 0, start, end;
            stHelp= strTok.nextToken();
            // A '%' directly after another '%' is written out, so "%%" gives one literal percent
            // sign.
            if ( stHelp.equals("%") ) {
                if ( bAppendPercent ) {
                    strBuf.append(stHelp);
                }
                bAppendPercent= true;
                continue;
            } else {
                bAppendPercent= false;
            }

            // end holds the field width, start the number of fraction digits
            start= end= -1;
            // search for number
            while ( isDigit(stHelp.charAt(i)) ) {
                end= i++;
            }

            if ( isPoint(stHelp.charAt(i)) || stHelp.charAt(i) == 'f' ) {
                boolean bPoint= false;
                if ( isPoint(stHelp.charAt(i)) ) {
                    bPoint= true;
                    i++;
                }

                while ( isDigit(stHelp.charAt(i)) ) {
                    i++;
                }

                // With no width, the precision is read after the point, so ".3f" gives 3; a bare
                // "f" makes the parse fail, and the default of 6 digits applies.
                if ( end == -1 ) {
                    try {
                        start= new Integer(stHelp.substring(1, i)).intValue();
                    } catch ( Exception ex ) {
                        start= -1;
                    }
                } else {
                    int endTmp= end;
                    try {
                        end= new Integer(stHelp.substring(0, end + 1)).intValue();
                    } catch ( Exception ex ) {
                        end= -1;
                    }
                    try {
                        start= new Integer(stHelp.substring(endTmp + 2, i)).intValue();
                    } catch ( Exception ex ) {
                        start= -1;
                    }
                }

                char cConversion= stHelp.charAt(i);
                if ( start == -1 ) {
                    start= 6;
                }
                switch ( cConversion ) {
                    case 'f':
                        double myNumber= ( new Double(stValue) ).doubleValue();
                        // The '#' pattern has no grouping, the fraction digits are fixed to the
                        // precision and at least one integer digit is shown, so 0.5 with precision
                        // 2 gives "0.50". Every ',' in the buffer is then replaced with '.' to
                        // undo a locale's decimal comma.
                        String st= "#################.#################";
                        DecimalFormat decimalFormat= new DecimalFormat(st);
                        decimalFormat.setMaximumFractionDigits(start);
                        decimalFormat.setMinimumFractionDigits(start);
                        decimalFormat.setMinimumIntegerDigits(1);
                        try
                        {
                            strBuf.append(decimalFormat.format(myNumber));
                            for ( int k= 0; k < strBuf.length(); k++ ) {
                                if ( strBuf.charAt(k) == ',' ) {
                                    strBuf.setCharAt(k, '.');
                                }
                            }
                        } catch ( IllegalArgumentException iae ) {
                        }
                        // A trailing point is removed and a leading point or a point after a sign
                        // gets a zero, all checked at the buffer's ends.
                        if ( strBuf.length() > 0 && strBuf.charAt(strBuf.length() - 1) == '.' ) {
                            strBuf.setLength(strBuf.length() - 1);
                        }
                        if ( strBuf.length() > 0 && strBuf.charAt(0) == '.' ) {
                            strBuf.insert(0, '0');
                        }
                        if ( strBuf.length() > 1 && ( strBuf.charAt(0) == '-' || strBuf.charAt(0) == '+' ) ) {
                            if ( strBuf.charAt(1) == '.' ) {
                                strBuf.insert(1, '0');
                            }
                        }
                        strBuf.append(stHelp.substring(i + 1, stHelp.length()));
                        break;
                    // After a numeric prefix, an unknown conversion copies the whole token without
                    // its '%'.
                    default:
                        strBuf.append(stHelp);
                }
            } else {
                // normal number
                if ( end >= 0 ) {
                    end= new Integer(stHelp.substring(0, end + 1)).intValue();
                }

                char cConversion= stHelp.charAt(i);
                // For every conversion except s, the value is cut at its first '.', with no
                // rounding, so "12.7" becomes "12". The parameter itself is changed, so later
                // fields in the same format also see the cut value.
                if ( cConversion != 's' ) // cut off the fraction of a float number
                {
                    int point= stValue.indexOf(".");

                    if ( point > 0 ) {
                        stValue= stValue.substring(0, point);
                    }
                }
                String out= "";
                switch ( cConversion ) {
                    case 'd':
                    case 's':
                        out= stValue;
                        break;
                    case 'o':
                        // o and x parse the cut value as an int, so "255" gives "377" and "ff"; a
                        // value that is not an int throws NumberFormatException to the caller.
                        out= Integer.toOctalString(( new Integer(stValue) ).intValue());
                        break;
                    case 'x':
                        out= Integer.toHexString(( new Integer(stValue) ).intValue());
                        break;
                    default:
                        out= stValue;
                }

                switch ( cConversion ) {
                    case 'd':
                    case 's':
                    case 'o':
                    case 'x':
                        int len= out.length();
                        // Pads on the left with spaces up to the width; a longer value is not cut,
                        // and a width of -1 adds nothing.
                        for ( int j= len; j < end; j++ ) {
                            strBuf.append(" ");
                        }
                        strBuf.append(out);
                        strBuf.append(stHelp.substring(i + 1, stHelp.length()));
                        break;
                    default:
                        strBuf.append(stHelp);
                }

            }

        }
        return strBuf.toString();
    }

    public static boolean isDigit( char c ) {
        return ( c >= '0' && c <= '9' );
    }

    public static boolean isAscii( char c ) {
        return ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' );
    }

    public static boolean isPoint( char c ) {
        return ( c == '.' );
    }

    /**
     * Looks up the shared cache by name, style and size and creates and stores the Font on a miss;
     * no entry is removed in this class.
     */
    protected static Font getFont( String stFontName, int nFontStyle, int nFontSize ) {
        for ( int i= 0; i < VisualElem.sm_vFont.size(); i++ ) {
            Vector vTmp= ( Vector ) VisualElem.sm_vFont.elementAt(i);
            if ( ( vTmp.elementAt(0).equals(stFontName) ) && ( ( Integer ) vTmp.elementAt(1) ).intValue() == nFontStyle && ( ( Integer ) vTmp.elementAt(2) ).intValue() == nFontSize ) {
                return ( Font ) vTmp.elementAt(3);
            }
        }
        Vector vTmp= new Vector();
        vTmp.addElement(stFontName);
        vTmp.addElement(new Integer(nFontStyle));
        vTmp.addElement(new Integer(nFontSize));

        Font fTmp= new Font(stFontName, nFontStyle, nFontSize);
        vTmp.addElement(fTmp);
        VisualElem.sm_vFont.addElement(vTmp);
        return fTmp;
    }

    /**
     * Resolves the name, style and size. The font-name expression, then Arial as the default, then
     * stFont decide the name, and the result is stored in m_stFontName, so a language font stays
     * in use on later calls unless a font-name expression sets it again. The style comes from the
     * font-flags expression, or else from FW_BOLD and the italic flag. The height is scaled by the
     * Y factor.
     */
    protected Font createFont( String stFont ) {
        int style= 0;

        if ( this.m_stExprFontName != null && this.m_stExprFontName.length() > 0 ) {
            this.m_stFontName= this.getExpressionAsString(this.m_stExprFontName);
        }
        // use Arial if no font name is set
        if ( this.m_stFontName == null || this.m_stFontName.length() == 0 ) {
            this.m_stFontName= "Arial";
        }
        // overwrite the font name from the font name language table
        if ( stFont != null && stFont.length() > 0 ) {
            this.m_stFontName= stFont;
        }

        if ( this.m_stExprFontFlags != null && this.m_stExprFontFlags.length() > 0 ) {
            int FontFlags= this.getExpressionAsInt(this.m_stExprFontFlags);
            if ( ( FontFlags & FF_BOLD ) > 0 ) {
                style|= Font.BOLD;
            }

            if ( ( FontFlags & FF_ITALIC ) > 0 ) {
                style|= Font.ITALIC;
            }
        } else {
            if ( this.m_nFontWeight == FW_BOLD ) {
                style|= Font.BOLD;
            }

            if ( this.m_bFontItalic ) {
                style|= Font.ITALIC;
            }
        }

        if ( this.m_stExprFontHeight != null && this.m_stExprFontHeight.length() > 0 ) {
            this.m_nFontHeight= this.getExpressionAsInt(this.m_stExprFontHeight);
        }
        // A height of 0, which the font-height expression can also return, becomes 11.
        if ( this.m_nFontHeight == 0 ) {
            this.m_nFontHeight= 11;
        }

        int hight= Math.abs(this.m_nFontHeight);
        // Only a scaled height is shrunk to 95% and rounded up: 12 at a factor of 0.5 gives
        // ceil(5.7)=6, while 12 at a factor of 1 stays 12.
        if ( this.ScaleYMul != 1 || this.ScaleYDiv != 1 ) {
            hight= ( int ) Math.ceil(hight * ( this.ScaleYMul / this.ScaleYDiv ) * 0.95);
        }

        return VisualElem.getFont(this.m_stFontName, style, hight);
    }

    /**
     * Returns the baseline start for drawString inside rect, using 95% of the max ascent and
     * descent. Example: rect (0,0,100,20), text width 40 and ascent 12 give a maxAscent of 11, so
     * "center","center" yields (30,15). Right and bottom alignment add one pixel past the edge.
     */
    public static Point getTextPosition( Graphics g, Rectangle rect, String text, String stHorzAlign, String stVertAlign ) {
        FontMetrics fm= g.getFontMetrics();
        int nstWidth= fm.stringWidth(text);
        int maxAscent= ( int ) ( fm.getMaxAscent() * 0.95 );
        int maxDescent= ( int ) ( fm.getMaxDescent() * 0.95 );

        Rectangle r= new Rectangle(rect);
        int centerx= r.x + ( r.width / 2 );
        int centery= r.y + ( r.height / 2 );

        if ( stHorzAlign.equals("center") && stVertAlign.equals("center") ) {
            return new Point(centerx - ( nstWidth / 2 ), centery + ( maxAscent / 2 ));
        } else if ( stHorzAlign.equals("center") && stVertAlign.equals("bottom") ) {
            return new Point(centerx - ( nstWidth / 2 ), r.y + r.height + 1 - maxDescent);
        } else if ( stHorzAlign.equals("center") && stVertAlign.equals("top") ) {
            return new Point(centerx - ( nstWidth / 2 ), r.y + maxAscent);
        } else if ( stHorzAlign.equals("left") && stVertAlign.equals("center") ) {
            return new Point(r.x, centery + ( maxAscent / 2 ));
        } else if ( stHorzAlign.equals("left") && stVertAlign.equals("bottom") ) {
            return new Point(r.x, r.y + r.height + 1 - maxDescent);
        } else if ( stHorzAlign.equals("left") && stVertAlign.equals("top") ) {
            return new Point(r.x, r.y + maxAscent);
        } else if ( stHorzAlign.equals("right") && stVertAlign.equals("center") ) {
            return new Point(r.x + r.width + 1 - nstWidth, centery + ( maxAscent / 2 ));
        } else if ( stHorzAlign.equals("right") && stVertAlign.equals("bottom") ) {
            return new Point(r.x + r.width + 1 - nstWidth, r.y + r.height + 1 - maxDescent);
        } else if ( stHorzAlign.equals("right") && stVertAlign.equals("top") ) {
            return new Point(r.x + r.width + 1 - nstWidth, r.y + maxAscent);
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Replaces only the first occurrence of oldStr; callers pass a key taken from source itself.
     */
    public String replace( String source, String oldStr, String newStr ) {
        StringBuffer str= new StringBuffer();
        str.append(source.substring(0, source.indexOf(oldStr)));
        str.append(newStr);
        str.append(source.substring(source.indexOf(oldStr) + oldStr.length(), source.length()));
        return str.toString();
    }

    /** sets up the line width for each visual element */
    protected void setLine() {

        // A width of 0 is stored as 1. The online width comes from the expression when one is set,
        // where results of 0 or less become 1. Widths above 1 are scaled by the Y factor and
        // rounded, while a width of 1 stays one pixel at any zoom. Example: width 3 at a factor of
        // 0.5 gives RoundInt(1.5)=2.
        if ( this.m_nLineWidth == 0 ) {
            this.m_nLineWidth= 1;
        }
        this.m_nOnlineLineWidth= this.m_nLineWidth;
        if ( this.m_stExprLineWidth != null && this.m_stExprLineWidth.length() > 0 ) {
            this.m_nOnlineLineWidth= this.getExpressionAsInt(this.m_stExprLineWidth);
            if ( this.m_nOnlineLineWidth <= 0 ) {
                this.m_nOnlineLineWidth= 1;
            }
            if ( this.m_nOnlineLineWidth > 1 ) {
                this.m_nOnlineLineWidth= this.RoundInt(this.m_nOnlineLineWidth * ( ScaleYMul / ScaleYDiv ));
            }
        } else if ( this.m_nLineWidth > 1 ) {
            this.m_nOnlineLineWidth= this.RoundInt(this.m_nLineWidth * ( ScaleYMul / ScaleYDiv ));
        }
    }

    /**
     * Takes coordinates that are already scaled. It draws a round dot of the line width at each
     * end, then one-pixel lines shifted alternately to either side: vertical shifts for mostly
     * horizontal lines, horizontal shifts otherwise. Width 3 draws the shifts 0, -1 and +1, and
     * width 4 adds -2.
     */
    protected void drawLine( Graphics g, int x1, int y1, int x2, int y2 ) {
        this.setLine();
        int remain= this.m_nOnlineLineWidth;
        boolean up= true;
        int step= 0;
        int deltax= Math.abs(x2 - x1), deltay= Math.abs(y2 - y1);

        g.fillOval(x1 - ( this.m_nOnlineLineWidth / 2 ), y1 - ( this.m_nOnlineLineWidth / 2 ), this.m_nOnlineLineWidth, this.m_nOnlineLineWidth);
        g.fillOval(x2 - ( this.m_nOnlineLineWidth / 2 ), y2 - ( this.m_nOnlineLineWidth / 2 ), this.m_nOnlineLineWidth, this.m_nOnlineLineWidth);

        while ( remain > 0 ) {
            if ( deltax > deltay ) {
                if ( up ) {
                    g.drawLine(x1, y1 + step, x2, y2 + step);
                } else {
                    g.drawLine(x1, y1 - step, x2, y2 - step);
                }
            } else {
                if ( up ) {
                    g.drawLine(x1 + step, y1, x2 + step, y2);
                } else {
                    g.drawLine(x1 - step, y1, x2 - step, y2);
                }
            }
            if ( up ) {
                up= false;
                step++;
            } else {
                up= true;
            }
            remain--;
        }
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Rectangle ( fill it )
     * @param g The graphics interface.
     */
    protected void fillRect( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp ) {
        // Both corners are mapped and the size is their difference, so rectangles that share an
        // edge before scaling still share it after. Example: x 10, width 5, factor 0.5, offset 3
        // give x 8, x2 RoundInt(10.5)=11 and width 3.
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        g.fillRect(x, y, width, height);
    }

    /**
     * with this function you got an easy possibility, to scale an Rectangle
     */
    protected Rectangle getScaledRect( int xTmp, int yTmp, int widthTmp, int heightTmp ) {
        // Uses the same corner mapping as fillRect, but returns the rectangle instead of drawing
        // it.
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        return new Rectangle(x, y, width, height);
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Rectangle ( only frame )
     * @param g The graphics interface.
     */
    protected void drawRect( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp ) {
        this.setLine();
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        // Styled frames from m_nFrameType are drawn only at a line width of 1; wider frames are
        // drawn as solid rectangles stacked outward, one per pixel of width.
        if ( this.m_nOnlineLineWidth == 1 && m_nFrameType !=0) {
            UtilFunctions.drawLine(g, x, y, x + width, y, m_nFrameType);
            UtilFunctions.drawLine(g, x + width, y, x + width, y+height, m_nFrameType);
            UtilFunctions.drawLine(g, x, y + height, x + width, y + height, m_nFrameType);
            UtilFunctions.drawLine(g, x, y, x, y + height, m_nFrameType);
        } else {
            for ( int i= 0; i < m_nOnlineLineWidth; i++ ) {
                g.drawRect(x - i, y - i, width + 2 * i, height + 2 * i);
            }
        }
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Rectangle ( filled; with rounded corners )
     * @param g The graphics interface.
     * @param arcWidth,arcHeight The size of the corner arcs.
     */
    protected void fillRoundRect( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp, int arcWidth, int arcHeight ) {
        // The corner arcs are passed through without scaling.
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);

    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Rectangle ( only frame; with rounded corners )
     * @param g The graphics interface.
     * @param arcWidth,arcHeight The size of the corner arcs.
     */
    protected void drawRoundRect( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp, int arcWidth, int arcHeight, boolean filledBefor ) {
        this.setLine();
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        // With filledBefor, the frame is drawn as a filled rounded rectangle grown by the line
        // width on every side instead of as outlines; the arcs grow by the line width in both
        // modes.
        if ( filledBefor ) {
            g.fillRoundRect(x - this.m_nOnlineLineWidth, y - this.m_nOnlineLineWidth, width + 2 * this.m_nOnlineLineWidth, height + 2 * this.m_nOnlineLineWidth, ( arcWidth + ( this.m_nOnlineLineWidth ) ), ( arcHeight + ( this.m_nOnlineLineWidth ) ));
        } else {
            for ( int i= 0; i < m_nOnlineLineWidth; i++ ) {
                g.drawRoundRect(x - i, y - i, width + 2 * i, height + 2 * i, ( arcWidth + ( this.m_nOnlineLineWidth ) ), ( arcHeight + ( this.m_nOnlineLineWidth ) ));
            }
        }
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Oval ( filled )
     * @param g The graphics interface.
     */
    protected void fillOval( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp ) {
        this.setLine();
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        g.fillOval(x, y, width, height);
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an Oval ( only frame )
     * @param g The graphics interface.
     */
    protected void drawOval( Graphics g, int xTmp, int yTmp, int widthTmp, int heightTmp, boolean filledBefor ) {
        this.setLine();
        int x= this.RoundInt( ( xTmp * ScaleXMul ) / ScaleXDiv + XOffset );
        int y= this.RoundInt( ( yTmp * ScaleYMul ) / ScaleYDiv + YOffset );
        int x2= this.RoundInt( ( ( xTmp + widthTmp ) * ScaleXMul ) / ScaleXDiv + XOffset );
        int y2= this.RoundInt( ( ( yTmp + heightTmp ) * ScaleYMul ) / ScaleYDiv + YOffset );
        int width= x2 - x;
        int height= y2 - y;
        // The oval counterpart of drawRoundRect: either one filled oval grown by the line width,
        // or stacked outlines one pixel apart.
        if ( filledBefor ) {
            g.fillOval(x - m_nOnlineLineWidth, y - m_nOnlineLineWidth, width + 2 * m_nOnlineLineWidth, height + 2 * m_nOnlineLineWidth);
        } else {
            for ( int i= 0; i < m_nOnlineLineWidth; i++ ) {
                g.drawOval(x - i, y - i, width + 2 * i, height + 2 * i);
            }
        }
    }

    /**
     * with this function you got an easy possibility, to paint in different scales an closed poliygon ( filled )
     * @param g The graphics interface.
     * @param points The points.
     * @param nPoints The number of the points.
     */
    public void fillPolygon( Graphics g, Point[] points, int nPoints ) {
        // Maps every point through the paint transform before filling; nPoints must not exceed the
        // array length.
        int i= 0;
        int x[]= new int[nPoints];
        int y[]= new int[nPoints];
        for ( i= 0; i < nPoints; i++ ) {
            x[i]= this.RoundInt( ( points[i].x * ScaleXMul ) / ScaleXDiv + XOffset );
            y[i]= this.RoundInt( ( points[i].y * ScaleYMul ) / ScaleYDiv + YOffset );
        }
        g.fillPolygon(x, y, nPoints);

    }

    /**
     * with this function you got an easy possibility, to paint in different scales an closed poliygon ( filled )
     * @param g The graphics interface.
     * @param xTmp,yTmp The coordinates of the points.
     * @param points The number of the points.
     */
    protected void fillPolygon( Graphics g, int[] xTmp, int[] yTmp, int points ) {
        int i= 0;
        int x[]= new int[points];
        int y[]= new int[points];
        for ( i= 0; i < points; i++ ) {
            x[i]= this.RoundInt( ( xTmp[i] * ScaleXMul ) / ScaleXDiv + XOffset );
            y[i]= this.RoundInt( ( yTmp[i] * ScaleYMul ) / ScaleYDiv + YOffset );
        }
        g.fillPolygon(x, y, points);

    }

    /**
     * with this function you got an easy possibility, to paint in differnt scales an closed poliygon ( frame )
     * @param g The graphics interface.
     * @param xTmp,yTmp The coordinates of the points.
     * @param points The number of the points.
     */
    protected void drawPolygon( Graphics g, int[] xTmp, int[] yTmp, int points ) {
        int i= 0;
        int x[]= new int[points];
        int y[]= new int[points];
        for ( i= 0; i < points; i++ ) {
            x[i]= this.RoundInt( ( xTmp[i] * ScaleXMul ) / ScaleXDiv + XOffset );
            y[i]= this.RoundInt( ( yTmp[i] * ScaleYMul ) / ScaleYDiv + YOffset );
        }
        // After the loop, i is points-1, so the last call closes the shape from the first point to
        // the last; every edge uses the thick drawLine.
        for ( i= 0; i < points - 1; i++ ) {
            this.drawLine(g, x[i], y[i], x[i + 1], y[i + 1]);
        }
        this.drawLine(g, x[0], y[0], x[i], y[i]);
    }

    /**
     * with this function you got an easy possibility, to paint in differnt scales an polyline
     * @param g The graphics interface.
     * @param xTmp,yTmp The coordinates of the points.
     * @param points The number of the points.
     */
    protected void drawPolyline( Graphics g, int[] xTmp, int[] yTmp, int points ) {
        int i= 0;
        int x[]= new int[points];
        int y[]= new int[points];
        for ( i= 0; i < points; i++ ) {
            x[i]= this.RoundInt( ( xTmp[i] * ScaleXMul ) / ScaleXDiv + XOffset );
            y[i]= this.RoundInt( ( yTmp[i] * ScaleYMul ) / ScaleYDiv + YOffset );
        }
        for ( i= 0; i < points - 1; i++ ) {
            this.drawLine(g, x[i], y[i], x[i + 1], y[i + 1]);
        }
    }

    /**
     * with this function you got an easy possibility, to paint in different scales and with different types( dashed,dotted ) an polyline
     * @param g The graphics interface.
     * @param points The points.
     * @param nPoints The number of the points.
     * @param nLineType The flag indicates the type of line.
     */
    public void drawPolyline( Graphics g, Point[] points, int nPoints, int nLineType ) {
        int i= 0;
        int x[]= new int[nPoints];
        int y[]= new int[nPoints];
        for ( i= 0; i < nPoints; i++ ) {
            x[i]= this.RoundInt( ( points[i].x * ScaleXMul ) / ScaleXDiv + XOffset );
            y[i]= this.RoundInt( ( points[i].y * ScaleYMul ) / ScaleYDiv + YOffset );
        }
        // Line type 0 uses the thick drawLine; any other type goes to UtilFunctions.drawLine with
        // that style.
        for ( i= 0; i < nPoints - 1; i++ ) {
            if ( nLineType == 0 ) {
                this.drawLine(g, x[i], y[i], x[i + 1], y[i + 1]);
            } else {
                UtilFunctions.drawLine(g, x[i], y[i], x[i + 1], y[i + 1], nLineType);
            }
        }
    }

    /**
     * this function draws a Button with its corrsponding edges
     * @param g pointer which control what to paint
     * @param x
     * @param y
     * @param width
     * @param height
     * @param bPressed a boolean which controls if the button is pressed or not
     */
    public static void drawButton( Graphics g, int x, int y, int width, int height, boolean bPressed ) {
        // Scaled convenience form; the rectangle goes through the shared paint transform.
        VisualElem.drawButton(g, new Rectangle(x, y, width, height), bPressed);
    }

    /**
     * this function draws an unscaled Button with its corrsponding edges
     * @param g pointer which control what to paint
     * @param x
     * @param y
     * @param width
     * @param height
     * @param bPressed a boolean which controls if the button is pressed or not
     */
    public static void drawUnscaledButton( Graphics g, int x, int y, int width, int height, boolean bPressed ) {
        // Unscaled form for callers that already have device coordinates.
        VisualElem.drawButton(g, new Rectangle(x, y, width, height), bPressed, true);
    }

    public static void drawButton( Graphics g, Rectangle r, boolean bPressed ) {
        VisualElem.drawButton(g, r, bPressed, false);
    }

    /**
     * this function draws a Button with its corrsponding edges
     * @param g pointer which control what to paint
     * @param r rectangle of the element
     * @param bPressed a boolean which controls if the button is pressed or not
     * @param bUnScaled true if the rectangle must not be scaled
     */
    public static void drawButton( Graphics g, Rectangle r, boolean bPressed, boolean bUnScaled ) {
        // The scaled corners are cut with an int cast rather than RoundInt, so a button can sit
        // one pixel off a shape drawn with the other helpers. A pressed button gets dark top and
        // left edges, and a raised one dark bottom and right edges.
        int x, y, x2, y2;
        if ( bUnScaled ) {
            x= r.x;
            y= r.y;
            x2= r.x + r.width;
            y2= r.y + r.height;
        } else {
            x= ( int ) ( r.x * ScaleXMul / ScaleXDiv + XOffset );
            y= ( int ) ( r.y * ScaleYMul / ScaleYDiv + YOffset );
            x2= ( int ) ( ( r.x + r.width ) * ScaleXMul / ScaleXDiv + XOffset );
            y2= ( int ) ( ( r.y + r.height ) * ScaleYMul / ScaleYDiv + YOffset );
        }
        int width= x2 - x;
        int height= y2 - y;

        g.setColor(VisualElem.ms_cColorNormal);
        g.fillRect(x, y, width, height);

        g.setColor(VisualElem.ms_cColorWhite);
        g.drawRect(x, y, width, height);

        if ( bPressed ) {
            g.setColor(VisualElem.ms_cColorLightGray);
            g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
            g.drawLine(x + 1, y + 1, x + 1, y + height - 2);

            g.setColor(VisualElem.ms_cColorDarkGrey);
            g.drawLine(x, y, x + width - 1, y);
            g.drawLine(x, y, x, y + height - 1);
        } else {
            g.setColor(VisualElem.ms_cColorLightGray);
            g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
            g.drawLine(x + width - 1, y + height - 1, x + 1, y + height - 1);

            g.setColor(VisualElem.ms_cColorDarkGrey);
            g.drawLine(x + width, y, x + width, y + height);
            g.drawLine(x + width, y + height, x, y + height);
        }
    }

    /**
     * Maps the frame with int casts. ANISOTROPIC stretches the image to the frame. ISOTROPIC uses
     * the smaller ratio at the frame's top-left, so a 200x100 frame and a 50x50 image give a
     * factor of 2 and a 100x100 image. STATIC draws the image at its own size, clipped to the
     * frame if bClipFrame is set. Image.getWidth and getHeight return -1 while the size is not yet
     * known.
     */
    public void drawImage( Graphics g, RenvaZa wv, Image bitmap, Rectangle currentRect, int nFrameTyp, boolean bClipFrame ) {
        if ( bitmap != null ) {
            this.setLine();
            int x= ( int ) ( currentRect.x * ScaleXMul / ScaleXDiv + XOffset );
            int y= ( int ) ( currentRect.y * ScaleYMul / ScaleYDiv + YOffset );
            int x2= ( int ) ( ( currentRect.x + currentRect.width ) * ScaleXMul / ScaleXDiv + XOffset );
            int y2= ( int ) ( ( currentRect.y + currentRect.height ) * ScaleYMul / ScaleYDiv + YOffset );
            int width= x2 - x;
            int height= y2 - y;
            int bitmapwidth= bitmap.getWidth(wv);
            int bitmapheight= bitmap.getHeight(wv);
            if ( nFrameTyp == ANISOTROPIC ) {
                g.drawImage(bitmap, x, y, width, height, wv);
            } else if ( nFrameTyp == ISOTROPIC ) {
                double scale= Math.min(width * 1.0 / bitmapwidth, height * 1.0 / bitmapheight);
                g.drawImage(bitmap, x, y, ( int ) ( bitmapwidth * scale ), ( int ) ( bitmapheight * scale ), wv);
            } else {
                Shape oldShape= g.getClip();
                if ( bClipFrame ) {
                    g.setClip(x, y, width, height);
                }
                g.drawImage(bitmap, x, y, bitmapwidth, bitmapheight, wv);
                g.setClip(oldShape);
            }
        }
    }

    /**
     * The key must equal the source text held in the matching m_stExpr* field, otherwise the
     * getExpressionAs* helpers find nothing.
     */
    public void putExpression( String stExpr, Vector v ) {
        this.m_htExpressions.put(stExpr, v);
    }

    /** prints all keys and values of the table */
    public void showHashtable( Hashtable hash )
    {
        Enumeration myEnum= hash.keys();
        while (myEnum.hasMoreElements() ) {
            System.out.println(myEnum.nextElement());
        }

        Enumeration myEnum1= hash.elements();
        while (myEnum1.hasMoreElements() ) {
            System.out.println(myEnum1.nextElement());
        }

    }

    public VisualList getMyList() {
        return this.myList;
    }

    public void setMyList( VisualList list ) {
        this.myList= list;
    }

    /**
     * Any access level below full blocks input before the input-disabled expression is checked.
     */
    protected boolean isInputDisabled() {
        if ( this.m_nSecurityLevel[OnlineLayer.getCurrentUserLevel()] != PWD_FULL_ACCESS ) {
            return true;
        }

        if ( this.m_stExprInputDisabled != null && this.m_stExprInputDisabled.length() > 0 ) {
            return this.getExpressionAsBoolean(this.m_stExprInputDisabled);
        }
        return false;
    }

    /**
     * Reports whether any expression token is a placeholder; cloneVisualElem relies on it to
     * decide whether a private copy is needed.
     */
    public boolean hasPlaceholder() {
        Enumeration myEnum= m_htExpressions.elements();
        while (myEnum.hasMoreElements() ) {
            Vector v= ( Vector ) myEnum.nextElement();
            for ( int i= 0; i < v.size(); i++ ) {
                // Hashtable items are skipped
                if ( v.elementAt(i) instanceof ExpressionType && ( ( ( ExpressionType ) v.elementAt(i) ).getType() ) == ExpressionType.PLACEHOLDER ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens an inline text field for the display variable when the click hits the text area or key
     * is true. The hit area is the element's width, widened to textFieldSize*10 pixels, across a
     * 20-pixel band from 15 above to 5 below the text baseline. The position is then converted
     * into the owner's coordinates and the field is opened with the current value or stInitText.
     * It returns true only when a field was opened.
     */
    public boolean showTextField( RenvaZa wv, int x, int y, boolean key, boolean bInput, String stInitText ) {

        // get the textDisplay text
        Vector textDisplayVector= this.m_stTextDisplay == null ? new Vector() : ( Vector ) this.m_htExpressions.get(this.m_stTextDisplay);

        // get the TextDisplay variable and cut the point to the beginning
        String textDisplay= Action.getFirstVariable(textDisplayVector);
        // A leading '.' is removed from the variable name before the lookup.
        if ( textDisplay.startsWith(".") ) {
            textDisplay= textDisplay.substring(1);
        }

        // get the TextDisplay variable
        VarLocation varLoc= RenvaZa.getOnlineLayer().getVarLocation(textDisplay);

        // get the TextFormat text
        String textFormat= this.getTextFormat();

        // update the alignment from the text flags
        this.setTextFlags();

        boolean bInputLimited;
        int textFieldSize;

        // if there is no textDisplay, no varLoc or no alignment then return without showing a textfield
        if ( this.m_stTextDisplay == null || varLoc == null || ( this.m_stTextHorzAlign == null || this.m_stTextVertAlign == null ) ) {
            return false;
        }
        // get the position for the TextField
        Point textPos= this.getTextFieldPosition(wv, textFormat, varLoc);

        // get the size for the TextField
        textFieldSize= this.getTextFieldSize(varLoc.getType());

        // get the isInputLimited for the TextField
        bInputLimited= this.isInputLimited(varLoc.getType());

        Rectangle rectTmp= new Rectangle(this.getSurroundingRect());

        // make the clickable area at least as wide as the text field
        rectTmp.width= Math.max(rectTmp.width, textFieldSize * 10);

        rectTmp.y= textPos.y - 15;
        rectTmp.height= 20;

        Point p= new Point(x, y);

        // in case of tap, show the textField
        if ( rectTmp.contains(p.x, p.y) || key ) {
            // convert the position into the coordinates of the owner of the list

            if ( this.getMyList().getOwner() instanceof RenvaZa ) {
                VisualSimple visElem= RenvaZa.getInstance().getDefaultElem();

                if ( visElem != null ) {
                    p= visElem.scale(textPos, bInput);
                    int nScaledHeight= this.scaleYInt(rectTmp.height, true);
                    rectTmp.x= p.x - ( textFieldSize * 10 / 2 );
                    rectTmp.y= p.y - nScaledHeight + 2;
                    rectTmp.width= textFieldSize * 10;
                }
            }
            if ( this.getMyList().getOwner() instanceof VisualReference ) {
                VisualReference ref= ( VisualReference ) this.getMyList().getOwner();
                p= ref.scale(textPos, bInput);
                int nScaledHeight= this.scaleYInt(rectTmp.height, true);
                rectTmp.x= p.x - ( textFieldSize * 10 / 2 );
                rectTmp.y= p.y - nScaledHeight + 2;
                rectTmp.width= textFieldSize * 10;
            }
            if ( this.getMyList().getOwner() instanceof VisualGroup ) {
                VisualGroup group= ( VisualGroup ) this.getMyList().getOwner();
                p= group.unoffset(p);
                rectTmp.x= p.x - ( textFieldSize * 10 / 2 );
                rectTmp.y= p.y - rectTmp.height + 2;
                rectTmp.width= textFieldSize * 10;
            }

            // The min and max expressions are evaluated here, while the panel branches in
            // handleMouseOnline take a Constant's literal text instead.
            if ( this.getExpressionAsString("text-input-min-expr").length() > 0 ) {
                this.m_stTextInputMin= this.getExpressionAsString("text-input-min-expr");
            }
            if ( this.getExpressionAsString("text-input-max-expr").length() > 0 ) {
                this.m_stTextInputMax= this.getExpressionAsString("text-input-max-expr");
            }

            // stInitText, when given, starts the field instead of the variable's current value.
            if ( stInitText != null ) {
                wv.openTextField(rectTmp, stInitText, textFieldSize, bInputLimited, textDisplay, this.m_stTextInputMin, this.m_stTextInputMax, varLoc);
            } else {
                wv.openTextField(rectTmp, varLoc.getValueAsObject().toString(), textFieldSize, bInputLimited, textDisplay, this.m_stTextInputMin, this.m_stTextInputMax, varLoc);
            }
            return true;
        }

        return false;
    }

    /**
     * Field width in characters for a variable type code, multiplied by 10 pixels in
     * showTextField; codes not listed get 10.
     */
    protected int getTextFieldSize( int type ) {
        switch ( type ) {
            case 0:
            case 16:
                return 5;
            case 1:
            case 3:
                return 6;
            case 2:
            case 15:
                return 4;
            case 4:
                return 11;
            case 5:
            case 6:
            case 17:
            case 22:
                return 10;
            case 8:
                return 8;
            case 14:
                return 5;
            default:
                return 10;
        }
    }

    /**
     * The listed type codes give false and every other code gives true; showTextField passes the
     * result to openTextField.
     */
    protected boolean isInputLimited( int type ) {
        switch ( type ) {
            case 7:
            case 8:
            case 10:
            case 18:
            case 19:
            case 20:
                return false;
            default:
                return true;
        }
    }

    /**
     * Splits the format on '$'. Each segment without '%' moves the rectangle down one ascent. The
     * first segment with '%' is laid out with its value filled in, and the width of its text
     * before the '%' is added, giving where the value starts. It uses the window's current font
     * metrics, not the element's font, disposes the Graphics it got, and returns (0,0) when no
     * segment has a '%'.
     */
    protected Point getTextFieldPosition( RenvaZa wv, String textFormat, VarLocation varLoc ) {
        Graphics g= wv.getGraphics();

        Rectangle rect= this.getSurroundingRect();

        FontMetrics fm= g.getFontMetrics();
        int maxAscent= fm.getMaxAscent();

        StringTokenizer st= new StringTokenizer(textFormat, "$");
        while (st.hasMoreTokens() ) {
            String text= st.nextToken();
            int pos= 0;
            if ( ( pos= text.indexOf("%") ) >= 0 ) {
                String subString= text.substring(0, pos);

                String replacedText= this.doPrintf(text, varLoc.getValueAsObject().toString());

                Point p= this.getTextPosition(g, rect, replacedText, this.m_stTextHorzAlign, this.m_stTextVertAlign);

                g.dispose();
                return new Point(p.x + fm.stringWidth(subString), p.y);
            } else {
                rect.y+= maxAscent;
            }
        }
        g.dispose();
        return new Point(0, 0);
    }

    /**
     * An invisible element never has input; otherwise the same sources count as in getInputType.
     */
    public boolean hasInput() {
        if ( !this.m_bVisible ) {
            return false;
        }
        return this.m_stExprTapVar != null || this.m_stExprToggleVar != null || this.m_bEnableTextInput || this.m_stExprZoom != null || this.m_alClickAction.hasAction();
    }

    public boolean isClicked( int x, int y ) {
        return false;
    }

    /**
     * Returns false without doing anything when input is disabled, and otherwise marks the element
     * for repaint. PRESSED opens text input first and then starts the tap action once per press.
     * RELEASED ends the tap and then runs the toggle, click and zoom actions in that order. A
     * later action's result overwrites bReturn, except the click actions, which are combined with
     * &&.
     */
    public boolean handleMouseOnline( RenvaZa wv, int iMessage, int x, int y, String stInitText ) {
        if ( this.isInputDisabled() ) {
            return false;
        }

        boolean bReturn= true;
        this.invalidate();

        switch ( iMessage ) {
            case RenvaZa.PRESSED:

                // in this case the clicked element was a text-input element

                if ( this.m_bEnableTextInput ) {

                    // no mouse position given, use the center of the element
                    if ( x == -1 && y == -1 ) {
                        // Text input without mouse coordinates uses the centre of the element.
                        Rectangle currentRect= this.getSurroundingRect();

                        x= currentRect.x + ( currentRect.width / 2 );
                        y= currentRect.y + ( currentRect.height / 2 );
                    }

                    // text field input
                    if ( this.m_nTextInputType == TI_TEXT ) {
                        // Monitoring is switched off while the text field is being opened and
                        // switched on again afterwards.
                        RenvaZa.m_olOnlineLayer.setMonitoring(false);
                        bReturn= this.showTextField(wv, x, y, false, true, stInitText);

                        RenvaZa.m_olOnlineLayer.setMonitoring(true);
                    } // numpad input
                    else if ( this.m_nTextInputType == TI_NUMPAD ) {

                        // get the textDisplay text
                        Vector textDisplayVector= this.m_stTextDisplay == null ? new Vector() : ( Vector ) this.m_htExpressions.get(this.m_stTextDisplay);

                        // get the TextDisplay variable and cut the point to the beginning
                        String textDisplay= Action.getFirstVariable(textDisplayVector);
                        if ( textDisplay.startsWith(".") ) {
                            textDisplay= textDisplay.substring(1);
                        }

                        // get the TextDisplay variable
                        VarLocation varLoc= RenvaZa.getOnlineLayer().getVarLocation(textDisplay.toLowerCase());

                        // show the panel only if there is a textDisplay, a textFormat and a varLoc
                        if ( this.m_stTextDisplay != null && this.m_stTextFormat != null && varLoc != null ) {

                            String stTemp= this.getExpressionAsStringWithoutChangingConstants("text-input-min-expr");
                            if ( stTemp.length() > 0 ) {
                                this.m_stTextInputMin= stTemp;
                            }
                            stTemp= this.getExpressionAsStringWithoutChangingConstants("text-input-max-expr");
                            if ( stTemp.length() > 0 ) {
                                this.m_stTextInputMax= stTemp;
                            }

                            // ------- show a DialogPanel
                            Vector v= new Vector();
                            v.addElement(this.m_stTextInputDialogTitle);
                            v.addElement(this.m_stTextInputMin);
                            v.addElement(this.m_stTextInputMax);
                            v.addElement(varLoc.getValueAsObject().toString());
                            v.addElement(varLoc);

                            // show the numPad
                            wv.openPanel(1, v);
                        }

                    } else if ( this.m_nTextInputType == TI_KEYPAD ) {

                        // get the textDisplay text
                        Vector textDisplayVector= this.m_stTextDisplay == null ? new Vector() : ( Vector ) this.m_htExpressions.get(this.m_stTextDisplay);

                        // get the TextDisplay variable and cut the point to the beginning
                        String textDisplay= Action.getFirstVariable(textDisplayVector);
                        if ( textDisplay.startsWith(".") ) {
                            textDisplay= textDisplay.substring(1);
                        }

                        // get the TextDisplay variable
                        VarLocation varLoc= RenvaZa.getOnlineLayer().getVarLocation(textDisplay.toLowerCase());

                        // show the panel only if there is a textDisplay, a textFormat and a varLoc
                        if ( this.m_stTextDisplay != null && this.m_stTextFormat != null && varLoc != null ) {

                            String stTemp= this.getExpressionAsStringWithoutChangingConstants("text-input-min-expr");
                            if ( stTemp.length() > 0 ) {
                                this.m_stTextInputMin= stTemp;
                            }
                            stTemp= this.getExpressionAsStringWithoutChangingConstants("text-input-max-expr");
                            if ( stTemp.length() > 0 ) {
                                this.m_stTextInputMax= stTemp;
                            }

                            // ------- show a DialogPanel
                            Vector v= new Vector();
                            v.addElement(this.m_stTextInputDialogTitle);
                            v.addElement(this.m_stTextInputMin);
                            v.addElement(this.m_stTextInputMax);
                            v.addElement(varLoc.getValueAsObject().toString());
                            v.addElement(varLoc);

                            // show the keypad
                            wv.openPanel(2, v);
                        }
                    }
                }

                if ( this.m_stExprTapVar != null && !this.bPressed ) {
                    Vector expression= ( Vector ) this.m_htExpressions.get(this.m_stExprTapVar);
                    if ( this.m_bTapFalse ) {
                        // With tap-false the variable gets false on press and true on release;
                        // otherwise the other way round.
                        bReturn= Action.doAction(wv, Action.KIT_TAP_FALSE, expression, null, "", this);
                    } else {
                        bReturn= Action.doAction(wv, Action.KIT_TAP_TRUE, expression, null, "", this);
                    }
                }

                this.bPressed= true;

                break;
            case RenvaZa.RELEASED:

                this.bPressed= false;

                if ( this.m_stExprTapVar != null ) {
                    Vector expression= ( Vector ) this.m_htExpressions.get(this.m_stExprTapVar);
                    if ( this.m_bTapFalse ) {
                        bReturn= Action.doAction(wv, Action.KIT_TAP_TRUE, expression, null, "", this);
                    } else {
                        bReturn= Action.doAction(wv, Action.KIT_TAP_FALSE, expression, null, "", this);
                    }
                }

                if ( this.m_stExprToggleVar != null ) {
                    Vector expression= ( Vector ) this.m_htExpressions.get(this.m_stExprToggleVar);
                    bReturn= Action.doAction(wv, Action.KIT_TOGGLE, expression, null, "", this);
                }

                // Because of &&, the click actions do not run at all when an earlier release
                // action returned false.
                bReturn= bReturn && this.m_alClickAction.doAction(wv, this, true);

                if ( this.m_stExprZoom != null ) {
                    Vector expression= ( Vector ) this.m_htExpressions.get(this.m_stExprZoom);
                    bReturn= Action.doAction(wv, Action.KIT_ZOOM, expression, null, "", this);
                }
                break;
            default:
        }

        return bReturn;
    }

    /**
     * Returns this same object when there are no placeholders, so several uses can share one
     * element; only elements with placeholders get a copy through clone.
     */
    public VisualElem cloneVisualElem() {

        // only if the visual element has placeholders we have to create and return a new element
        if ( this.hasPlaceholder() ) {
            return ( VisualElem ) this.clone();
        } else
        {
            return this;
        }
    }

    public double degToRad( double d ) {
        return d * 3.1415926535897932384626433832795 / 180;
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 0 gives 0.
     */
    protected int RoundInt( double val ) {
        if ( val > 0 ) {
            return ( int ) ( val + 0.5 );
        } else {
            return ( int ) ( val - 0.5 );
        }
    }

    /**
     * Enters a child frame spanning (nXChild,nYChild) to (mXChild,mYChild) in parent coordinates,
     * whose own coordinate extent is mXMother by mYMother. The old offset is pushed, the new one
     * is the scaled child origin plus 1, and each factor is multiplied by (child extent -
     * 2)/mother extent, which leaves a one-pixel border. Example at identity: child x 10..112 and
     * mother 200 give XOffset 11 and factor 100/200. It returns false without pushing when a
     * mother extent is 0.
     */
    public boolean pushTrans( int mXMother, int mYMother, int nXChild, int nYChild, int mXChild, int mYChild, boolean bInput ) {
        if ( mXMother == 0 || mYMother == 0 ) {
            return false;
        }

        // A zero child extent on either axis widens both axes by one.
        if ( ( mXChild - nXChild ) == 0 || ( mYChild - nYChild ) == 0 ) {
            mXChild++;
            mYChild++;
        }
        if ( bInput ) {
            offsetStackInput.push(new Point(XOffsetInput, YOffsetInput));

            XOffsetInput= this.RoundInt(XOffsetInput + ( nXChild * ( ScaleXMulInput / ScaleXDivInput ) )) + 1;
            YOffsetInput= this.RoundInt(YOffsetInput + ( nYChild * ( ScaleYMulInput / ScaleYDivInput ) )) + 1;
        } else {
            offsetStack.push(new Point(XOffset, YOffset));

            XOffset= this.RoundInt(XOffset + ( nXChild * ( ScaleXMul / ScaleXDiv ) )) + 1;
            YOffset= this.RoundInt(YOffset + ( nYChild * ( ScaleYMul / ScaleYDiv ) )) + 1;

        }

        // An iso frame applies the smaller of the two axis ratios to both axes, so the aspect
        // ratio is kept.
        if ( this.m_bIsoFrame ) {
            double dnXChild= nXChild;
            double dnYChild= nYChild;
            double dmXChild= mXChild;
            double dmYChild= mYChild;
            double dmYMother= mYMother;
            double dmXMother= mXMother;

            // detecting whether in x or in y direction the grow is bigger
            if ( ( dmXChild - dnXChild - 2 ) / dmXMother <= ( dmYChild - dnYChild - 2 ) / dmYMother ) {
                if ( bInput ) {
                    this.ScaleXMulInput= ( dmXChild - dnXChild - 2 ) * this.ScaleXMulInput;
                    this.ScaleXDivInput= ( dmXMother ) * this.ScaleXDivInput;
                    this.ScaleYMulInput= ( dmXChild - dnXChild - 2 ) * this.ScaleYMulInput;
                    this.ScaleYDivInput= ( dmXMother ) * this.ScaleYDivInput;
                } else {
                    this.ScaleXMul= ( dmXChild - dnXChild - 2 ) * this.ScaleXMul;
                    this.ScaleXDiv= ( dmXMother ) * this.ScaleXDiv;
                    this.ScaleYMul= ( dmXChild - dnXChild - 2 ) * this.ScaleYMul;
                    this.ScaleYDiv= ( dmXMother ) * this.ScaleYDiv;
                }
            } else {
                if ( bInput ) {
                    this.ScaleXMulInput= ( dmYChild - dnYChild - 2 ) * this.ScaleXMulInput;
                    this.ScaleXDivInput= ( dmYMother ) * this.ScaleXDivInput;
                    this.ScaleYMulInput= ( dmYChild - dnYChild - 2 ) * this.ScaleYMulInput;
                    this.ScaleYDivInput= ( dmYMother ) * this.ScaleYDivInput;
                } else {
                    this.ScaleXMul= ( dmYChild - dnYChild - 2 ) * this.ScaleXMul;
                    this.ScaleXDiv= ( dmYMother ) * this.ScaleXDiv;
                    this.ScaleYMul= ( dmYChild - dnYChild - 2 ) * this.ScaleYMul;
                    this.ScaleYDiv= ( dmYMother ) * this.ScaleYDiv;
                }
            }
        } else {
            if ( bInput ) {
                this.ScaleXMulInput= ( mXChild - nXChild - 2 ) * this.ScaleXMulInput;
                this.ScaleXDivInput= ( mXMother ) * this.ScaleXDivInput;
                this.ScaleYMulInput= ( mYChild - nYChild - 2 ) * this.ScaleYMulInput;
                this.ScaleYDivInput= ( mYMother ) * this.ScaleYDivInput;
            } else {
                this.ScaleXMul= ( mXChild - nXChild - 2 ) * this.ScaleXMul;
                this.ScaleXDiv= ( mXMother ) * this.ScaleXDiv;
                this.ScaleYMul= ( mYChild - nYChild - 2 ) * this.ScaleYMul;
                this.ScaleYDiv= ( mYMother ) * this.ScaleYDiv;
            }
        }

        return true;
    }

    /**
     * Undoes a pushTrans; it must get the same arguments and the same m_bIsoFrame, so the same
     * branch divides out the factors before the offset is popped. Like pushTrans, it returns false
     * for a zero mother extent, so pushes and pops stay paired.
     */
    public boolean popTrans( int mXMother, int mYMother, int nXChild, int nYChild, int mXChild, int mYChild, boolean bInput ) {
        if ( mXMother == 0 || mYMother == 0 ) {
            return false;
        }

        if ( ( mXChild - nXChild ) == 0 || ( mYChild - nYChild ) == 0 ) {
            mXChild++;
            mYChild++;
        }

        if ( this.m_bIsoFrame ) {
            double dnXChild= nXChild;
            double dnYChild= nYChild;
            double dmXChild= mXChild;
            double dmYChild= mYChild;
            double dmYMother= mYMother;
            double dmXMother= mXMother;

            if ( ( dmXChild - dnXChild - 2 ) / dmXMother <= ( dmYChild - dnYChild - 2 ) / dmYMother ) {
                if ( bInput ) {
                    this.ScaleXMulInput= this.ScaleXMulInput / ( dmXChild - dnXChild - 2 );
                    this.ScaleXDivInput= ( this.ScaleXDivInput / dmXMother );
                    this.ScaleYMulInput= this.ScaleYMulInput / ( dmXChild - dnXChild - 2 );
                    this.ScaleYDivInput= ( this.ScaleYDivInput / dmXMother );
                } else {
                    this.ScaleXMul= this.ScaleXMul / ( dmXChild - dnXChild - 2 );
                    this.ScaleXDiv= ( this.ScaleXDiv / dmXMother );
                    this.ScaleYMul= this.ScaleYMul / ( dmXChild - dnXChild - 2 );
                    this.ScaleYDiv= ( this.ScaleYDiv / dmXMother );
                }
            } else {
                if ( bInput ) {
                    this.ScaleXMulInput= this.ScaleXMulInput / ( dmYChild - dnYChild - 2 );
                    this.ScaleXDivInput= ( this.ScaleXDivInput / dmYMother );
                    this.ScaleYMulInput= this.ScaleYMulInput / ( dmYChild - dnYChild - 2 );
                    this.ScaleYDivInput= ( this.ScaleYDivInput / dmYMother );
                } else {
                    this.ScaleXMul= this.ScaleXMul / ( dmYChild - dnYChild - 2 );
                    this.ScaleXDiv= ( this.ScaleXDiv / dmYMother );
                    this.ScaleYMul= this.ScaleYMul / ( dmYChild - dnYChild - 2 );
                    this.ScaleYDiv= ( this.ScaleYDiv / dmYMother );
                }
            }
        } else {
            if ( bInput ) {
                this.ScaleXDivInput= this.ScaleXDivInput / mXMother;
                this.ScaleXMulInput= this.ScaleXMulInput / ( mXChild - nXChild - 2 );
                this.ScaleYDivInput= this.ScaleYDivInput / mYMother;
                this.ScaleYMulInput= this.ScaleYMulInput / ( mYChild - nYChild - 2 );
            } else {
                this.ScaleXDiv= this.ScaleXDiv / mXMother;
                this.ScaleXMul= this.ScaleXMul / ( mXChild - nXChild - 2 );
                this.ScaleYDiv= this.ScaleYDiv / mYMother;
                this.ScaleYMul= this.ScaleYMul / ( mYChild - nYChild - 2 );
            }
        }

        if ( bInput ) {
            Point p= ( Point ) offsetStackInput.pop();
            XOffsetInput= p.x;
            YOffsetInput= p.y;
        } else {
            Point p= ( Point ) offsetStack.pop();
            XOffset= p.x;
            YOffset= p.y;
        }

        return true;

    }

    /**
     * The inverse of scale: it removes the offset and divides by the factor. Example: offset 11
     * and factor 0.5 map 111 back to 200.
     */
    public Point unscale( Point p, boolean bInput ) {
        int x, y;

        if ( bInput ) {
            x= this.RoundInt(( p.x - XOffsetInput ) * ScaleXDivInput / ScaleXMulInput);
            y= this.RoundInt(( p.y - YOffsetInput ) * ScaleYDivInput / ScaleYMulInput);
        } else {
            x= this.RoundInt(( p.x - XOffset ) * ScaleXDiv / ScaleXMul);
            y= this.RoundInt(( p.y - YOffset ) * ScaleYDiv / ScaleYMul);
        }

        return new Point(x, y);
    }

    /**
     * Scales a length, without any offset, and rounds up: 15 at a factor of 0.5 gives 8.
     */
    public int scaleXInt( int nIn, boolean bInput ) {
        if ( bInput ) {
            return ( int ) ( Math.ceil(nIn * ( ScaleXMulInput / ScaleXDivInput )) );
        } else {
            return ( int ) ( Math.ceil(nIn * ( ScaleXMul / ScaleXDiv )) );
        }
    }

    public int scaleYInt( int nIn, boolean bInput ) {
        if ( bInput ) {
            return ( int ) ( Math.ceil(nIn * ( ScaleYMulInput / ScaleYDivInput )) );
        } else {
            return ( int ) ( Math.ceil(nIn * ( ScaleYMul / ScaleYDiv )) );
        }
    }

    /**
     * Maps a point into device pixels with the paint or input transform, rounded by RoundInt.
     */
    public Point scale( Point p, boolean bInput ) {
        int x, y;

        if ( bInput ) {
            x= this.RoundInt( ( p.x * ScaleXMulInput ) / ScaleXDivInput + XOffsetInput );
            y= this.RoundInt( ( p.y * ScaleYMulInput ) / ScaleYDivInput + YOffsetInput );
        } else {
            x= this.RoundInt( ( p.x * ScaleXMul ) / ScaleXDiv + XOffset );
            y= this.RoundInt( ( p.y * ScaleYMul ) / ScaleYDiv + YOffset );
        }

        return new Point(x, y);
    }

    public void invalidate() {
        this.m_bUpdateElement= true;
    }

    /**
     * Only counts paints; the update flag is left alone.
     */
    public void resetUpdateFlagFromPaint() {
        this.m_nPaintCount++;
    }

    /**
     * Clears the update flag of this element.
     */
    public void ResetUpdateFlagFromUpdateRect() {
        this.m_bUpdateElement= false;
    }

    public boolean isLoginElement() {
        return m_alClickAction.hasLoginAction();
    }

    /**
     * Goes through every expression token, skipping Hashtable items. Placeholders are first
     * resolved from htPlaceholders, then each variable or placeholder whose lowercase name has a
     * VarLocation registers this element as a watcher. The same is done for the value and target
     * vectors of the assign actions.
     */
    public void replacePlaceholdersAndFillWatchList( Hashtable htAllVariables, Hashtable htPlaceholders ) {

        Enumeration myEnum= m_htExpressions.elements();
        while (myEnum.hasMoreElements() ) {
            Vector v= ( Vector ) myEnum.nextElement();
            for ( int i= 0; i < v.size(); i++ ) {
                if ( ! ( v.elementAt(i) instanceof Hashtable ) ) {
                    ExpressionType et= ( ExpressionType ) v.elementAt(i);
                    if ( et instanceof Placeholder ) {
                        ( ( Placeholder ) et ).replacePlaceholder(htPlaceholders);
                    }
                    // if the Expression is a variable the it has to put into the watchlist of the variable
                    if ( et instanceof Variable || et instanceof Placeholder ) {
                        VarLocation vl= RenvaZa.getOnlineLayer().getVarLocation( ( ( Variable ) ( et ) ).getVariable().toLowerCase());
                        // if the variable is a valid one then put it into the watchlist
                        if ( vl != null ) {
                            vl.setWatchLine(this);
                        }
                    }
                }
            }
        }

        // do the function also with the Actions

        Vector vActions= this.m_alClickAction.getAssignActions();
        if ( vActions.size() > 0 ) {
            for ( int i= 0; i < vActions.size(); i++ ) {
                Action action= ( Action ) vActions.elementAt(i);
                for ( int j= 0; j < 2; j++ ) {
                    Vector v= null;
                    if ( j == 0 ) {
                        v= action.getExpressionLValueVector();
                    } else {
                        v= action.getExpressionVector();
                    }
                    for ( int k= 0; k < v.size(); k++ ) {
                        if ( ! ( v.elementAt(k) instanceof Hashtable ) ) {
                            ExpressionType et= ( ExpressionType ) v.elementAt(k);
                            if ( et instanceof Placeholder ) {
                                ( ( Placeholder ) et ).replacePlaceholder(htPlaceholders);
                            }
                            // if the Expression is a variable the it has to put into the watchlist of the variable
                            if ( et instanceof Variable || et instanceof Placeholder ) {
                                VarLocation vl= RenvaZa.getOnlineLayer().getVarLocation( ( ( Variable ) ( et ) ).getVariable().toLowerCase());
                                // if the variable is a valid one then put it into the watchlist
                                if ( vl != null ) {
                                    vl.setWatchLine(this);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds the old and new bounds and clears the dirty flag; an element showing the time stays
     * dirty because isUpdateElement also checks m_bTimeDisplay.
     */
    public void getUpdateRects( Vector vUpdateRects ) {
        if ( this.isUpdateElement() ) {
            vUpdateRects.addElement(this.getOldNewSurroundingRect());
            this.ResetUpdateFlagFromUpdateRect();

        }
    }

    public boolean hasUpdateElement() {
        return this.isUpdateElement();
    }

    public boolean isUpdateElement() {
        return m_bUpdateElement || this.m_bTimeDisplay;
    }

    /**
     * Marks the element for repaint, the same as invalidate.
     */
    public void resetUpdateFlag() {
        this.m_bUpdateElement= true;
    }

    /**
     * A null rectangle switches the extra text clip off.
     */
    protected static void setAddClipRect( Rectangle r ) {
        m_rAddClipRect= r;
    }

    protected static void moveRect( Rectangle r, int xOff, int yOff, int widthOff, int heightOff ) {
        r.x+= xOff;
        r.y+= yOff;
        r.width+= widthOff;
        r.height+= heightOff;
    }

    /**
     * Scales r with the current paint transform and reports whether it meets any of the update
     * rectangles.
     */
    protected boolean isInUpdateRects( Vector vUpdateRects, Rectangle r ) {

        Rectangle rTmp= this.scaleRect(r);
        boolean bResult= false;
        for ( int i= 0; i < vUpdateRects.size(); i++ ) {
            if ( rTmp.intersects(( ( Rectangle ) vUpdateRects.elementAt(i) )) ) {
                bResult= true;
            }
        }
        return bResult;
    }

    /**
     * Makes the width and height positive while covering the same area: x 50 with width -10
     * becomes x 40 with width 10.
     */
    protected void normalize( Rectangle r ) {
        if ( r.width < 0 ) {
            r.width= -r.width;
            r.x-= r.width;
        }
        if ( r.height < 0 ) {
            r.height= -r.height;
            r.y-= r.height;
        }
    }

    /**
     * Uses the same corner mapping as the paint helpers, so the result matches what they draw.
     */
    protected Rectangle scaleRect( Rectangle r ) {
        Rectangle rTmp= new Rectangle();

        rTmp.x= RoundInt( ( r.x * ScaleXMul ) / ScaleXDiv + XOffset );
        rTmp.y= RoundInt( ( r.y * ScaleYMul ) / ScaleYDiv + YOffset );
        rTmp.width= RoundInt( ( ( r.x + r.width ) * ScaleXMul ) / ScaleXDiv + XOffset ) - rTmp.x;
        rTmp.height= RoundInt( ( ( r.y + r.height ) * ScaleYMul ) / ScaleYDiv + YOffset ) - rTmp.y;

        return rTmp;
    }

    public abstract void offset( int nOffsetX, int nOffsetY );

    /**
     * Type 0 is the fill, 1 the frame, 2 the alarm fill and 3 the alarm frame; other values are
     * ignored, and the current colours change only on the next setCurrentColors.
     */
    public void setColor( Color c, int nType ) {
        switch ( nType ) {
            case 0:
                this.m_cFillColor= c;
                break;
            case 1:
                this.m_cFrameColor= c;
                break;
            case 2:
                this.m_cAlarmFillColor= c;
                break;
            case 3:
                this.m_cAlarmFrameColor= c;
                break;
        }
    }

    /**
     * Copies the configuration into newObject. Colours and strings are shared, the access array is
     * copied and the dynamic-text counters start fresh. Each expression vector is rebuilt with new
     * Placeholder objects and shared other tokens, and the click actions are cloned for the new
     * owner. Fields not assigned here, such as the selection, cursor, list and update flags, keep
     * the new object's constructor values.
     */
    public void cloneVisualElem( VisualElem newObject ) {
        newObject.m_nLineWidth= this.m_nLineWidth;
        newObject.m_stFontName= this.m_stFontName;
        newObject.m_nFontHeight= this.m_nFontHeight;
        newObject.m_nFontWeight= this.m_nFontWeight;
        newObject.m_nFontCharSet= this.m_nFontCharSet;
        newObject.m_bFontItalic= this.m_bFontItalic;
        newObject.m_bFontUnderline= this.m_bFontUnderline;
        newObject.m_bFontStrikeOut= this.m_bFontStrikeOut;
        newObject.m_stTextHorzAlign= this.m_stTextHorzAlign;
        newObject.m_stTextVertAlign= this.m_stTextVertAlign;
        newObject.m_bEnableTextInput= this.m_bEnableTextInput;
        newObject.m_stTextFormat= this.m_stTextFormat;
        newObject.m_stTextDisplay= this.m_stTextDisplay;
        newObject.m_nTextId= this.m_nTextId;
        newObject.m_nElemId= this.m_nElemId;
        newObject.m_stTooltip= this.m_stTooltip;
        newObject.m_stExprAngle= this.m_stExprAngle;
        newObject.m_stExprBottom= this.m_stExprBottom;
        newObject.m_stExprInvisible= this.m_stExprInvisible;
        newObject.m_stExprLeft= this.m_stExprLeft;
        newObject.m_stExprLowerBound= this.m_stExprLowerBound;
        newObject.m_stExprRight= this.m_stExprRight;
        newObject.m_stExprScale= this.m_stExprScale;
        newObject.m_stExprTapVar= this.m_stExprTapVar;
        newObject.m_stExprToggleColor= this.m_stExprToggleColor;
        newObject.m_stExprToggleVar= this.m_stExprToggleVar;
        newObject.m_stExprTop= this.m_stExprTop;
        newObject.m_stExprUpperBound= this.m_stExprUpperBound;
        newObject.m_stExprXpos= this.m_stExprXpos;
        newObject.m_stExprYpos= this.m_stExprYpos;
        newObject.m_stExprZoom= this.m_stExprZoom;
        newObject.m_stExecute= this.m_stExecute;
        newObject.m_cFrameColor= this.m_cFrameColor;
        newObject.m_cAlarmFrameColor= this.m_cAlarmFrameColor;
        newObject.m_cFillColor= this.m_cFillColor;
        newObject.m_cAlarmFillColor= this.m_cAlarmFillColor;
        newObject.m_cTransparencyColor= this.m_cTransparencyColor;
        newObject.m_cFontColor= this.m_cFontColor;
        newObject.m_bHasFrameColor= this.m_bHasFrameColor;
        newObject.m_bHasInsideColor= this.m_bHasInsideColor;
        newObject.m_bTransparent= this.m_bTransparent;
        newObject.m_bVisible= this.m_bVisible;
        newObject.center_x= this.center_x;
        newObject.center_y= this.center_y;
        newObject.m_cCurrentFillColor= this.m_cCurrentFillColor;
        newObject.m_cCurrentFrameColor= this.m_cCurrentFrameColor;
        newObject.bPressed= this.bPressed;
        newObject.m_stExprInputDisabled= this.m_stExprInputDisabled;
        newObject.m_stExprTooltipDisplay= this.m_stExprTooltipDisplay;
        newObject.m_stExprTextFlags= this.m_stExprTextFlags;
        newObject.m_stExprTextColor= this.m_stExprTextColor;
        newObject.m_stExprFontHeight= this.m_stExprFontHeight;
        newObject.m_stExprFontFlags= this.m_stExprFontFlags;
        newObject.m_stExprFontName= this.m_stExprFontName;
        newObject.m_stExprLineWidth= this.m_stExprLineWidth;
        newObject.m_stExprFillColor= this.m_stExprFillColor;
        newObject.m_stExprFillColorAlarm= this.m_stExprFillColorAlarm;
        newObject.m_stExprFrameColor= this.m_stExprFrameColor;
        newObject.m_stExprFrameColorAlarm= this.m_stExprFrameColorAlarm;
        newObject.m_stExprFillFlags= this.m_stExprFillFlags;
        newObject.m_stExprFrameFlags= this.m_stExprFrameFlags;
        newObject.m_nTextInputType= this.m_nTextInputType;
        newObject.m_stTextInputMin= this.m_stTextInputMin;
        newObject.m_stTextInputMax= this.m_stTextInputMax;
        newObject.m_stTextInputDialogTitle= this.m_stTextInputDialogTitle;
        newObject.m_nSecurityLevel= this.m_nSecurityLevel.clone();

        newObject.m_nDynamicTextCount= 0;
        newObject.m_bDynamicTextFirstTime= false;

        newObject.m_htExpressions= new Hashtable();
        Enumeration myEnum= m_htExpressions.keys();

        while (myEnum.hasMoreElements() ) {
            String key= ( String ) myEnum.nextElement();
            Vector v= ( Vector ) this.m_htExpressions.get(key);
            Vector vtmp= new Vector();
            for ( int i= 0; i < v.size(); i++ ) {
                Object tmp= v.elementAt(i);
                {
                    // Each clone gets its own Placeholder objects bound to newObject, so
                    // replacePlaceholdersAndFillWatchList on one copy works on tokens that no
                    // other element holds.
                    if ( ( ( ( tmp instanceof ExpressionType ) ) && ( ( ( ExpressionType ) v.elementAt(i) ).getType() ) == ExpressionType.PLACEHOLDER ) ) {
                        // if the element is a placeholder then put it really new otherwice it has to be put from the vector
                        Placeholder thisPlaceholder= ( Placeholder ) v.elementAt(i);

                        Placeholder placeholderTmp= new Placeholder(thisPlaceholder.toString(), newObject, thisPlaceholder.getToLowerCase());

                        vtmp.addElement(placeholderTmp);

                    } else {
                        vtmp.addElement(v.elementAt(i));
                    }
                }
            }
            newObject.m_htExpressions.put(key, vtmp);
        }

        newObject.m_alClickAction= ( Actionlist ) this.m_alClickAction.clone(newObject);
    }

}
