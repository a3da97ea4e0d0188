package renvaza.util;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import renvaza.RenvaZa;

/**
 * Provides a window to show the available renvaza files for opening or saving.
 * The filenames are taken from <code>RenvaZa.getReceiptFileNames()</code>.
 * A file can either be selected from the list or entered by its name, also with a keypad.
 */
public class FileOpenSavePanel extends BasicPanel {

    /**
     * Vector with available filenames for renvaza
     */
    private Vector m_vFileNames;

    /**
     * List Component to show the available renvaza files.
     */
    List listFiles = new List();

    /**
     * Choice for filetypes to choose from. Only contains a single entry.
     */
    Choice choiceFileType = new Choice();

    /**
     * Label for <code>choiceFileType</code>
     */
    Label labelFileType = new Label();

    /**
     * Input Textfield for the filename. A mouse listener lets the filename also be entered with a keypad.
     */
    TextField textFieldFile = new TextField();

    /**
     * Label for <code>textFieldFile</code>
     */
    Label labelFile = new Label();

    /**
     * Ok button to accept changes and close the window.
     */
    Button buttonOk = new Button();

    /**
     * Cancel Button to close the window without any changes.
     */
    Button buttonCancel = new Button();

    /**
     * Label to show the webserver base directory.
     */
    Label labelDir = new Label();

    /**
     * Label to show the window title.
     */
    Label labelType = new Label();

    /**
     * Creates and initalize the FileOpenSavePanel. <br>
     * calls {@link BasicPanel#BasicPanel(XYLayout, RenvaZa, int) } <br>
     * <code>setBordersForScaling()</code><br>
     * Sets the AWT Components to initial values with needed listeners.<br>
     * <code>add(<AWT-Component>)</code><br>
     * <code>addCanvas()</code><br>
     * if (current scale factor < 1) -> call <code>validateTree()</code> and <code>AssignDerivedFont()</code>
     *
     */
    public FileOpenSavePanel(XYLayout layout, RenvaZa renvaZa, int nType) {
        super(layout, renvaZa, nType);
        // The file names are read once, here; both the list below and the overwrite check in
        // FileOpenSaveActionListener use this same Vector, so names added later are not seen while
        // the panel is open.
        m_vFileNames = m_renvaZa.getReceiptFileNames();

        // The inner rectangle is the 400x250 default size inset by one pixel on every side.
        setBordersForScaling(new Rectangle(1,1,398, 248), new Rectangle(0,0,400, 250));


        // type 6 is the save panel
        if (nType == 6) {
            labelType.setText("Save");
        } else {
            labelType.setText("Open");
        }

        labelFileType.setText("Type:");

        int iFontSize = 14;                        // Font size for <code>labelDir</code> and <code>labelType</code>

        // Fonts are only ever shrunk, never enlarged, and the result is rounded to the nearest
        // size: at factor 0.6, 14 * 0.6 + 0.5 = 8.9, which becomes 8.
        if (currentScaleFactor() < 1) {
            iFontSize = (int)(iFontSize * currentScaleFactor() + 0.5);
        }



        labelDir.setFont(new Font("Dialog", Font.BOLD, iFontSize));
        labelDir.setText("WebServer base directory");

        labelType.setFont(new Font("Dialog", Font.BOLD, iFontSize));

        textFieldFile.setText("");
        textFieldFile.addMouseListener(new TextFieldKeypadInput("Filename"));

        labelFile.setText("Name:");

        buttonOk.setLabel("OK");
        // m_fosal is declared below the constructor, but field initializers run right after
        // super(...) returns, so it is already set here.
        buttonOk.addActionListener(m_fosal);

        buttonCancel.setLabel("x");
        buttonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel still passes the typed name, but with false.
                    m_renvaZa.closePanel(m_nType, false, textFieldFile.getText());
                }
        });

/*          Add Filenames                    */
        for (int i = 0; i < m_vFileNames.size(); i++) {
            // Each element is cast to String; any other element type throws ClassCastException.
            listFiles.add((String)m_vFileNames.elementAt(i));
        }

        listFiles.addItemListener(new ItemListener() {
            /**
             * If something on <code>listFiles</code> is selected the content of <code>textFieldFile</code> is
             * changed to this value.
             * @param e ItemEvent
             */
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    // Selecting a list entry replaces whatever was typed into the name field.
                    textFieldFile.setText(listFiles.getSelectedItem());
                }
            }
        });
        // This is the only entry, so no file type is ever chosen by the user.
        choiceFileType.addItem("Watchlist (*.wtc)");

        add(listFiles, getConstraint(5, 63, 388, 150));
        add(choiceFileType, getConstraint(242, 220, 150, 26));
        add(labelFileType, getConstraint(202, 219, 35, 25));
        add(textFieldFile, getConstraint(55, 220, 130, 20));
        add(labelFile, getConstraint(6, 219, 44, -1));
        add(buttonCancel, getConstraint(367, 7, 25, 24));
        add(buttonOk, getConstraint(338, 7, 25, 24));
        add(labelDir, getConstraint(27, 38, 361,20));
        add(labelType, getConstraint(10, 6, 130, 20));
        addCanvas();
        if (currentScaleFactor() < 1) {
                // Fonts are derived only when shrinking, after the tree has been laid out;
                // labelDir and labelType are passed separately, since they already got a scaled
                // size above.
                validateTree();
                ScalingUtils.AssignDerivedFont(this,new Component[] {labelDir, labelType});
        }
    }

    /**
     * Paints the borders and the icon for the FileOpenSavePanel
     * @param g Graphics g
     */
    protected void drawPanelCanvas(Graphics g) {

        drawFrame(g, scaleRectangle(new Rectangle(3, 3, 394, 30)), 2);

        Rectangle rScaled = scaleRectangle(new Rectangle(5, 40, 15, 15));
        // m_renvaZa is the ImageObserver, so a frame that is not loaded yet is drawn again once it
        // arrives.
        g.drawImage(imageFileBmp, rScaled.x, rScaled.y, rScaled.width, rScaled.height,  m_renvaZa);
    }

    /**
     * Returns the default Dimension for an FileOpenSavePanel.
     * @return Dimension (400,250)
     */
    protected Dimension getDefaultDimension() {
        return new Dimension(400,250);
    }

    /**
     * Implements ActionListener to get informations if buttonOk is called.
     *
     * <p><b>See Also: </b><br>
     * {@link ReceiveAnswer} {@link MessageBoxPanel}
     */
    class FileOpenSaveActionListener implements ActionListener, ReceiveAnswer {
        /**
         * This method is called if buttonOk is pressed.
         * If m_nType is the save panel type, a check if the file exists is made.
         * If so, a confirm dialog is shown, else keep on.<br>
         * If file is not present or it is not the save panel<br>
         * renvaza.RenvaZa.closePanel(<m_nType>, true, <FileName>) is called.
         * @param e ActionEvent Source: buttonOk
         */
        public void actionPerformed(ActionEvent e) {
            // true means close at once. Only the save panel (type 6) can clear it, and only when
            // the typed name equals a listed name exactly, case included.
            boolean bReturn = true;

            if (m_nType == 6) {
                String stFile =  textFieldFile.getText();
                // There is no break; a name listed twice gives the same result.
                for (int i = 0; i < m_vFileNames.size(); i++) {
                    if (stFile.equals(m_vFileNames.elementAt(i))) {
                        bReturn = false;
                    }
                }
            }
            if (!bReturn) { // File exists...
                Vector message = new Vector();
                message.addElement(new String("Message"));
                Vector messageLines = new Vector();
                messageLines.addElement(new String("The file already exists."));
                messageLines.addElement(new String("Do you want to overwrite it?"));
                messageLines.addElement(new String(""));
                message.addElement(messageLines);
                // The Vector holds the title, the text lines and this listener, in that order; the
                // message panel answers through receiveAnswer.
                message.addElement(this);
                // panel type 8 shows the message
                m_renvaZa.openPanel(8, message);
            }

            // When the confirm dialog was opened this panel stays open; closing is left to
            // receiveAnswer.
            if (bReturn) {
                m_renvaZa.closePanel(m_nType, true, textFieldFile.getText());
            }
        }


        /**
         * This method is used to get informations from the MessageBoxPanel called from buttonOk.<br>
         * If nValue > 0 then the user wants to overwrite an existing file and<br>
         *      renvaza.RenvaZa.closePanel(m_nType,true,filenamefromTextfield)<br>
         * is called.
         * @param nValue int
         */
        public void receiveAnswer(int nValue) {
            // Only a positive answer saves; zero or a negative answer leaves the panel open for
            // another name.
            if (nValue > 0) {
                // The name is read again at answer time, not taken from when OK was pressed.
                m_renvaZa.closePanel(m_nType, true, textFieldFile.getText());
            }
        }
    } // end of class FileOpenSaveActionListener

    /**
     * Local ActionListener instance for the action events of buttonOk
     */
    FileOpenSaveActionListener m_fosal = new FileOpenSaveActionListener();

} // end of public class FileOpenSavePanel extends BasicPanel
