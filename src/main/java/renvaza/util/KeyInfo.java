package renvaza.util;

import java.util.Vector;

/**
 * This class contains the information about the user defined shortcuts.
 * <br>
 * <p><b>See Also: </b><br>
 * {@link java.awt.event.KeyEvent} {@link Actionlist}
 *
 */
public class KeyInfo {
    /**
     * Modifier keys held down for this shortcut.
     *
     * <p><b>See Also: </b><br>
     * <code>void setModifiers(int)</code><br>
     * <code>int getModifiers()</code><br>
     * {@link java.awt.event.KeyEvent#getModifiers()}<br>
     * {@link java.awt.event.KeyEvent#SHIFT_MASK} {@link java.awt.event.KeyEvent#CTRL_MASK} {@link java.awt.event.KeyEvent#META_MASK} {@link java.awt.event.KeyEvent#ALT_MASK}
     */
    private int m_nModifiers;

    /**
     * this is the code for the user pressed key
     * <p><b>See Also: </b><br>
     * <code>void setKey(int)</code><br>
     * <code>int getKey()</code><br>
     */
    private int m_nKey;

    /**
     * Describes the action that will be executed after pressing the key.
     * <p><b>See Also: </b><br>
     * <code>void setAction(int)</code><br>
     * <code>int getAction()</code><br>
     */
    private int m_nAction;

    /**
     * Expression belonging to this key combination.
     */
    private Vector m_vExpression;

    /**
     * The actionlist for this key combination.
     * <p><b>See Also: </b><br>
     * <code>Actionlist getActionList()</code><br>
     */
    private Actionlist m_alExecuteList = new Actionlist();

    /**
     * Sets the modifiers.
     * @param modifiers int
     * <p><b>See Also: </b><br>
     * Modifiers <code>java.awt.event.KeyEvent#getModifiers()</code>
     */
    public void setModifiers(int modifiers) {
        // Stored as given; the value is not masked or checked against the KeyEvent mask bits.
        m_nModifiers = modifiers;
    }
    /**
     * Returns the modifiers.
     * @return int
     * <p><b>See Also: </b><br>
     * Modifiers <code>java.awt.event.KeyEvent#getModifiers()</code>
     */
    public int getModifiers() {
        // Zero until setModifiers is called.
        return m_nModifiers;
    }
    /**
     * Sets the key.
     * @param key int
     * <p><b>See Also: </b><br>
     * <code>java.awt.event.KeyEvent</code>
     */
    public void setKey(int key) {
        m_nKey = key;
    }
    /**
     * Returns the key.
     * @return int
     * <p><b>See Also: </b><br>
     * <code>java.awt.event.KeyEvent</code>
     */
    public int getKey() {
        return m_nKey;
    }
    /**
     * Sets the action.
     * @param action int
     */
    public void setAction(int action) {
        m_nAction = action;
    }
    /**
     * Returns the action
     * @return int
     */
    public int getAction() {
        return m_nAction;
    }
    /**
     * Sets the expression for this keycombination.
     * @param expression Vector
     */
    public void setExpression(Vector expression) {
        // Only the reference is kept, so later changes the caller makes to this Vector show up
        // here.
        m_vExpression = expression;
    }
    /**
     * Returns the expression
     * @return Vector
     */
    public Vector getExpression() {
        // Null until setExpression is called; this is the same instance that was stored.
        return m_vExpression;
    }

    /**
     * for Debug
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("Modifiers:" + m_nModifiers);
        result.append(" Key:" + m_nKey);
        result.append(" Action:" + m_nAction);
        // A null expression is printed as "null".
        result.append(" Expr:" + m_vExpression);

        return result.toString();
    }
    /**
     * Returns the actionlist which will be executed after pressing this combo
     * @return Actionlist
     */
    public Actionlist getActionList() {
        // The list is created with the object and never replaced, so it is never null and callers
        // fill it in place.
        return m_alExecuteList;
    }
}
