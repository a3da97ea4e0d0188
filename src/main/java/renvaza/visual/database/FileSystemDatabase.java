package renvaza.visual.database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import renvaza.expression.ExpressionType;

/** this class implements a database stored in text files */
public class FileSystemDatabase extends Database {

    /** this class is used internally to store the filenames used by a
     * database */
    class FileListElement {
        /** filename operated */
        String m_stFileName;
        /** number of elements stored in the file */
        int m_nCount;
        /** start date (RTC) */
        long m_dwStartDate;    
        /** end date (RTC) */
        long m_dwEndDate;
        
        /** create a new file list element 
         * @param stFileName filename
         * @param nCount number of elements stored in the file
         * @param dwStartDate start date (RTC)
         * @param dwEndDate end date (RTC) */
        public FileListElement(String stFileName, int nCount, 
                               long dwStartDate, long dwEndDate) {
            m_stFileName=stFileName;
            m_nCount=nCount;
            m_dwStartDate=dwStartDate;
            m_dwEndDate=dwEndDate;
        }
    }

    // constants for file extension
    /** use .alm extension */
    public static final int FCT_NEVER = 0;
    /** use .trd extension */     
    public static final int FCT_HR = 1;
    /** use .txt extension */
    public static final int FCT_DAY = 2;
    public static final int FCT_WEEK = 3;
    public static final int FCT_MONTH = 4;     
    public static final int FCT_VAR = 5;
    public static final int FCT_MAXRECORDS = 6;    
    /** default path: root of disc c:\ */
    public static final String DATABASE_DEFAULT_PATH="c:\\";


    /** set the extension type of this file. Use constants FCT_*
     * as types. Extension type is set once when creating the database.
     * @param nExtensionType extension type of this database
     * @see FCT_* */
    public void setExtensionType(int nExtensionType) {
        m_nExtensionType=nExtensionType;
    }

    /** contains the extension of this DB (see FCT_*) */
    private int m_nExtensionType=FCT_NEVER;
    /** contains vector of the filenames containing the data */
    private Vector m_vFileList;
    /** permanent counter to keep the current value of the file index */
    private int m_nFileIndex;
    /** flag if a new file has to be created the next time a record
        is stored */
    private boolean m_bCreateNewFile;
    /** contains time as tick count when last time change occured */
    private long m_dwLastFileChangeTime;
    /** contains the current filename */
    private String m_stCurrentFileName;

    // file settings

    /* database ID*/
    private int m_nID=0;
    /** name of this database*/
    private String m_stName=null;
    /** name of the files */
    private String m_stFileName=null;
    /** file path (directory only) */
    private String m_stFilePath=null;
    /** file transition settings (see FCT_*) */
    private int m_nFileChangeType=0;
    /** number of days to keep the files for each cycle */
    private int m_nFileDeleteDays=0;
    /** expression for variable triggered changes */
    private ExpressionType m_vVar=null;
  
    // file related state information
    /** time of last delivered store value */
    private long m_dwLastStoreDate = 0;

    /** create a new file system database.
     * @param nExtensionType file extension mode (see FCT_*)
     * @see FCT_* */
    public FileSystemDatabase(int nExtensionType) {
        // A new instance starts at file index 0, so its first file gets the same name as the first
        // file of any earlier instance with the same settings, and writes are appended to it.
        super();
        m_nExtensionType = nExtensionType;
        m_vFileList=new Vector();
        m_nFileIndex = 0;
        m_bCreateNewFile=false;
    }

    /** set the attributes of the file data base
     * @param stName attribute name
     * @param stValue attribute value */
    public void setAttribute(String stName, String stValue) {
        // database ID
        if(stName.equals("database-id")) {
            // Any non-numeric value throws NumberFormatException to the caller. Unknown attribute
            // names are ignored.
            m_nID=Integer.valueOf(stValue).intValue();
        } else if(stName.equals("name")) { // database name
            m_stName=stValue;
        } else if(stName.equals("file")) {
            m_stFileName=stValue;
        } else if(stName.equals("path")) { // path
            m_stFilePath=stValue;
        } else if(stName.equals("file-change-type")) { // change type
            m_nFileChangeType=Integer.valueOf(stValue).intValue();
        } else if(stName.equals("file-delete-days")) { // delete days
            m_nFileDeleteDays = Integer.valueOf(stValue).intValue();
        }
    }
    
    /** set the current expressions used in this file system database
     * @param stExpr id of the expression used
     * @param vExpr vector containing the number of elements for the expression */
    public void setCurrentExpression(String stExpr, Vector vExpr) {
        if(stExpr.equalsIgnoreCase("expr-file-change")) {
            // Only the first element of the vector is used, and only for the id "expr-file-change"
            // (case ignored).
            m_vVar=(ExpressionType)vExpr.elementAt(0);
        }
    }

    /** store a line of data in this database
     * @param dwStartDate start date of the data
     * @param stStoreString data to be stored as line */
    public void store(long dwStartDate, String stStoreString) {
        FileListElement fle;
        // check, if we need a new file
        int nRecords = getNumOfPossibleRecords(1);
        // 0 means a new file is due. This happens on the first store (no current file name yet),
        // after a pending change request, or when the FCT_MAXRECORDS bound is reached. So does an
        // empty list, once deleteOldFiles has removed every entry. The new entry starts and ends at
        // this record's date.
        if(nRecords == 0 || m_vFileList.isEmpty()) {
            // create a new entry=file name
            fle = new FileListElement(getNextFileName(), 0, 
                                      dwStartDate, dwStartDate);
            m_vFileList.addElement(fle);
        }
        // access the current file entry to access the file
        try {
            // Records always go to the newest list entry.
            fle = (FileListElement)(m_vFileList.elementAt(m_vFileList.size()-1));
            // create a new entry to write in the file
            String stNewEntry = new StringBuffer().append(stStoreString).append("\n").toString();                
            // write the new entry at the end of the entry
            try (FileWriter fw = new FileWriter(fle.m_stFileName, true)) {
                fw.write(stNewEntry);
                fw.flush();
            }
            // increase the number of records and the end date in this file, once the record is
            // written
            fle.m_nCount++;
            fle.m_dwEndDate = dwStartDate;
            // This is reached only when the write succeeded.
            m_dwLastStoreDate = dwStartDate;
        } catch(Exception ex) {
            // something went wrong => can't be stored
        }
    }

    /** return a vector of strings. Used for the online layer to load a part
     * of database data. The load function has to load the #nCount elements
     * that are younger than dwStartDate
     * @param dwStartDate lower limit for the loaded records
     * @param nCount number of records to be returned
     * @return a vector of strings containing the datum as string with separator, 
     *          sorted by the date with the oldest element first*/
    public Vector load(long dwStartDate, int nCount, boolean bWithExtension) {
        Vector vReturn = new Vector();
        FileListElement fle;
        
        // we have to get to the file list element
        int iPos=0;
        // A start date of 0 means reading starts at the first file. Otherwise the newest file
        // whose start..end range contains the date is chosen. If none contains it, reading starts
        // at the first file.
        if(dwStartDate!=0) {
            for(int i=m_vFileList.size()-1;i>=0;i--) {
                fle=(FileListElement)m_vFileList.elementAt(i);
                if(fle.m_dwStartDate<=dwStartDate && 
                   fle.m_dwEndDate>=dwStartDate) {
                    // we have found the file
                    iPos=i;
                    break;
                }
            }
        } 
        // we have a file to load?
        fle=(FileListElement)(m_vFileList.isEmpty() ? null : m_vFileList.elementAt(iPos));
        if(fle==null) {
            return vReturn;
        }

        // go through files and load data
        int nRecordsToLoad;
        // if the flag 'with extra' is set, load 2 more than #nCount:
        // else we cannot interpolate the data
        if(bWithExtension)
            nRecordsToLoad=nCount+2;
        else
            nRecordsToLoad=nCount;
        boolean bAllRecordsLoaded=false;

        // Reading continues file by file in list order until enough records are collected or the
        // list ends.
        while(nRecordsToLoad>0) {
            // open the file with the name determined above
            // and load database records
            // to really open the file; it is closed on every way out of the try
            try (BufferedReader br = new BufferedReader(new FileReader(fle.m_stFileName))) {
                // stLastInput restarts empty in every file, so the extra leading line never comes
                // from a previous file. It is "" when the first match is a file's first line.
                String stInput="", stLastInput="";
                // skip thru the file until date is reached
                
                while(((stInput=br.readLine())!=null) && (nRecordsToLoad>0)) {
                    // get date of record
                    String stDate=stInput.substring(0,stInput.indexOf(';'));
                    // Each line must begin with a decimal date followed by ';'. A line without ';'
                    // or with a non-numeric date ends the whole load with the records collected so
                    // far.
                    long dwDate= (new Long(stDate)).longValue();
                    // check, if date > than given date
                    if(dwDate>dwStartDate) {
                        // take the dummy last element first
                        if(bWithExtension) {
                            // The line preceding the first match is added once, without lowering
                            // the count. Clearing the flag keeps it from being added again in
                            // later files.
                            vReturn.addElement(stLastInput);
                            bWithExtension=false;
                        } 
                        // Only dates strictly greater than the start date are returned, in file
                        // order.
                        vReturn.addElement(stInput);
                        nRecordsToLoad--;                        
                    }
                    // save old string
                    stLastInput=stInput;
                }
            } catch(Exception ex) {
                // Any read or parse error returns the partial result.
                return vReturn;
            }
            if(nRecordsToLoad<=0) { 
                break;
            }
            // switch to the next record
            iPos++;
            if(iPos>m_vFileList.size()-1) {
                break;
            }
            fle=(FileListElement)m_vFileList.elementAt(iPos);
            if(fle==null) {
                break;
            }
        }
        return vReturn;
    }

    /** delete the old files from the database
     * @param timeNow current time */
    public void deleteOldFiles(long timeNow) {
        if(m_nFileDeleteDays==0) {
            // nothing to do
            return;
        }

        // timeNow and the end dates are in milliseconds: 7 days subtract 604800000 from timeNow.
        long delTime=timeNow-(m_nFileDeleteDays*24L*3600000L);
        // An empty list, at the start or after the last removal, ends the loop.
        FileListElement fle=(FileListElement)(m_vFileList.isEmpty() ? null : m_vFileList.elementAt(0));
        // while the end date is older than our time we have to delete
        while(fle!=null && fle.m_dwEndDate<delTime) {
            // delete the file and the FileListElement
            new File(fle.m_stFileName).delete();
            m_vFileList.removeElementAt(0);
            // remove 0 file: next to delete is the next one
            fle=(FileListElement)(m_vFileList.isEmpty() ? null : m_vFileList.elementAt(0));
        }
    }
    
    /** returns the name of the next file.
     * @return filename as string       */
    public String getNextFileName() {
        String stFileName;
        // m_stFilePath must already be set through the "path" attribute. An empty path uses the
        // default root.
        if(m_stFilePath.length()==0) {
            stFileName=new StringBuffer().append(DATABASE_DEFAULT_PATH).append(m_stFileName).append(m_nFileIndex).toString();
        } else {
            // now check, if a drive character is set, else set default
            if(m_stFilePath.indexOf(":")<0) {
                // A path without ':' is taken as relative to the default root. The path must end
                // with a separator because parts are joined directly. Example: path "data\\", file
                // "log", index 3, extension type FCT_HR gives "c:\\data\\log3.trd".
                stFileName=new StringBuffer().append(DATABASE_DEFAULT_PATH).append(m_stFilePath).append(m_stFileName).append(m_nFileIndex).toString();
            } else {
                stFileName=new StringBuffer().append(m_stFilePath).append(m_stFileName).append(m_nFileIndex).toString();
            }
        }
        // append the extension and the index for this file
        stFileName=new StringBuffer().append(stFileName).append(".").append(getExtensionString()).toString();
        // Every call uses up an index, whether or not the name is used for writing.
        m_nFileIndex++;
        // Once this is set, getNumOfPossibleRecords no longer reports 0 for a missing file name.
        m_stCurrentFileName=stFileName;
        return m_stCurrentFileName;
    }

    /** invalidate this type to show that the expression has changed */
    public void invalidate() {
        // check, what to do with the variable
        if(m_vVar.getBooleanValue()) {
            // A false value leaves an already pending request in place. m_vVar must be set through
            // setCurrentExpression first.
            m_bCreateNewFile=true;
        }
    }

    /** returns the number of records the database file contains     
     * @return number of records as integer   */
    public long getNumOfContainedRecords() {
        // run through all files and return the count of records
        // got form the FileListElement
        int iLen=0;
        FileListElement fle;
        // Only counts kept in memory since construction are summed. Entries removed by
        // deleteOldFiles are excluded.
        for(int i=0;i<m_vFileList.size();i++) {
            fle=(FileListElement)(m_vFileList.elementAt(i));
            iLen+=fle.m_nCount;
        }
        return iLen;
    }
 
    /** returns the number of values which the database can contain in the given
     * timespan.
     * @param nCount proposal count to be returned (not used for FCT_MAXRECORDS)
     * @return number of values */
    public int getNumOfPossibleRecords(int nCount) {
        int nReturn=0;
        // filename not set => fail
        if((m_stCurrentFileName!=null) && m_stCurrentFileName.length()!=0) {
            // check, if we've to create a new file
            if(m_bCreateNewFile) {
                // The pending request is consumed here, so only the first call after a request
                // returns 0. The stored time also restarts the intervals checked in timeNotify.
                m_bCreateNewFile=false;
                // update the last change time
                m_dwLastFileChangeTime=System.currentTimeMillis();
                return nReturn;
            }
            // else calculate the possible records in this time
            nReturn=nCount;

            // handle max records type
            if(m_nFileChangeType==FCT_MAXRECORDS) {
                // get the last file, and get the stored count in the
                // file there is. Then substract the count from the maximum.
                nReturn=0;
                // An empty list, once deleteOldFiles has removed every entry, returns 0.
                FileListElement fle=(FileListElement)(m_vFileList.isEmpty() ? null : m_vFileList.
                                                elementAt(m_vFileList.size()-1));
                if(fle!=null) {
                    int iActCount=fle.m_nCount;
                    // get boundary from the variable
                    double nMaxRecords=m_vVar.getNumberValue().doubleValue();
                    // no boundary => default to 1000 records
                    if(nMaxRecords<=0) {
                        // The bound is truncated to int. Example: bound 500 with 498 stored leaves
                        // 2; bound 10.7 counts as 10.
                        nMaxRecords=1000;
                    }
                    // remaining count => boundary-count
                    nReturn=(int)nMaxRecords-iActCount;
                }
                // under runs? => 0 records
                if(nReturn<0) {
                    // Example: bound 1000 with 1200 stored gives -200, which is returned as 0.
                    nReturn=0;
                }
            }
        }

        return nReturn;
    }

    /** return the file extension depending on the type in m_nExtensionType
     * @return file extension to be used with that database
     * @see FCT_* */
    public String getExtensionString() {
        // Only FCT_NEVER and FCT_HR have their own extension. Every other value, FCT_DAY included,
        // yields "txt".
        switch(m_nExtensionType) {
        case FCT_NEVER: return "alm";
        case FCT_HR:  return "trd";
        default: return "txt";
        }
    }

    /** called every sec, this routine creates the new files for database
     * storages */
    public void timeNotify() {
        // get the current time
        long dwDate = System.currentTimeMillis();
        // first delete old database files if they are older than x days
        deleteOldFiles(dwDate);

        // if we've not initialized anything => init only
        if(m_dwLastFileChangeTime==0) {
            // The first call only records the time. Old-file deletion above still runs on every
            // call.
            m_dwLastFileChangeTime=System.currentTimeMillis();
            return;
        }

        // check, if we need a new file
        boolean bChange=false;
        // Intervals count from the last actual file change, not from calendar boundaries. They
        // must be exceeded strictly: 3600000 ms per hour, 86400000 per day, 604800000 per week,
        // 2419200000 for 28 days.
        switch(m_nFileChangeType) {
        case FCT_HR:
            // check, if 1 hour has passed
            if((dwDate-m_dwLastFileChangeTime)>3600000L)
                bChange=true;
            break;
        case FCT_DAY:
            // check, if 24 hours have passed
            if((dwDate-m_dwLastFileChangeTime)>(24L*3600000L))
                bChange=true;
            break;
        case FCT_WEEK:
            // check, if 7 days have passed
            if((dwDate-m_dwLastFileChangeTime)>(24L*3600000L*7L))
                bChange=true;
            break;
        case FCT_MONTH:
            // check, if 4 weeks have passed
            if((dwDate-m_dwLastFileChangeTime)>(24L*3600000L*28L))
                bChange=true;
            break;
        case FCT_VAR:
            // nothing to do: a variable triggered change is already set
            // in invalidate
            break;
        // FCT_NEVER and FCT_MAXRECORDS never request a change based on time.
        default: break;
        }

        // need new file ?
        if(bChange)
            m_bCreateNewFile=true;
    }
}
