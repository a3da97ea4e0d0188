/*
 * Builds a dialog that changes the password of one of eight user levels and draws its own coloured
 * title bar. The constructor receives the current level and the password array, places the
 * controls at fixed coordinates, and preselects the current level. On OK, the inner listener
 * checks the old password against the array entry for the chosen level. If both new entries match,
 * it sends the new password to the online layer and closes the panel; otherwise a message box
 * opens. Cancel closes the panel without sending anything.
 */
package renvaza.util;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvaza.RenvaZa;

/**
 * Panel definition for ChangePassword.
 */
public class ChangeUserLevelPasswordPanel extends BasicPanel {
    /**
     * The selected index doubles as the level number and as the index into
     * stCurrentUserLevelPasswords.
     */
    protected Choice cLevel;

    protected TextField tfPasswordOld;

    protected TextField tfPasswordNew;

    protected TextField tfPasswordNewAck;

    protected int m_nCurrentUserLevel;

    /**
     * Indexed by the selected level (0 to 7), so it needs a non-null entry for each of the eight
     * levels, or the OK handler throws.
     */
    protected String[] stCurrentUserLevelPasswords;

    protected String m_stTitle;

    Color m_cColorDialog = new Color(42, 70, 133);

    ChangeUserLevelPasswordActionListener listener = new ChangeUserLevelPasswordActionListener();

    public ChangeUserLevelPasswordPanel(XYLayout layout, RenvaZa renvaZa,
            int nType, String stTitle, Integer nUserLevel, String[] stPasswords) {
        super(layout, renvaZa, nType);

        // The inner rectangle sits one pixel inside the outer one, which is the same 460 by 200
        // size that getDefaultDimension returns.
        setBordersForScaling(new Rectangle(1, 1, 458, 198), new Rectangle(0, 0,
                460, 200)); // to support scaling

        // A null level throws here, and Choice.select rejects any value outside 0 to 7.
        m_nCurrentUserLevel = nUserLevel.intValue();
        stCurrentUserLevelPasswords = stPasswords;
        m_stTitle = stTitle;

        Label lLevel = new Label("User Level :");
        Label lPasswordOld = new Label("Old Password:");
        Label lPasswordNew = new Label("New Password:");
        Label lPasswordNewAck = new Label("Password Confirmation:");

        cLevel = new Choice();
        cLevel.addItem("Level 0");
        cLevel.addItem("Level 1");
        cLevel.addItem("Level 2");
        cLevel.addItem("Level 3");
        cLevel.addItem("Level 4");
        cLevel.addItem("Level 5");
        cLevel.addItem("Level 6");
        cLevel.addItem("Level 7");

        cLevel.select(m_nCurrentUserLevel);

        tfPasswordOld = new TextField(40);
        tfPasswordOld.setEchoChar('*');
        tfPasswordOld.addMouseListener(new TextFieldKeypadInput("Old password",
                true));
        tfPasswordNew = new TextField(40);
        tfPasswordNew.setEchoChar('*');
        tfPasswordNew.addMouseListener(new TextFieldKeypadInput("New password",
                true));
        tfPasswordNewAck = new TextField(40);
        tfPasswordNewAck.setEchoChar('*');
        tfPasswordNewAck.addMouseListener(new TextFieldKeypadInput(
                "Password confirmation", true));

        Button ok = new Button("OK");
        Button cancel = new Button("Cancel");

        ok.addActionListener(listener);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // cancel
                m_renvaZa.closePanel(m_nType, false, null);
            }
        });

        // layout
        add(lLevel, getConstraint(10, 40, 100, 20));
        add(cLevel, getConstraint(10, 65, 100, 20));
        add(lPasswordOld, getConstraint(140, 40, 200, 20));
        add(tfPasswordOld, getConstraint(140, 65, 200, 20));
        add(lPasswordNew, getConstraint(140, 90, 200, 20));
        add(tfPasswordNew, getConstraint(140, 115, 200, 20));
        add(lPasswordNewAck, getConstraint(140, 140, 200, 20));
        add(tfPasswordNewAck, getConstraint(140, 165, 200, 20));
        add(ok, getConstraint(360, 40, 70, 22));
        add(cancel, getConstraint(360, 70, 70, 22));

        addCanvas();

        // Fonts are derived only when the panel is scaled down; at full size the default fonts
        // stay.
        if (currentScaleFactor() < 1) {
            // lay out the component tree before deriving the scaled fonts
            validateTree();

            // Now proceed
            ScalingUtils.AssignDerivedFont(this);
        }
    }

    /**
     * Runs on OK: it checks the old password, then the confirmation, then sends and closes,
     * stopping at the first failed check with a message box.
     */
    class ChangeUserLevelPasswordActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int nCurrentUserLevel;
            String stPasswordOld;
            String stPasswordCurrent;

            nCurrentUserLevel = cLevel.getSelectedIndex();

            stPasswordOld = tfPasswordOld.getText();
            stPasswordCurrent = stCurrentUserLevelPasswords[nCurrentUserLevel];

            // The old password is compared ignoring case, so typing "abc" matches a stored "ABC".
            if (stPasswordOld.toLowerCase()
                    .equals(stPasswordCurrent.toLowerCase())) {
                // The new password and its confirmation must match exactly, case included, so
                // "abc" and "ABC" are rejected even though either would be sent in uppercase.
                if (tfPasswordNew.getText().equals(tfPasswordNewAck.getText())) {
                    // same password
                    // Set to uppercase
                    tfPasswordNew.setText(tfPasswordNew.getText()
                            .toUpperCase());
                    // send data to online layer
                    RenvaZa.getOnlineLayer().changeUserLevelPassword(
                            nCurrentUserLevel, tfPasswordNew.getText());

                    // The panel closes only after a successful send; after either error it stays
                    // open with the entered text kept.
                    m_renvaZa.closePanel(m_nType, false, null);
                } else {
                    m_renvaZa
                            .openOKMessageBox("The password and it's\nconfirmation are not equal.");
                }
            } else {
                m_renvaZa.openOKMessageBox("Old password is not correct.");
            }
        }
    }

    /**
     * Overrides 'super.drawPanelCanvas()' Draws the canvas of the PasswordPanel
     * panel
     * 
     * @param g
     *            Graphic content of panel
     */

    @Override
    protected void drawPanelCanvas(Graphics g) {
        Rectangle rScaledCoords;
        g.setColor(m_cColorDialog);

        // draw title background:
        rScaledCoords = scaleRectangle(new Rectangle(3, 2, 6, 20));
        // The bar keeps the scaled left offset and height but takes its width from the panel,
        // minus the scaled margin of 6; with no scaling and a 460-wide panel it runs from x 3 to x
        // 457.
        Rectangle r = new Rectangle(rScaledCoords.x, rScaledCoords.y,
                m_rRect.width - rScaledCoords.width, rScaledCoords.height);
        g.fillRect(r.x, r.y, r.width, r.height);

        // draw title
        Rectangle rTemp = scaleRectangle(new Rectangle(4, 17, 0, 0));
        g.setColor(Color.white);

        // The baseline at scaled y 17 keeps the white text inside the bar, which covers y 2 to 22
        // when unscaled.
        g.drawString(m_stTitle, rTemp.x, rTemp.y);
    }

    /**
     * Overrides 'super.getDefaultDimension();' Return default dimension of
     * panel in pixels
     * 
     * @return Dimension object (width & height)
     */
    @Override
    protected Dimension getDefaultDimension() {
        // Unscaled size, the same as the outer rectangle passed to setBordersForScaling.
        return new Dimension(460, 200);
    }
}
