/*
 * Keeps one active error, where lower numbers win, and shows it: each new error clears the status
 * line and HTML editor, looks up an ErrorInfo by its code in s_Errors, and shows its HTML page or
 * default text along with its status text. A download error also stops the application and, if an
 * autoreload parameter is set, starts a timer that reloads and clears the error.
 */
package renvaza.communication;

import java.net.URL;

import renvaza.RenvaZa;
import renvaza.util.ErrorInfo;
import renvaza.util.MyTimer;
import renvaza.util.TimerClient;
import renvaza.util.XYConstraints;

public class ErrorHandler {

	
	/** 
	 *  List of possible errors.
	 *  The numeric value describes the priority of the error.
	 */
	
	public static final int Error_Min = 0;
	
	public static final int GeneralError_Comm = 0;
	  
	public static final int GeneralError_Unknown = 1;
	public static final int DownloadError = 2;
	public static final int State_Stop = 3;
	public static final int State_Error = 4;
	public static final int State_Breakpoint = 5;
	public static final int State_Unknown = 6;
	
	public static final int Error_Max = 6;
	
	/**
	 * Indexed by the error constants above, so its seven entries must follow GeneralError_Comm
	 * through State_Unknown in order; for example DownloadError (2) maps to "1006".
	 */
	private static String[] s_Errors = {"1000", "1001", "1006", "1002", "1003", "1004", "1005"};
		
	/**
	 * -1 means no error is active.
	 */
	private int _currentError = -1;
	private MyTimer _reloadTimer = null;
	
	public int getCurrentError () {
		return _currentError;	
	}
	
	public void handleError (int iError) {
		
		if (iError < Error_Min || iError > Error_Max)
			throw new RuntimeException("Invalid Errornumber");
				
		// A new error replaces the current one only if its number is lower; for example State_Stop
		// (3) arriving while DownloadError (2) is active is ignored, and repeating the active
		// error does nothing.
		if (_currentError == -1 || iError < _currentError) {
			
			_currentError = iError;
			currentErrorChanged();
		}
		
	}
	
	public void ResetError () {
		
		if (_currentError != -1) {
			
			RemoveErrorOutputs();	
			_currentError = -1;
		}
	}
	
	private void currentErrorChanged () {
		
		String stErrorMapNr = s_Errors[_currentError];
		ErrorInfo err = (ErrorInfo)OnlineLayer.m_htErrorSymbols.get(stErrorMapNr);
		
		RemoveErrorOutputs();
		
		if (err != null) {
			
			String stHtml = err.getHtmlFile(OnlineLayer.getCurrentLanguage());
			String stDefault = err.getDefaultText(OnlineLayer.getCurrentLanguage());
			String stStatus = err.getStatusText(OnlineLayer.getCurrentLanguage());
			XYConstraints constraints = err.getPosition();
			
			if (stHtml != null && stHtml.length() > 0) {
											
				try {
												
					URL urlTmp = new URL(RenvaZa.getOnlineLayer().GetUrlSrv(), stHtml);
					RenvaZa.getInstance().addHtmlEditor(urlTmp, constraints);
						
				} catch (Exception ex) {
					
					// If the URL cannot be built or the page cannot be added, the default text is
					// shown instead.
					RenvaZa.getInstance().addHtmlEditor(stDefault, constraints, true);
						
				}				
				
			} else {
				
				if (stDefault != null && stDefault.length() > 0)						
					RenvaZa.getInstance().addHtmlEditor(stDefault, constraints, true);
			}
										
			if (stStatus != null)			
				RenvaZa.getInstance().outputOnBrowserStatusLine(stStatus);
						
			if (_currentError == DownloadError) {
				
				String stParamVal = err.getParameterValue("autoreload");					
				
				RenvaZa.getInstance().stop();
				
				if (stParamVal != null) {
							
					try { startReloadTimer(Integer.parseInt(stParamVal)); } catch (Exception ex) {}
				}
			}	
		}	
	}
	
	private void startReloadTimer (int iReloadTime) {
		
		// Only one reload timer runs at a time, and a negative time from the parameter starts
		// none.
		if (_reloadTimer == null && iReloadTime >= 0) {
			
			_reloadTimer = new MyTimer(new TimerClient() {
			
				public void callTimerEvent(int id) {
				
					reloadVisu();				
				}
			
			}, iReloadTime, 0);

			_reloadTimer.start();
			_reloadTimer.startTimer();
		}				
	}
	
	private void RemoveErrorOutputs () {
	
		RenvaZa.getInstance().outputOnBrowserStatusLine("");
		RenvaZa.getInstance().removeHtmlEditor();		
	}
	
	private void reloadVisu () {
		
		RenvaZa.getInstance().reload();
		
		System.out.println("Reloading the visu after a detected download");
		
		ResetError();
		
		if (_reloadTimer != null) {
			
			_reloadTimer.stopTimer();
			_reloadTimer = null;
		}
	}
}
