package renvaza.util;

import java.util.StringTokenizer;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

/**
 * Class handling cookies and global values, which are saved in that cookies
 */
public class CookieManager {
    /** Was something changed during the session? */
    private boolean _bModified;

    /** true, if initialization required */
    private boolean _bToInitialize = true;

    /** instance of Settings */
    private Settings _settings = new Settings(this);

    /** do you want to see all cookie actions in the online layer? */
    private boolean _bMonitorCookies = false;

    /** saved settings for cookies (if modified) */
    private String _stSavedSettings = "";

    public CookieManager() {
    }

    /**
     * Method indicating that something was changed in the RenvaZa
     */
    public void Modified() {
        _bModified = true;
    }

    /**
     * Method reading the cookie, transferred from the server
     * 
     * @param stCookie
     *            cookie data
     */
    public void ReadCookieDatabase(String stCookie) {
        if (_bMonitorCookies) {
            RenvaZa.getOnlineLayer().configAppendText(
                    "ReadCookieDatabase: " + stCookie);
        }

        _bToInitialize = false;

        if ((stCookie == null) || (stCookie.length() == 0)) {
            // no Cookie available
            return;
        }

        StringTokenizer strTok = new StringTokenizer(stCookie, ";");
        while (strTok.hasMoreElements()) {
            // FIND TOKEN FOR VALUES (RenvaZaSettings=...)
            String stToken = strTok.nextToken().trim();

            if (!stToken.startsWith("RenvaZaSettings=")) {
                // not our token
                continue;
            }

            int iEqual = stToken.indexOf("=");
            if (iEqual == stToken.length()) {
                // empty
                continue;
            }

            // FIND TOKEN FOR VALUES (cookievalues=...)
            String stValues = stToken.substring(iEqual + 1).trim();

            // remove "
            if (stValues.startsWith("\"")) {
                stValues = stValues.substring(1);
            }
            if (stValues.endsWith("\"")) {
                stValues = stValues.substring(0, stValues.length() - 1);
            }

            // Extract values ... one by one
            StringTokenizer strTokInner = new StringTokenizer(stValues, ",");
            _stSavedSettings = "";

            while (strTokInner.hasMoreElements()) {
                String stWholeSetting = strTokInner.nextToken();
                StringTokenizer strTokPair = new StringTokenizer(
                        Unmask(stWholeSetting), "=");
                if (strTokPair.countTokens() != 2) {
                    // cannot be too short (no setting possible)
                    // or too long (suspicious whole setting 'id=value,...')
                    continue;
                }

                // only one setting and value is allowed here
                String stKey = strTokPair.nextToken().trim().toLowerCase();
                String stValue = strTokPair.nextToken().trim().toLowerCase();
                if (_bMonitorCookies) {
                    RenvaZa.getOnlineLayer().configAppendText(
                            "Setting: " + stKey + "\nValue: " + stValue);
                }

                // settings possible for saving language
                if (stKey.equalsIgnoreCase("savelanguage")) {
                    System.out.println("savelanguage = " + stValue);
                    _settings.SetSavedLanguage(stValue);
                    OnlineLayer.setCurrentLanguage(stValue);
                } else {
                    // no other settings possible so far ...
                    // but save them temporarily, if there are others,
                    // they will be saved in the cookie later.
                    _stSavedSettings += stWholeSetting + ",";
                }
            }
        }
    }

    /**
     * Method returning the cookies for RenvaZa
     * 
     * @return stCookieDatabase: cookie data as a string
     */
    public String GetCookieDatabase() {
        System.out.println("GetCookieDatabase");

        StringBuffer sb = new StringBuffer();
        sb.append("RenvaZaSettings=\"");

        // First save the most important settings
        if (_settings.GetSavedLanguage() != null) {
            sb.append("savelanguage="
                    + Mask(_settings.GetSavedLanguage()) + ",");
        }

        // Then save the other settings read from the cookie
        sb.append(_stSavedSettings);

        sb.append("\"");

        if (_bMonitorCookies) {
            RenvaZa.getOnlineLayer()
                    .configAppendText(
                            "GetCookieDatabase: Result" + sb.toString());
        }
        return sb.toString();
    }

    /**
     * Set ModifiedRegistry flag back to false ...
     */
    public void ResetModified() {
        _bModified = false;
    }

    /**
     * Chekcs whether a modification was done in the cookie data
     * 
     * @return modified cookie
     */
    public boolean IsModified() {
        return _bModified;
    }

    /**
     * Checks whether cookies still have to be initialized
     * 
     * @return true = if initialization is required
     */
    public boolean IsToInitialize() {
        return _bToInitialize;
    }

    /**
     * Method returning the settings of the RenvaZa
     * 
     * @return Settings object
     */
    public Settings GetSettings() {
        return _settings;
    }

    /**
     * sets _bMonitorCookies ...
     * 
     * @param bValue
     *            state (on) of cookies
     */
    public void SetMonitorCookies(boolean bValue) {
        _bMonitorCookies = bValue;
    }

    // ----------------------------------------------------------
    // INTERNAL METHODS
    // ----------------------------------------------------------

    /**
     * All characters, that may destroy the cookies are masked on saving.
     * 
     * @param st
     *            the string to be masked.
     */
    private static String Mask(String st) {
        String stRet;
        stRet = UtilFunctions.replaceString(st, "&", "&&");
        stRet = UtilFunctions.replaceString(stRet, ";", "&semicolon;");
        stRet = UtilFunctions.replaceString(stRet, "\"", "&quote;");
        stRet = UtilFunctions.replaceString(stRet, "=", "&equals;");
        stRet = UtilFunctions.replaceString(stRet, ",", "&comma;");
        return (stRet);
    }

    /**
     * Unmask the string which was masked with Mask
     * 
     * @param st
     *            masked string to be unmasked
     */
    private static String Unmask(String st) {
        String stRet;
        stRet = UtilFunctions.replaceString(st, "&comma;", ",");
        stRet = UtilFunctions.replaceString(stRet, "&equals;", "=");
        stRet = UtilFunctions.replaceString(stRet, "&quote;", "\"");
        stRet = UtilFunctions.replaceString(stRet, "&semicolon;", ";");
        stRet = UtilFunctions.replaceString(stRet, "&&", "&");
        return (stRet);
    }
}
