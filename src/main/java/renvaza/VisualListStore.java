package renvaza;

/**
 * Receives a visualisation list once it has been loaded.
 */
public interface VisualListStore
{
	public void setVisualList(VisualList vl);

	public VisualList getVisualList();
}
