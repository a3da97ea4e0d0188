package renvaza.visual.database;

import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.util.DateTimeConverter;
import renvaza.util.MyLong;

/** little class that tells RenvaZa to read its database data always from the
 * PLC, no storing at the client side */
public class PLCDatabase extends Database {
    /** extension type of the file to be read (see FCT_*) */
    private int m_nExtensionType = 0;

    /** name of this database */
    private String m_stFileName=null;

    /** create a new database which directly accesses the file on the PLC
     * @param nExtensionType extension type of the database which is read
     * @see FCT_* */
    public PLCDatabase(int nExtensionType) {
        m_nExtensionType = nExtensionType;
    }

    /** set the attributes of the file data base * @param stName attribute
     * name * @param stValue attribute value */ 
    public void setAttribute(String stName, String stValue) {
        // file name
        if(stName.equals("file")) {
            m_stFileName=stValue;
        } 
    }

    /** store a line of data in this database
     * @param dwStartDate start date of the data
     * @param stStoreString data to be stored as line */
    public void store(long dwStartDate, String stStoreString) {
        // data is stored at the PLC: nothing to do here
    }

    /** return a vector of strings. Used for the online layer to load a part
     * of database data. The load function has to load the #nCount elements
     * that are older than lStartDate
     * @param lStartDate lower limit for the loaded records
     * @param nCount number of records to be returned
     * @return a vector of strings containing the data as string
     *          (containing separators)*/
    public Vector load(long lStartDate, int nCount, boolean bWithExtension) {
        // get internet layer to do the request
        OnlineLayer ol=RenvaZa.getOnlineLayer();
        // convert the date given by lStartDate to the IEC 61131 format
        MyLong dwStartDate=new MyLong(0);
        MyLong dwStartTime=new MyLong(0);
        // get the date in IEC format
        DateTimeConverter.helpConvertJavaDateToIECDate(lStartDate, dwStartDate, dwStartTime);
        // now create an Iec Date which has exactly the millisecond type
        long lIecDate=DateTimeConverter.helpConvertIECDateToJavaDate(dwStartDate.getValue(), 
                                             dwStartTime.getValue());

        Vector vReturn=new Vector();
        // create a request and output the data in the correct format
        // use dummy buffer (used for request and the reply of the plc - the
        // reply has to be checked for errors
        StringBuffer strBuf=new StringBuffer();
        strBuf.append("|6|");                     // send type 6: sync. request (ignore reply)
        strBuf.append(new StringBuffer().append(m_stFileName).append("|").toString());
        // get the correct extension type string
        if(m_nExtensionType==FileSystemDatabase.FCT_NEVER) {
            // Every extension type other than FCT_NEVER requests "trd".
            strBuf.append("alm|");
        } else { // == FCT_HR
            strBuf.append("trd|");
        }
        // number of records to be read
        strBuf.append(new StringBuffer().append(nCount).append("|").toString());
        // start date and start time in IEC format
        strBuf.append(new StringBuffer().append(dwStartDate.getValue()).append("|").toString());
        // The request reads "|6|file|ext|count|IEC date|IEC time|flag|".
        strBuf.append(new StringBuffer().append(dwStartTime.getValue()).append("|").toString());
        // now append if generate extra record at beginning
        strBuf.append(bWithExtension==true?"2|":"0|");
        // buffer for the request string
        String stRequest=strBuf.toString();
        // send the request with the separators already included
        ol.sendRequest(vReturn, strBuf, OnlineLayer.LOAD_RECORDS_REQUEST);
        // convert the string to the vector of strings
        String stResponse=strBuf.toString();
        // The reply is expected after the request text in strBuf, so the request's length is cut
        // off before splitting into lines. A shorter buffer makes substring throw.
        StringTokenizer strTok=new StringTokenizer(
                                        stResponse.substring(stRequest.length()), 
                                        "\n");
        while(strTok.hasMoreTokens()) {
            // Separators are returned as tokens, so the ';' after the time stays at the front of
            // the rest of the line.
            StringTokenizer strTok2=new StringTokenizer(strTok.nextToken(), ";", true);
            // get the start date
            long lDate, lTime;
            try {
                lDate=(new Long(strTok2.nextToken())).longValue();
                // ignore seperator
                strTok2.nextToken();
                // A line with a non-numeric date or time is skipped.
                lTime=(new Long(strTok2.nextToken())).longValue();
            } catch(java.lang.NumberFormatException nex) {
                if(RenvaZa.DEBUG) 
                    System.out.println(new StringBuffer().append("Exception in PLCDatabase.load: ").append(nex).toString());
                continue;
            }

            // convert to a java date
            StringBuffer strBuf2=new StringBuffer();
            // Example: "D;T;12.5;3" becomes "<Java millis of D,T>;12.5;3", matching the
            // "date;data" layout.
            strBuf2.append(DateTimeConverter.helpConvertIECDateToJavaDate(lDate, lTime));
            // add the rest of the line
            while(strTok2.hasMoreElements()) {
                strBuf2.append(strTok2.nextToken());
            }
            vReturn.addElement(strBuf2.toString());
        }

        return vReturn;
    }
}
