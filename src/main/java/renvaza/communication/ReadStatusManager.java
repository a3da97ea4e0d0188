package renvaza.communication;

import java.util.StringTokenizer;

import renvaza.RenvaZa;

/**
 *		The class manages everything to do automatically
 *      for the application
 */
public class ReadStatusManager {

	
	private static final int RSF_DOWNLOADID = 0x1;
	private static final int RSF_PLCSTATE = 0x2;
	
	private static final int MAX_TOLERATED_ERRORS = 5;  /**<Sollte das ReadStatus scheitern, dann wird nach dieser Anzahl von Fehlversuchen das Lesen des Status eingestellt*/
	private static final int MAX_TOLERATED_FLAG_DIFFERENCES = 2;  /**<Anzahl von Toleranten Stati, die anders als das vom Browser angeforderte RSF kommen dürfen, bis man es ebenfalls mit dem Code des Browsers belegt*/
	
	//TODO: All flags as attributes
	private int m_ReadStatusFlags = (RSF_DOWNLOADID | RSF_PLCSTATE);  /**<Mit welchen Staticlags das Status abgefragt werden soll. Kombiniert aus RSF_XXX*/
	private int m_iToleratedErrors = 0;
	private int m_iToleratedFlagDifferences = 0;

	private ErrorHandler m_errors = new ErrorHandler();
	
	
	/**
	 * Sends "|a|<flags>|<plc>|". The reply holds a tag, then a download id if RSF_DOWNLOADID is
	 * set, then a PLC state if RSF_PLCSTATE is set, in that order. Does nothing once the flags are
	 * 0.
	 */
	public void DoReadStatus ()
	{
		// do automatical tasks now
			
		// Überprüfe Status, wenn wir auf Remoteverbindung sind
		if (m_ReadStatusFlags != 0 && !RenvaZa.getOnlineLayer().getLostConnection())
		{
			// Status abfragen
			StringBuffer stbRequest = new StringBuffer();
			stbRequest.append('|');						// Präfix
			
			stbRequest.append(OnlineLayer.READ_STATUS);						// Auftrag (ReadStatus)
			
			stbRequest.append('|');
			stbRequest.append(m_ReadStatusFlags);// Read Status Flags

			stbRequest.append('|');
			stbRequest.append(RenvaZa.getOnlineLayer().GetCurrentPlc());	// PLC Nr
			
			stbRequest.append('|');
			// Captured before sending because sendRequest appends the response to the same buffer.
			String stRequest = stbRequest.toString();
			if (!RenvaZa.getOnlineLayer().sendRequest(null, stbRequest, -1)) 
			{
				handleInternalError("ReadStatus failed due to communication error");
				return;
			}
			// Response buffer should now contain Request + Response. Remove the request part again
			String stResponse = stbRequest.toString();
			stResponse = stResponse.substring(stRequest.length());
			
			// Now parse response
			StringTokenizer strTok = new StringTokenizer(stResponse, "|");
			int iTokenCount = strTok.countTokens();
			// A usable reply needs the tag plus at least one value.
			if (iTokenCount == 0 || iTokenCount == 1) 
			{
				handleInternalError("ReadStatus failed due to invalid response: " + stResponse);
				return;
			}
       
			// Erstes Token parsen
			String stTag = strTok.nextToken();
			try {			
										
				boolean bError = false;
				// Parsed as long because the general error marker 0x80000000 exceeds the int
				// range.
				long lTag = Long.parseLong(stTag);
				if (lTag == 0x80000000L)
				{
					// General Error
					int iErrorCode = Integer.parseInt(strTok.nextToken().trim());
					handleGeneralError(iErrorCode);					
					bError = true;
				}
				else 
				{
					// Berücksichtige Toleranz bei Flags
					if (lTag != m_ReadStatusFlags)
					{
						m_iToleratedFlagDifferences ++;
						// After two consecutive mismatching tags, flags are narrowed to what the
						// remote reports. Each further mismatch narrows again, and a tag of 0 ends
						// polling. A matching tag resets the count.
						if (m_iToleratedFlagDifferences >= MAX_TOLERATED_FLAG_DIFFERENCES) 
						{
							// Ab sofort immer das bearbeiten, was das remote sieht
							m_ReadStatusFlags &= (int)lTag;
						}
					}
					else 
					{
						m_iToleratedFlagDifferences = 0;
					}		
	       					
					if ((lTag & RSF_DOWNLOADID) != 0)
					{
						// Download ID
						long lDlId = Long.parseLong(strTok.nextToken().trim());
						// -1 means no download id is known yet, so no download can be detected.
						if (lDlId != RenvaZa.getInstance().GetCurrentDownloadId() &&
							RenvaZa.getInstance().GetCurrentDownloadId() != -1)
						{
							bError = true;
							handleChangedDownloadId();
						}
					}
					
					if ((lTag & RSF_PLCSTATE) != 0)
					{
						// PLCState
						int iState = Integer.parseInt(strTok.nextToken().trim());
						bError |= handlePlcState(iState);
					}					
				}
	
				// Any parsed reply ends a run of internal errors. The shown error is cleared only
				// if this reply reported none.
				m_iToleratedErrors = 0;
				
				if (!bError)
					m_errors.ResetError();				
			}
			catch (Exception ex) 
			{
				// Missing or non-numeric tokens end up here.
				handleInternalError("ReadStatus failed due to invalid response: " + stResponse);
				return;
			}		
		}
	}
	
	/**
	 * Code 1 counts as an internal failure. Code 2 maps to the highest-priority error.
	 */
	private void handleGeneralError (int iErrorCode) 
	{
		switch (iErrorCode) {
				
				// Invalid Request?
				case 0x0001:
					handleInternalError("General Error: Invalid Request");
					break;
					
	
				// PLC inexistent
				case 0x0002:				
					System.out.println("General Error: PLC not available");
					
					//TODO: Plc not available bearbeiten
					m_errors.handleError(ErrorHandler.GeneralError_Comm);
					break;
	
				// unbekannt
				default:
					System.out.println("General Error: unknown");					
					
					m_errors.handleError(ErrorHandler.GeneralError_Unknown);
					//TODO: Unbekannt bearbeiten
					break;
				}
	}
	
	private void handleChangedDownloadId() 
	{		
		System.out.println("Download detected");
		m_errors.handleError(ErrorHandler.DownloadError);
	}
	
	/**
	 * Returns true for every state except run, including unrecognised values. Stepping and
	 * single-cycle states are shown as a breakpoint.
	 */
	private boolean handlePlcState (int iPlcState)
	{
		final int STATE_RUN = 0;
	  final int STATE_STOP	= 1;
	  final int STATE_STOP_BP	= 2;
	  final int STATE_RUN_STEPIN = 3;
	  final int STATE_RUN_STEPOVER = 4;
	  final int STATE_RUN_WATCHDOG = 5;
	  final int STATE_STOP_WATCHDOG = 6;
	  final int STATE_STOP_ERROR = 7;
	  final int STATE_SINGLE_CYCLE = 8;
	  //TODO: state unknown bearbeiten
	  if (iPlcState != STATE_RUN)
	  {
	  	
      switch (iPlcState)
	  	{          	 		
				case STATE_STOP:
					m_errors.handleError(ErrorHandler.State_Stop);
				break;
					
				case STATE_STOP_BP:
	          case STATE_RUN_STEPIN:
	          case STATE_RUN_STEPOVER:
			 		case STATE_SINGLE_CYCLE:      		
			 			m_errors.handleError(ErrorHandler.State_Breakpoint);
						break;
								
	            case STATE_RUN_WATCHDOG:
	          case STATE_STOP_WATCHDOG:
		     		case STATE_STOP_ERROR:      		      		
		     			m_errors.handleError(ErrorHandler.State_Error);
		     			break;
		     		
		     		default:
							m_errors.handleError(ErrorHandler.State_Unknown);
							break;
	          
	        }
	      
	      return true;	
		  }
	  else 
	  {
	  	return false;		     		  
	  }
	  	                
	}
	
	/**
	 *		interner Fehler - nach MAX_TOLERATED_ERRORS Fehlern wird das Lesen des Status eingestellt
	 */
	private void handleInternalError (String stMsg)
	{
		// Only the first message of a run is printed. After MAX_TOLERATED_ERRORS consecutive
		// failures the flags become 0, and nothing in this class sets them again, so polling stops
		// for good.
		if (m_iToleratedErrors == 0) 
		{
			System.out.println(stMsg);
		}
		m_iToleratedErrors ++;
		if (m_iToleratedErrors >= MAX_TOLERATED_ERRORS)
		{
			m_ReadStatusFlags = 0;
			System.out.println("Stopped ReadStatus");
		}				
	}
	
}
