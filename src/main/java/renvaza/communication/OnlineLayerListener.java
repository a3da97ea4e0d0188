package renvaza.communication;

/**
 * Is told when the monitored values have changed.
 */
public interface OnlineLayerListener
{
	public void onMonitoringDataChange();
}
