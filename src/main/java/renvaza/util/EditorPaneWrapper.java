package renvaza.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Creates the panes that show error and status pages. The Swing editor sits inside a heavyweight
 * AWT panel, because the RenvaZa paints its buffer over lightweight children.
 */
public class EditorPaneWrapper implements MyEditorPane
{
	private JEditorPane m_editorPane = new JEditorPane();
	private Panel m_pPanel = new Panel(new BorderLayout());

	private EditorPaneWrapper()
	{
		m_pPanel.add(new JScrollPane(m_editorPane), BorderLayout.CENTER);
	}

	/** Returns a new pane. */
	public static MyEditorPane GetEditorPane()
	{
		return new EditorPaneWrapper();
	}

	public void setText(String stText)
	{
		m_editorPane.setText(stText);
	}

	public void setContent(String stMimeType, String stText)
	{
		m_editorPane.setContentType(stMimeType);
		m_editorPane.setText(stText);
	}

	public void setEditable(boolean bEditable)
	{
		m_editorPane.setEditable(bEditable);
	}

	public void setPage(URL url) throws IOException
	{
		m_editorPane.setPage(url);
	}

	public Component getComponent()
	{
		return m_pPanel;
	}
}
