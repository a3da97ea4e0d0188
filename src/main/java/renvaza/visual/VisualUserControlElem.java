/*
 * Embeds a bean component in the visual page and keeps it in step with the element on each paint.
 * setAttribute reads the element's attributes and creates the bean as soon as its class name
 * arrives. paint re-adds the bean to the RenvaZa container when it is missing, moves it when the
 * element's rectangle changes and removes it when the element is hidden. At most once per
 * online-layer update interval, paint passes a method string and a parameter string, read from two
 * online variables, to the bean; a non-empty string returned by the bean is written back to the
 * parameter variable on a separate WriteThread.
 */
package renvaza.visual;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.VisualList;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.Action;
import renvaza.util.UtilFunctions;
import renvaza.util.WriteThread;
import renvaza.util.XYConstraints;

/**
 * Hosts a JavaBean created by class name from "usercontrol-id", places it on the RenvaZa container
 * over this element's area, and drives it through a reflective call to its invokeBeanMethods
 * method.
 */
public class VisualUserControlElem extends VisualRectElem
{
    /**
     * Bean class name passed to Beans.instantiate; paint only recreates or re-adds the bean while
     * this is non-empty.
     */
    private String m_stID;
    private int m_nType;
    /**
     * Keys into m_htExpressions for the method and parameter expressions; paint takes the first
     * variable of each and reads that variable's current online value.
     */
    private String m_stMethodCall;
    private String m_stMethodParam;
    /**
     * Key of an expression evaluated as a boolean; when it is set and evaluates to false, paint
     * skips the bean call.
     */
    private String m_stMethodCond;
    
    private boolean m_bFirstPaint = true;
    private Component m_cBeanComponent = null;
    /**
     * Last rectangle the bean was placed at; it starts empty, so the first visible paint whose
     * current rectangle differs re-adds the bean at the scaled position.
     */
    private Rectangle m_rOldRect = new Rectangle(0, 0, 0, 0);
    /**
     * Time in milliseconds of the last bean call; the initial 0 makes the first visible paint call
     * the bean at once.
     */
    private long m_ulLastCall = 0;

    public VisualUserControlElem(VisualList list)
    {
		super(list);
    }

    /**
     * Attribute names are trimmed before comparison, but values are stored as given; names not
     * listed here go to VisualRectElem.
     */
    public void setAttribute(String stName, String stValue)
    {
        if (stName.trim().equals("usercontrol-id"))
        {
            m_stID = stValue;
            try
            {
                // Loads the bean through the class loader of the RenvaZa instance, so classes
                // visible to the application can be found.
                ClassLoader cl = RenvaZa.getInstance().getClass().getClassLoader();
                m_cBeanComponent = (Component) Beans.instantiate(cl, m_stID);
                // Placed at m_rect here; paint later re-adds it at the scaled m_currentRect once
                // the stored rectangle differs.
                if (m_cBeanComponent != null)
                    RenvaZa.getInstance().addComponent(m_cBeanComponent, new XYConstraints(m_rect));
            }
            catch (Exception ex)
            {
                // When instantiation throws, m_cBeanComponent keeps its previous value, so paint
                // tries again while m_stID is set and the bean is not on the container.
                RenvaZa.ouputErrorMessage(ex, "");
            }
        }
        else if (stName.trim().equals("usercontrol-type"))
        {
            // Non-numeric text throws NumberFormatException, which is not caught here.
            m_nType = new Integer(stValue).intValue();
        }
        else if (stName.trim().equals("usercontrol-method-call"))
        {
            m_stMethodCall = stValue;
        }
        else if (stName.trim().equals("usercontrol-method-param"))
        {
            m_stMethodParam = stValue;
        }
        else if (stName.trim().equals("usercontrol-method-cond"))
        {
            m_stMethodCond = stValue;
        }
        else
        {
            super.setAttribute(stName, stValue);
        }
    }
    
    /**
     * Order per visible paint: position the element, call the bean if the interval has passed,
     * make sure the bean is on the container, then move it if the rectangle changed.
     */
    public void paint(Graphics g, OnlineLayer onlLayer, VisualGroup group, Vector vUpdateRects)
    {
        // When the element's outline is outside every area to repaint, the bean is neither called
        // nor moved on this pass.
        if (!isInUpdateRects(vUpdateRects, getSurroundingRectWithLine()))
            return;
        
        // Only a top-level element sets its own colours and transforms itself; an element inside a
        // group is moved relative to that group instead.
        if (group == null)
            setCurrentColors(onlLayer);

        if (m_bVisible)
        {
            if (group == null)
                moveAndTransformElem();
            else
                moveElem(group);

            // Checks the container's children by identity, because a hidden paint detaches the
            // bean while keeping the reference.
            boolean bHasComponent = false;
            if (m_cBeanComponent != null)
            {
                RenvaZa wv = RenvaZa.getInstance();
                int nCount = wv.getComponentCount();
                for (int i = 0; i < nCount; i++)
                    if (wv.getComponent(i) == m_cBeanComponent)
                        bHasComponent = true;
            }
            
            // Example: with an update time of 500 and the last call 600 ms ago, 600 > 500, so the
            // bean is called and the timestamp is reset; at exactly 500 it waits for a later
            // paint.
            long diff = System.currentTimeMillis() - m_ulLastCall;
            int updateRate = RenvaZa.getOnlineLayer().getUpdateTime();

            if (m_cBeanComponent != null && diff > updateRate)
            {
                String stMethods = "";
                String stParams = "";
                VarLocation varLocMethod = null;
                VarLocation varLocParam = null;

                // The timestamp is set before the variables are read, so a call skipped by the
                // condition still waits a full interval.
                m_ulLastCall = System.currentTimeMillis();

                if (m_stMethodCall != null)
                {
                    Vector vMethodCall = (Vector) m_htExpressions.get(m_stMethodCall);
                    String stMethodCall = Action.getFirstVariable(vMethodCall);
                    // A leading dot is dropped and the name is lower-cased before lookup in the
                    // online layer.
                    if (stMethodCall.startsWith("."))
                        stMethodCall = stMethodCall.substring(1);
                    varLocMethod = RenvaZa.getOnlineLayer().getVarLocation(stMethodCall.toLowerCase());
                    stMethods = varLocMethod.getValue();
                }

                if (m_stMethodParam != null)
                {
                    Vector vParams = (Vector) m_htExpressions.get(m_stMethodParam);
                    stParams = Action.getFirstVariable(vParams);
                    if (stParams.startsWith("."))
                        stParams = stParams.substring(1);
                    varLocParam = RenvaZa.getOnlineLayer().getVarLocation(stParams.toLowerCase());
                    // stParams first holds the variable name and is then replaced by that
                    // variable's current value.
                    stParams = varLocParam.getValue();
                }

                boolean bCall = true;
                if (m_stMethodCond != null)
                    bCall = getExpressionAsBoolean(m_stMethodCond);

                // An empty method string suppresses the call; this includes the case where no
                // method attribute was given.
                if (bCall && stMethods.length() > 0)
                {
                    Class c = m_cBeanComponent.getClass();

                    // Matches invokeBeanMethods among the bean's public methods by name only and
                    // calls each match with the two strings as arguments.
                    Method[] theMethods = c.getMethods();
                    for (int i = 0; i < theMethods.length; i++)
                    {
                        String methodString = theMethods[i].getName();
                        if (methodString.equals("invokeBeanMethods"))
                        {
                            try
                            {
                                Object[] arguments = new Object [2];
                                arguments[0] = stMethods;
                                arguments[1] = stParams;
                                String stResult = (String) theMethods[i].invoke(m_cBeanComponent, arguments);

                                // The result is written back only when a parameter variable was
                                // resolved, and the write runs on its own thread.
                                if (stResult != null && stResult.length() > 0 && varLocParam != null)
                                {
                                    WriteThread wt = new WriteThread(RenvaZa.getInstance(), RenvaZa.getOnlineLayer(), varLocParam.getName(), stResult);
                                    wt.start();
                                }
                            }
                            catch (IllegalAccessException e)
                            {
                                System.out.println(e);
                            }
                            catch (InvocationTargetException e)
                            {
                                System.out.println(e);
                            }
                        }
                    }
                }
            }

            // Re-creates the bean if needed and adds it back at the scaled current rectangle when
            // it is not on the container.
            if (!bHasComponent && m_stID != null && m_stID.length() > 0)
            {
                try
                {
                    if (m_cBeanComponent == null)
                    {
                        ClassLoader cl = RenvaZa.getInstance().getClass().getClassLoader();
                        m_cBeanComponent = (Component) Beans.instantiate(cl, m_stID);
                    }
                    if (m_cBeanComponent != null)
                    {
                        Rectangle rect = getScaledRect(m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);
                        RenvaZa.getInstance().addComponent(m_cBeanComponent, new XYConstraints(rect));
                    }
                }
                catch (Exception ex)
                {
                    RenvaZa.ouputErrorMessage(ex, "");
                }
            }

            // Repositions the bean by removing it and re-adding it with new constraints, then
            // stores the rectangle so the bean moves again only when the rectangle changes.
            if (!UtilFunctions.equalsRect(m_rOldRect, m_currentRect) && m_cBeanComponent != null)
            {
                RenvaZa.getInstance().remove(m_cBeanComponent);
                Rectangle rect = getScaledRect(m_currentRect.x, m_currentRect.y, m_currentRect.width, m_currentRect.height);
                RenvaZa.getInstance().addComponent(m_cBeanComponent, new XYConstraints(rect));
                UtilFunctions.copyRect(m_rOldRect, m_currentRect);
            }
        }
        else
        {
            // Detaches the bean but keeps the reference, so the next visible paint re-adds the
            // same instance.
            if (m_cBeanComponent != null)
                RenvaZa.getInstance().remove(m_cBeanComponent);
        }

        resetUpdateFlagFromPaint();
    }

    /**
     * Any type other than PRESSED or RELEASED is forwarded as keyTyped; a bean that is not a
     * KeyListener gets nothing.
     */
    public void redirectKeyEvent(KeyEvent e, int nType)
    {
        if (m_cBeanComponent instanceof KeyListener)
        {
            KeyListener keyListener = (KeyListener)m_cBeanComponent;

            if (nType == RenvaZa.PRESSED)
                keyListener.keyPressed(e);
            else if (nType == RenvaZa.RELEASED)
                keyListener.keyReleased(e);
            else
                keyListener.keyTyped(e);
        }
    }

    /**
     * The clone copies the configuration but not the bean: m_cBeanComponent is null and m_rOldRect
     * is empty, so the copy creates its own bean on its first visible paint.
     */
    public Object clone()
    {
        VisualUserControlElem tmp = new VisualUserControlElem(null);
        tmp.m_stID = m_stID;
        tmp.m_nType = m_nType;
        tmp.m_stMethodCall = m_stMethodCall;
        tmp.m_stMethodParam = m_stMethodParam;
        tmp.m_stMethodCond = m_stMethodCond;
        tmp.m_cBeanComponent = null;
        tmp.m_rOldRect = new Rectangle(0, 0, 0, 0);
        cloneVisualRectElem(tmp);
        cloneVisualElem(tmp);

        return tmp;
    }

    /**
     * Never reports a hit, for any coordinates.
     */
    public boolean isClicked(int x, int y)
    {
        return false;
    }
}
