package renvaza.visual.alarm;

/**
 * This class has some special behaviour. The Values are filled from outside and setExpressionValue() and getExpressionValue()
 * are overwritten to fill the array of strings in this class directly (without referencing Expressions).
 * 
 * Diese Klasse hat spezielles Verhalten. Die Werte werden von außen gesetzt, und die Methoden setExpressionValue()
 * und getExpressionValue() werden überschrieben, um diese dem Array von Strings direkt setzen zu können (ohne 
 * Referenzierung von Expressions)
 */

public class PassiveAlarm extends Alarm
{
	/**
	 * Seven slots, indices 0..6, filled only through setExpressionValue. Any other index throws.
	 */
	private String [] m_stExpressions;
	
	public PassiveAlarm()
	{
		super();
			
		// Create all the used values as strings
		// Erzeugen aller benutzten Werte als Strings
		m_stExpressions = new String[AE_MAX];
	}
	
	/** get the expression values as doubles. they are saved as Strings at this class
	 *  get the value from the String and convert it back to double for further use.
	 *  
	 *  Abfrage der Werte von Expressions als Doubles. Diese sind im Alarm als Strings gespeichert.
	 *  Der String wird mit der Methode setExpressionValue() gesetzt, bei Anfrage
	 *  (d.h. bei getExpressionValue()) muß der String wieder zurück in ein Double konvertiert
	 *  werden
	 */
	public double getExpressionValue(int iInd)
	{
		// The string is parsed on every call. A slot that was never set throws
		// NullPointerException, and non-numeric text throws NumberFormatException.
		return Double.valueOf(m_stExpressions[iInd]).doubleValue();
	}
	
	/** instead of evaluating the expression, set the value as a String
	 * 
	 *  Statt eine Expression auszuwerten, Wert als String setzen
	 */
	protected void setExpressionValue(int iInd, String st)
	{
		// Stored as given, without validation. Errors surface only when getExpressionValue parses
		// the value.
		m_stExpressions[iInd] = st;
	}
}
