package renvaza.util;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

/**
 * A pane that shows the text or HTML page of an error or status message.
 */
public interface MyEditorPane
{
	public void setText(String stText);

	public void setContent(String stMimeType, String stText);

	public void setEditable(boolean bEditable);

	public void setPage(URL url) throws IOException;

	public Component getComponent();
}
