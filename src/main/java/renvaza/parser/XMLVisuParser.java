/*
 * Builds a VisualList of visual elements from a visualisation XML document and gives it to a
 * VisualListStore when the root tag closes. It works as a SAX handler, and all progress lives in
 * fields. startElement creates elements, key bindings and expression buffers, and records which
 * tag is open. characters collects text. endElement turns that text into attributes, symbols,
 * expression tokens, table columns and actions. Groups nest through a stack of VisualGroup
 * objects, an element opened inside a table column becomes that column's template, and an element
 * of unknown type is skipped up to the next closing element tag.
 */
package renvaza.parser;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

import renvaza.VarLocation;
import renvaza.VisualList;
import renvaza.VisualListStore;
import renvaza.RenvaZa;
import renvaza.expression.Constant;
import renvaza.expression.Operator;
import renvaza.expression.Placeholder;
import renvaza.expression.Variable;
import renvaza.util.Action;
import renvaza.util.KeyInfo;
import renvaza.visual.VisualAlarmTable;
import renvaza.visual.VisualArrayTable;
import renvaza.visual.VisualBitMap;
import renvaza.visual.VisualButton;
import renvaza.visual.VisualElem;
import renvaza.visual.VisualGroup;
import renvaza.visual.VisualPie;
import renvaza.visual.VisualPolygon;
import renvaza.visual.VisualReference;
import renvaza.visual.VisualSimple;
import renvaza.visual.VisualTrend;
import renvaza.visual.VisualUserControlElem;

/**
 * Each callback reads and changes the shared fields below, so results depend on the order in which
 * MinML delivers the SAX1 events.
 */
public class XMLVisuParser extends MinML
{

    /**
     * List being built; it is created when visualisation opens and stored when it closes, so every
     * other tag must appear inside it.
     */
    protected VisualList m_vl;

    protected Point m_vlSize;

    /**
     * Receiver of attributes, expressions and actions. Between a group's children it is the group,
     * and after an unsupported type it is null.
     */
    public VisualElem curElem;

    /**
     * True from an element's opening until the outermost element closes; it decides whether
     * attributes and actions go to an element, or to the key binding or the list.
     */
    boolean m_bInElement = false;

    /**
     * Name of the most recently opened attribute tag, or "rvalue"; used as the key for text
     * attributes and copied as the name of the next expression. A placeholderentry sets it to
     * null.
     */
    public String curAttr = new String();

    /**
     * Text gathered since the last closing tag, so it can begin with whitespace between tags; that
     * is why every reader trims it.
     */
    StringBuffer stCurWert = new StringBuffer();

    /**
     * Name attribute of the open variable tag, read when that tag closes.
     */
    public String stCurVar = new String();

    VarLocation curVarLocation = null;

    /**
     * Symbols of the whole document, keyed by name and holding VarLocation values; recreated per
     * document and set on the list when it closes.
     */
    Hashtable m_htSymbols = null;

    /**
     * Symbols met inside an expr-zoom expression; added as the final entry of that expression's
     * vector.
     */
    Hashtable m_htSymbolsZoom = null;

    private String stLvalue;

    /**
     * True inside lvalue, where the closed expression is kept as the assignment target.
     */
    private boolean bLvalue = false;

    /**
     * True inside expr-assign, so a closing expr leaves its vector for the assign action instead
     * of handing it to an element.
     */
    private boolean bAssign = false;

    /**
     * True inside expr-link; the vector read there becomes the link action's expression.
     */
    private boolean bLink = false;

    private Hashtable varnamesVarids = new Hashtable();

    private int varid;

    /**
     * Key bindings of the visualisation, started by key-info-list.
     */
    private Vector keyInfoList = null;

    /**
     * Binding being read; it also takes actions written outside any element.
     */
    private KeyInfo keyInfo = null;

    /**
     * True inside expr-key, which sends closed expressions to keyInfo.
     */
    private boolean keyExpression = false;

    private VisualListStore store;

    protected boolean clear;

    /**
     * Tokens of the expression being read (Constant, Variable, Operator, Placeholder), in document
     * order.
     */
    protected Vector expressionVector;

    /**
     * Tokens of the last lvalue expression, the target of the next assign action.
     */
    protected Vector expressionVectorLValue;

    /**
     * Name of the expression being read, copied from curAttr when expr opens.
     */
    protected String expressionString;

    /**
     * True from expr opening to expr closing; it guards token appends and sends variables to the
     * zoom table.
     */
    protected boolean inExpression;

    /**
     * Groups still open; an outermost group is pushed once as a base entry, and each group again
     * whenever a child of it opens.
     */
    protected Stack visualGroups;

    /**
     * Static, so the skip state is shared by every parser instance in the same class loader; each
     * document starts without it.
     */
    protected static boolean s_bInUnknownElement = false;

    /**
     * True inside column or alarm-column.
     */
    private boolean m_bInColumn = false;

    /**
     * True while an element opened inside a column is open; it sends attributes, expressions,
     * placeholders and actions to m_veColumnAnimation.
     */
    private boolean m_bInTableTemplate = false;

    private String m_stColText;

    /**
     * Template element of the column being read, given to the array table together with the
     * column.
     */
    private VisualElem m_veColumnAnimation = null;

    /**
     * Width read from column-size.
     */
    private int m_iColSize;

    /**
     * Alarm type read from column-alarm-type.
     */
    private int m_iColType;

    public XMLVisuParser(VisualListStore st)
    {
        store = st;
        // Created once; a balanced document pops every entry it pushes, so the stack is empty
        // again at its end.
        visualGroups = new Stack();

    }

    /***
     * SAX API
     */
    public void startDocument()
    {
        // Each document gets a new symbol table; the skip flag is cleared because an earlier
        // document may have ended inside an unsupported element.
        m_htSymbols = new Hashtable();
        s_bInUnknownElement = false;
    }

    public void endDocument()
    {
    }

    public void startElement(String name, AttributeList attributes)
    {
        // While skipping, no start tag is examined, so nothing inside a skipped element creates
        // state.
        if (s_bInUnknownElement)
            return;
        
        if (name.equalsIgnoreCase("visualisation"))
						m_vl = new VisualList();
        else if (name.equalsIgnoreCase("element"))
        {
						// A child opening inside a group pushes the group once more, and the
						// child's close pops it. For an outermost group G the stack is [G]; a
						// child opening makes [G, G], and its closing returns to [G] with the
						// child added.
						if (curElem != null && curElem instanceof VisualGroup && m_bInElement)
        			   	visualGroups.push(curElem);

            m_bInElement = true;

            // The type must be the first attribute; otherwise no element is made, while
            // m_bInElement is still set and curElem keeps its old value.
            if (attributes.getLength() > 0
                    && attributes.getName(0).equals("type"))
            {
                VisualElem elTemp = null;
                if (RenvaZa.DEBUG)
                    System.out
                            .println("Element Type:" + attributes.getValue(0));
                if (attributes.getValue(0).equalsIgnoreCase("simple"))
                    elTemp = new VisualSimple(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("button"))
                    elTemp = new VisualButton(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("polygon"))
                    elTemp = new VisualPolygon(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("bitmap"))
                    elTemp = new VisualBitMap(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("reference"))
                    elTemp = new VisualReference(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("piechart"))
                    elTemp = new VisualPie(m_vl);
                else if (attributes.getValue(0)
                        .equalsIgnoreCase("array-table"))
                    elTemp = new VisualArrayTable(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("alarm-table"))
                    elTemp = new VisualAlarmTable(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("trend"))
                    elTemp = new VisualTrend(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("user-control"))
                    elTemp = new VisualUserControlElem(m_vl);
                else if (attributes.getValue(0).equalsIgnoreCase("group"))
                {
                	elTemp = new VisualGroup(m_vl);
                	// With no group open this group is outermost, and this base entry is what its
                	// own closing tag pops to add it to the list; a nested group is pushed only by
                	// its parent's line above.
                	if (visualGroups.size() == 0)
                	  visualGroups.push(elTemp);
                }
                else
                {
                    elTemp = null;
                    // Everything up to the next closing element tag is ignored, and curElem
                    // becomes null, so nothing is added for it.
                    s_bInUnknownElement = true;
                    System.out.println("Element type "
                            + attributes.getValue(0) + " not supported");
                }

                // Inside a column the new element is only the template, and curElem keeps pointing
                // at the table.
                if (m_bInColumn)
                {
                    m_bInTableTemplate = true;
                    m_veColumnAnimation = elTemp;
                } else
                    curElem = elTemp;
            } else
                System.out.println("First attribute of 'element' must be 'type'");
        } else if (name.equalsIgnoreCase("variable"))
        {
            if (attributes.getLength() > 0
                    && attributes.getName(0).equalsIgnoreCase("name"))
            {
                stCurVar = new String(attributes.getValue(0));
            } else
                System.out.println("First attribute of 'variable' must be 'name'");
        } else if (name.equalsIgnoreCase("key-info-list"))
        {
            keyInfoList = new Vector();
        } else if (name.equalsIgnoreCase("key-info"))
        {
            keyInfo = new KeyInfo();
            // Clearing the buffer keeps text before the binding out of the modifiers value.
            stCurWert = new StringBuffer();
        } else if (name.equalsIgnoreCase("modifiers"))
        {
        } else if (name.equalsIgnoreCase("key"))
        {
        } else if (name.equalsIgnoreCase("action"))
        {
        } else if (name.equalsIgnoreCase("expr-key"))
        {
            keyExpression = true;

        } else if (name.equalsIgnoreCase("expr"))
        {
            if (bLvalue)
                stLvalue = new String();
            inExpression = true;
            expressionVector = new Vector();
            //Attribut auslesen
            expressionString = curAttr;
            if (expressionString.equals("expr-zoom"))
                m_htSymbolsZoom = new Hashtable();
        } else if (name.equalsIgnoreCase("const"))
        {
        } else if (name.equalsIgnoreCase("var"))
        {
        } else if (name.equalsIgnoreCase("op"))
        {
        } else if (name.equalsIgnoreCase("placeholder"))
        {
        } else if (name.equalsIgnoreCase("placeholderentry"))
        {
            // Only with exactly two attributes. The trimmed values are joined as
            // "placeholder,replacement", so P and R give "P,R"; a missing one stays empty, as in
            // "P,".
            if (m_bInElement && attributes.getLength() == 2)
            {
                String placeholder = "";
                String replacement = "";
                for (int i = 0; i < 2; i++)
                    if (attributes.getName(i)
                            .equalsIgnoreCase("placeholder"))
                        placeholder = new String(attributes.getValue(i)
                                .trim());
                    else if (attributes.getName(i).equalsIgnoreCase(
                            "replacement"))
                        replacement = new String(attributes.getValue(i)
                                .trim());
                if (m_bInTableTemplate)
                    m_veColumnAnimation.setAttribute(name, placeholder + ","
                            + replacement);
                else
                    curElem.setAttribute(name, placeholder + ","
                            + replacement);
                // With curAttr null, the closing placeholderentry tag sets no further attribute
                // through curAttr.
                curAttr = null;
            }
        } else if (name.equalsIgnoreCase("variablelist"))
        {
        } else if (name.equalsIgnoreCase("column")
                || name.equalsIgnoreCase("alarm-column"))
            m_bInColumn = true;
        else if (name.equalsIgnoreCase("column-list")
                || name.equalsIgnoreCase("alarm-class-list")
                || name.equalsIgnoreCase("input-action-list"))
        {
        } else if (name.equalsIgnoreCase("expr-assign"))
        {
            bAssign = true;

        } else if (name.equalsIgnoreCase("expr-link"))
        {
            bLink = true;

        } else if (name.equalsIgnoreCase("execute"))
        {

        } else if (name.equalsIgnoreCase("lvalue"))
        {
            bLvalue = true;

        } else if (name.equalsIgnoreCase("rvalue"))
        {
            // The expression inside rvalue is named "rvalue"; unlike other tags, this one is not
            // passed to setStartAttribute.
            curAttr = new String(name);
        } else
        {
            // Any other tag is an attribute of the current element: it gets the tag's type
            // attribute, or null, at the start, and the tag name becomes curAttr for the text read
            // at its close.
            if (curElem != null)
            {
                if (attributes.getLength() > 0
                        && attributes.getName(0).equals("type"))
                    curElem.setStartAttribute(name, attributes.getValue(0));
                else
                    curElem.setStartAttribute(name, null);
            }
            curAttr = new String(name);
        }
    }

    public void characters(char[] ch, int start, int length)
    {

        // A single text run can arrive in several calls, so the pieces are appended, not replaced.
        if (RenvaZa.DEBUG)
            System.out.println("Wert: \"" + new String(ch, start, length) + "\"");
        if (!s_bInUnknownElement)
            stCurWert.append(ch, start, length);
    }

    public void endElement(String name)
    {
        // Skipping ends at the first closing element tag, which then runs the normal element
        // handling below, for example popping the enclosing group.
        if (s_bInUnknownElement)
        {
            if (!name.equalsIgnoreCase("element"))
                return;
            s_bInUnknownElement = false;
        }

        if (name.equalsIgnoreCase("visualisation"))
        {
            // Symbols and key bindings read so far are attached before the list is handed to the
            // store.
            m_vl.setSymbols(m_htSymbols);
            m_vl.setKeyInfoList(keyInfoList);
            store.setVisualList(m_vl);
        } else if (name.equalsIgnoreCase("variable"))
        {
            // An empty variable tag adds no symbol.
            if (stCurWert.length() > 0)
            {
                String searchString = stCurVar.trim();
                // A name such as ".A.B" is looked up as "A.B".
                if (searchString.startsWith("."))
                    searchString = searchString.substring(1);
                // A symbol known to the alarm configuration is used as is; the tag's text is
                // parsed only when the name is unknown there.
                curVarLocation = (VarLocation) RenvaZa.getAlarmConfig()
                        .getSymbols().get(searchString);
                if (curVarLocation == null)
                {
                    // Text "3,16,4,2" gives refid 3, offset 16, size 4 and type 2; fewer than four
                    // tokens or non-numeric tokens throw.
                    StringTokenizer st = new StringTokenizer(stCurWert.toString()
                            .trim(), ",");
                    int refid = new Integer(st.nextToken()).intValue();
                    int offset = new Integer(st.nextToken()).intValue();
                    int size = new Integer(st.nextToken()).intValue();
                    int type = new Integer(st.nextToken()).intValue();
                    curVarLocation = new VarLocation(refid, offset, size,
                            type, "0", searchString, false);

                    // type 10: enumeration, its values follow in the tokenizer
                    if (type == 10)
                    {
                        XMLVariableListParser
                                .parseEnumValue(curVarLocation, st);
                    }
                }
                // The first location stored for a name is kept; inside an expression the location
                // goes to the zoom table instead of the document table.
                if (inExpression)
                {
                    if (m_htSymbolsZoom.get(searchString) == null)
                        m_htSymbolsZoom.put(searchString, curVarLocation);
                } else if (m_htSymbols.get(searchString) == null)
                    m_htSymbols.put(searchString, curVarLocation);
            }
        } else if (name.equalsIgnoreCase("key-info-list"))
        {
        } else if (name.equalsIgnoreCase("key-info"))
        {
            // The binding is added only when its tag closes, after its modifiers, key and action
            // are read.
            keyInfoList.addElement(keyInfo);
        } else if (name.equalsIgnoreCase("modifiers"))
        {
            // Modifiers, key and action are whole numbers; non-numeric text throws
            // NumberFormatException.
            keyInfo.setModifiers(new Integer(stCurWert.toString().trim())
                    .intValue());
            stCurWert = new StringBuffer();
        } else if (name.equalsIgnoreCase("key"))
        {
            keyInfo
                    .setKey(new Integer(stCurWert.toString().trim()).intValue());
            stCurWert = new StringBuffer();
        } else if (name.equalsIgnoreCase("action"))
        {
            keyInfo.setAction(new Integer(stCurWert.toString().trim()).intValue());
            stCurWert = new StringBuffer();
        } else if (name.equalsIgnoreCase("expr-key"))
        {
            keyExpression = false;

        } else if (name.equalsIgnoreCase("element"))
        {
            // Closing a column template only clears the flag; the column's own closing tag hands
            // the template over.
            if (m_bInTableTemplate)
                m_bInTableTemplate = false;
            else
            {
            	// Closing a child of a group: it is added to the group (an unsupported one is
            	// not), and the group becomes curElem again.
            	if (visualGroups.size() > 1)
            	{
            		VisualGroup visualGroup = (VisualGroup) visualGroups.pop();
            		if (curElem != null)
            			visualGroup.addVisualElem(curElem);
            		curElem = visualGroup;
            	}
            	else if (visualGroups.size() == 1 && curElem != null)
            	{
            		VisualGroup visualGroup = (VisualGroup) visualGroups.pop();
                	m_vl.addElement(visualGroup);
            	}
            	else if (visualGroups.size() == 0 && curElem != null)
            		m_vl.addElement(curElem);
            	
                // While a group is open, m_bInElement stays true, because closing one of its
                // children does not leave the group.
                if (visualGroups.size() == 0)
                  m_bInElement = false;
            }
        } else if (name.equalsIgnoreCase("expr"))
        {
            // A link expression stays in expressionVector until expr-link closes.
            if (!bLink)
            {
                if (bLvalue)
                {
                    // The lvalue tokens are kept here; the next expr opening starts a new vector
                    // for the rvalue.
                    expressionVectorLValue = expressionVector;

                } else if (!bAssign)
                {
                    if (keyExpression)
                    {

                        keyInfo.setExpression(expressionVector);
                    } else if (m_bInTableTemplate)
                        m_veColumnAnimation.putExpression(expressionString,
                                expressionVector);
                    else if (curElem instanceof VisualTrend)
                    {
                        ((VisualTrend) curElem).setCurrentExpression(
                                expressionString, expressionVector);
                    } else
                    {
                        // For expr-zoom the zoom table is appended after the tokens, but only when
                        // a variable was read inside.
                        if (expressionString.equals("expr-zoom")
                                && m_htSymbolsZoom != null
                                && m_htSymbolsZoom.size() > 0)
                            expressionVector.addElement(m_htSymbolsZoom);

                        curElem.putExpression(expressionString,
                                expressionVector);
                        // Cleared so that the next expr-zoom starts a table of its own.
                        m_htSymbolsZoom = null;
                    }
                    expressionVector = null;
                }
            }
            inExpression = false;
        } else if (name.equalsIgnoreCase("const"))
        {
            // Tokens are collected only inside an expr, with their text trimmed.
            if (inExpression)
            {
                expressionVector.addElement(new Constant(stCurWert.toString()
                        .trim()));
            }
        } else if (name.equalsIgnoreCase("var"))
        {
            if (inExpression)
            {
                expressionVector.addElement(new Variable(stCurWert.toString()
                        .trim()));
            }
        } else if (name.equalsIgnoreCase("op"))
        {
            if (inExpression)
            {
                expressionVector.addElement(new Operator(stCurWert.toString().trim()));
            }
        } else if (name.equalsIgnoreCase("placeholder"))
        {
            if (inExpression)
            {
                String stHelp = stCurWert.toString().trim();
                Placeholder p;
                // In a template the placeholder is bound to the template; otherwise it is bound to
                // curElem, with a third argument that is false only in a text-format expression.
                if (m_bInTableTemplate)
                    p = new Placeholder(stHelp, m_veColumnAnimation);
                else
                {
                    boolean bTextFormat = false;
                    if (expressionString != null
                            && expressionString.length() > 0)
                        bTextFormat = expressionString.equals("text-format");
                    p = new Placeholder(stHelp, curElem, !bTextFormat);
                }
                expressionVector.addElement(p);
            }
        } else if (name.equalsIgnoreCase("variablelist"))
        {
        } else if (name.equalsIgnoreCase("alarm-class-list"))
        {
        } else if (name.equalsIgnoreCase("column-text"))
        {
            // Column text, size and alarm type are held until the column closes.
            m_stColText = stCurWert.toString().trim();
        } else if (name.equalsIgnoreCase("column-size"))
        {
            m_iColSize = new Integer(stCurWert.toString().trim()).intValue();
        } else if (name.equalsIgnoreCase("column-alarm-type"))
        {
            m_iColType = new Integer(stCurWert.toString().trim()).intValue();
        } else if (name.equalsIgnoreCase("column"))
        {
            // An array table gets the text, size and template; the template is then cleared for
            // the next column.
            if (m_bInColumn)
            {
                m_bInColumn = false;
                if (curElem instanceof VisualArrayTable)
                {
                    ((VisualArrayTable) curElem).addColumn(m_stColText,
                            m_iColSize, m_veColumnAnimation);
                    m_veColumnAnimation = null;
                }
            }
        } else if (name.equalsIgnoreCase("alarm-column"))
        {
            if (m_bInColumn)
            {
                m_bInColumn = false;
                // An alarm table gets the text, size and alarm type; it has no template.
                if (curElem instanceof VisualAlarmTable)
                    ((VisualAlarmTable) curElem).addColumn(m_stColText,
                            m_iColSize, m_iColType);
            }
        } else if (name.equalsIgnoreCase("column-list"))
        {
            // The array table is finished once all of its columns have been added.
            if (curElem instanceof VisualArrayTable)
                ((VisualArrayTable) curElem).finishInit();
        } else if (name.equalsIgnoreCase("input-action-list"))
        {
        } else if (name.equalsIgnoreCase("expr-assign"))
        {

            // The rvalue tokens are the source and the kept lvalue tokens are the target.
            Action aAssign = new Action(Action.KIT_ASSIGN, expressionVector,
                    expressionVectorLValue, "", true);
            // Inside an element the action goes to that element (in a column, to its template),
            // otherwise to the key binding being read. With neither, it is dropped.
            if (m_bInElement)
                (m_bInTableTemplate ? m_veColumnAnimation : curElem).getActionList().addAction(aAssign);
            else if (keyInfo != null)
            {
                keyInfo.getActionList().addAction(aAssign);

            }
            // Resetting the flag and vector lets later expressions go back to elements.
            bAssign = false;
            expressionVector = null;

        } else if (name.equalsIgnoreCase("expr-link"))
        {

            // A link has only an expression and no target.
            Action aLink = new Action(Action.KIT_LINK, expressionVector, null,
                    "", true);
            if (m_bInElement)
                (m_bInTableTemplate ? m_veColumnAnimation : curElem).getActionList().addAction(aLink);
            else if (keyInfo != null)
            {

                keyInfo.getActionList().addAction(aLink);
            }
            bLink = false;
            expressionVector = null;

        } else if (name.equalsIgnoreCase("execute"))
        {
            // The command is the tag's trimmed text; no expression is involved.
            Action aExecute = new Action(Action.KIT_EXEC, null, null,
                    stCurWert.toString().trim(), true);
            if (m_bInElement)
                (m_bInTableTemplate ? m_veColumnAnimation : curElem).getActionList().addAction(aExecute);
            else if (keyInfo != null)
            {
                keyInfo.getActionList().addAction(aExecute);

            }

        } else if (name.equalsIgnoreCase("lvalue"))
        {
            bLvalue = false;

        } else if (name.equalsIgnoreCase("rvalue"))
        {

        } else if (m_bInElement)
        {
            // Closing a plain attribute tag of an element, or of its column template.
            VisualElem veTemp;
            if (m_bInTableTemplate)
                veTemp = m_veColumnAnimation;
            else
                veTemp = curElem;

            // With text, for example <foo>12</foo>, the call is setAttribute("foo", "12"). Without
            // text, a trend gets the closing name and curAttr, and any other element gets curAttr
            // as both name and value.
            if (veTemp != null && curAttr != null && stCurWert.length() > 0)
                veTemp.setAttribute(curAttr, stCurWert.toString().trim());
            else if (veTemp != null && name != null
                    && veTemp instanceof VisualTrend)
                veTemp.setAttribute(name, curAttr);
            else if (veTemp != null && curAttr != null)
                veTemp.setAttribute(curAttr, curAttr);

        } else if (curAttr != null && stCurWert.length() > 0)
            m_vl.setAttribute(curAttr, stCurWert.toString().trim());
        // The buffer is emptied after every closing tag that is handled, so one tag's text never
        // reaches the next.
        stCurWert = new StringBuffer();
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
        // The error is printed and then rethrown, which stops the parse.
        System.out.println("Error: " + e);
        throw (e);
    }

    private boolean IsSpace(char c)
    {
        // Only space, tab, carriage return and line feed count.
        return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
    }

}
