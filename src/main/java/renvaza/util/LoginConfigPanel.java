package renvaza.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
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
import renvaza.communication.OnlineLayer;
import renvaza.xmlout.XMLDataNode;
import renvaza.xmlout.XMLTagNode;

/**
 * Editor of the web server's login configuration (type 9). The users are listed with their
 * password masked; a selected user's fields can be changed, users added and deleted. OK saves the
 * file on the web server.
 */
public class LoginConfigPanel extends BasicPanel implements ActionListener
{
	/**
	 * Tags of a user's columns, in the order of the file.
	 */
	private static final String[] st_Columns = {"name", "password", "level", "visu"};

	/**
	 * Rows of the users, each a Vector of column texts.
	 */
	private Vector m_vTable;

	private List m_listUsers = new List();

	private TextField[] m_tfColumns = new TextField[st_Columns.length];

	public LoginConfigPanel(XYLayout layout, RenvaZa renvaZa, int nType, Vector vTable)
	{
		super(layout, renvaZa, nType);
		setBordersForScaling(new Rectangle(1, 1, 478, 228), new Rectangle(0, 0, 480, 230));

		// no login configuration on the web server: start with an empty one
		m_vTable = (vTable != null) ? vTable : new Vector();

		Label labelTitle = new Label("Login configuration");
		labelTitle.setBackground(new Color(42, 70, 133));
		labelTitle.setForeground(Color.white);
		add(labelTitle, getConstraint(3, 2, 474, 20));

		for (int nRow = 0; nRow < m_vTable.size(); nRow++)
		{
			m_listUsers.add(getListItem(nRow));
		}
		m_listUsers.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				int nRow = m_listUsers.getSelectedIndex();
				for (int i = 0; (nRow >= 0) && (i < m_tfColumns.length); i++)
				{
					m_tfColumns[i].setText(getColumn(nRow, i));
				}
			}
		});
		add(m_listUsers, getConstraint(10, 30, 240, 190));

		for (int i = 0; i < st_Columns.length; i++)
		{
			String stLabel = Character.toUpperCase(st_Columns[i].charAt(0)) + st_Columns[i].substring(1) + ":";
			m_tfColumns[i] = new TextField();
			m_tfColumns[i].addMouseListener(new TextFieldKeypadInput(stLabel, i == 1));
			add(new Label(stLabel), getConstraint(260, 30 + i * 48, 120, 20));
			add(m_tfColumns[i], getConstraint(260, 50 + i * 48, 120, 22));
		}
		m_tfColumns[1].setEchoChar('*');

		String[] stButtons = {"OK", "Cancel", "Add", "Change", "Delete"};
		for (int i = 0; i < stButtons.length; i++)
		{
			Button button = new Button(stButtons[i]);
			button.addActionListener(this);
			add(button, getConstraint(395, 30 + i * 34, 75, 26));
		}

		addCanvas();
		if (currentScaleFactor() < 1)
		{
			validateTree();
			ScalingUtils.AssignDerivedFont(this);
		}
	}

	/**
	 * Column text of a row, "" where the row is shorter.
	 */
	private String getColumn(int nRow, int nColumn)
	{
		Vector vRow = (Vector)m_vTable.elementAt(nRow);
		return (nColumn < vRow.size()) ? (String)vRow.elementAt(nColumn) : "";
	}

	private String getListItem(int nRow)
	{
		return getColumn(nRow, 0) + " | **** | " + getColumn(nRow, 2) + " | " + getColumn(nRow, 3);
	}

	public void actionPerformed(ActionEvent e)
	{
		String stCommand = e.getActionCommand();
		int nRow = m_listUsers.getSelectedIndex();

		if (stCommand.equals("OK"))
		{
			save();
		}
		else if (stCommand.equals("Cancel"))
		{
			m_renvaZa.closePanel(m_nType, false, null);
		}
		else if (stCommand.equals("Delete") && (nRow >= 0))
		{
			m_vTable.removeElementAt(nRow);
			m_listUsers.remove(nRow);
		}
		else if (stCommand.equals("Add") || (stCommand.equals("Change") && (nRow >= 0)))
		{
			Vector vRow = new Vector();
			for (int i = 0; i < m_tfColumns.length; i++)
			{
				vRow.addElement(m_tfColumns[i].getText().trim());
			}
			if (stCommand.equals("Add"))
			{
				m_vTable.addElement(vRow);
				m_listUsers.add(getListItem(m_vTable.size() - 1));
			}
			else
			{
				m_vTable.setElementAt(vRow, nRow);
				m_listUsers.replaceItem(getListItem(nRow), nRow);
			}
		}
	}

	/**
	 * Sends the users as the login configuration file, in the way a watch list is saved; the
	 * request type tells whether the file was loaded encrypted.
	 */
	private void save()
	{
		XMLTagNode root = new XMLTagNode("login-config");
		for (int nRow = 0; nRow < m_vTable.size(); nRow++)
		{
			XMLTagNode user = new XMLTagNode("user");
			for (int i = 0; i < st_Columns.length; i++)
			{
				XMLTagNode column = new XMLTagNode(st_Columns[i]);
				column.addNode(new XMLDataNode(getColumn(nRow, i)));
				user.addNode(column);
			}
			root.addNode(user);
		}

		OnlineLayer onlineLayer = RenvaZa.getOnlineLayer();
		int nRequest = onlineLayer.lastLoginConfigEncrypted() ?
			OnlineLayer.SAVE_RECEIPT_FILE_ENCRYPTED_REQUEST : OnlineLayer.SAVE_RECEIPT_FILE_REQUEST;
		String stFile = OnlineLayer.m_bShortName ? OnlineLayer.LOGIN_CONFIG_SHORT : OnlineLayer.LOGIN_CONFIG;

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("|" + nRequest + "|" + stFile + "|");
		strBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		root.dump(strBuf, 0);
		onlineLayer.sendRequest(null, strBuf, nRequest);

		m_renvaZa.closePanel(m_nType, true, null);
	}

	protected Dimension getDefaultDimension()
	{
		return new Dimension(480, 230);
	}
}
