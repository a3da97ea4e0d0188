package renvaza.util;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * Provides a Window which lists all given languages and
 * lets the user change it.
 */
public class LanguageDialogPanel extends BasicPanel {

    /**
     * Vector which contains the available languages.
     */
    private Vector m_vLanguages;

    /**
     * Title for the Window.
     */
    private String m_stTitle;

    /**
     * Color for Title bar.
     */
    Color m_cColorDialog = new Color(42, 70, 133);

    /**
     * Ok button to change the language. When pressed the language is changed and the Panel is closed.
     */
    Button buttonOk = new Button();

    /**
     * Cancel button. When pressed the Panel is closed and no language change is made.
     */
    Button buttonCancel = new Button();

    /**
     * A list of choices. For every item in <code>m_vLanguages</code> there is an Item on choiceLanguage.
     */
    Choice choiceLanguage = new Choice();

    /**
     * "Language" Label for <code>choiceLanguage</code>.
     */
    Label labelLanguage = new Label();

    /**
     * Creates and initializes a the LanguageDialogPanel. <br>
     * Calls {@link BasicPanel#BasicPanel(XYLayout, RenvaZa, int) }<br>
     * Sets the available languages to choiceLanguage and select the current language as default.<br>
     * Sets Titlebar.<br>
     * Adds AWT Components to the Panel.<br>
     * if (current scale factor < 1) -> call <code>validateTree()</code> and <code>AssignDerivedFont()</code>
     */
    public LanguageDialogPanel(XYLayout layout, RenvaZa renvaZa, int nType, Vector vLanguages) {
        super(layout, renvaZa, nType);
        // The inner rectangle is 270x150 inset by one pixel on each side.
        setBordersForScaling(new Rectangle(1, 1, 268, 148), new Rectangle(0 ,0, 270, 150));

        m_stTitle = "Change language";

        m_vLanguages = vLanguages;
        // Items keep the order of vLanguages and show each element's toString(); a null vector
        // throws here.
        for (int i = 0; i < vLanguages.size(); i++) {
            choiceLanguage.addItem(vLanguages.elementAt(i).toString());
        }

        // The current language is matched against the item texts, so it must equal an element's
        // toString() exactly.
        choiceLanguage.select(OnlineLayer.getCurrentLanguage());

        buttonOk.setLabel("Ok");
        buttonOk.addActionListener(new ActionListener() {

            /**
             * if an item is selected <br>
             *  .. the selected item is get <br>
             *  .. set this language as the current one
             * next calls renvaza.RenvaZa.closePanel(m_nType,false,null);
             */
            public void actionPerformed(ActionEvent e) {
                // getSelectedItem() is null only when the choice has no items; with no languages,
                // OK does nothing and the panel stays open.
                if (choiceLanguage.getSelectedItem() != null) {
                    String stLanguage = choiceLanguage.getSelectedItem().toString();
                    OnlineLayer.setCurrentLanguage(stLanguage);
                    // The language is set directly on OnlineLayer before closing, so false is
                    // passed and no result value is handed back.
                    m_renvaZa.closePanel(m_nType, false, null);

                }
            }
        });

        buttonCancel.setLabel("Cancel");
        buttonCancel.addActionListener(new ActionListener() {

            /**
             * if source is buttonCancel <br>
             * next calls renvaza.RenvaZa.closePanel(m_nType,false,null)
             */
            public void actionPerformed(ActionEvent e) {
                // Closing without touching OnlineLayer keeps the current language.
                m_renvaZa.closePanel(m_nType,false,null);
            }
        });

        labelLanguage.setText("Language:");

        add(labelLanguage, getConstraint(5, 35, 140, 20));
        add(choiceLanguage, getConstraint(5, 60, 150, 20));
        add(buttonOk, getConstraint(182, 35, 80, 24));
        add(buttonCancel, getConstraint(182, 65, 80, 24));

        addCanvas();
        if (currentScaleFactor() < 1) {
                validateTree();
                // No components are excluded here, so every child font is derived from the scale
                // factor.
                ScalingUtils.AssignDerivedFont(this);
        }

    }

    /**
     * Paints the title bar.
     * @param g Graphics g
     */
    protected void drawPanelCanvas(Graphics g) {
        g.setColor(m_cColorDialog);

        Rectangle rScaledCoords = scaleRectangle(new Rectangle(3,2,6,20));
        // The bar runs from the scaled x 3 to the panel's right edge less the scaled 6; at scale 1
        // and a width of 270 it is 264 pixels wide, from x 3 to 267.
        Rectangle r = new Rectangle(rScaledCoords.x,rScaledCoords.y,m_rRect.width-(rScaledCoords.width),rScaledCoords.height);
        g.fillRect(r.x, r.y, r.width, r.height);
        // Only x and y are used: 17 is the text baseline inside the 20-high bar that starts at y
        // 2.
        Rectangle rTemp = scaleRectangle(new Rectangle(4,17,0,0));
        g.setColor(Color.white);
        g.drawString(m_stTitle, rTemp.x, rTemp.y);

    }

    /**
     * Returns the default Dimension (440, 250)
     * @return Dimension
     */
    protected Dimension getDefaultDimension() {
        return new Dimension(440, 250);
    }
} // end of class LanguageDialogPanel
