/*
 * One table column: its header text, owning table, number and pixel width. VisualTable reads the
 * width to lay out columns and sliders, and changes it while a border is dragged.
 */
package renvaza.visual;

public class VisualTableColumn
{
	protected String m_stColumnText;

	protected VisualTable m_ParentTable;

	protected int m_iColumnNumber;
	protected int m_iColumnSize;

	public VisualTableColumn(String colText, int colSize, int colNr, VisualTable parent)
	{
		m_stColumnText = colText;
		m_ParentTable = parent;
		m_iColumnNumber = colNr;
		m_iColumnSize = colSize;
	}
	
	public int getSize()
	{
		return m_iColumnSize;
	}
	
	public String getTitle()
	{
		return m_stColumnText;
	}
	
	public void setSize(int size)
	{
		m_iColumnSize = size;
	}
}
