package renvaza.visual.database;

import java.util.Vector;

/** class which implements a RAM stored database (serial)
 * used to store some values */
public class LocalRAMDatabase extends Database {
    /** data, a vector of strings ordered from 0 (oldest) to last (newest) */
    private Vector m_Data;
    /** maximum size */
    private int m_nSize;
    /** current position */
    private int m_nPos;

    /** create a new serial database of a specified size.
     * Sets the database to be cyclic.
     * @param nSize maximum number of elements */
    public LocalRAMDatabase(int nSize) {
        super();
        m_Data = new Vector();
        m_nSize = nSize;
        m_nPos=0;
    }

    /** store a line of data in this database. Appends the data at the end vector,
     * cyclic, if max number of elements is reached, start at the beginning.
     * @param dwStartDate start date of the data
     * @param stStoreString data to be stored as line */
    public void store(long dwStartDate, String stStoreString) {
        // Entries use the same "date;data" line layout as the other databases.
        String stNewEntry = new StringBuffer().append(dwStartDate).append(";").append(stStoreString).toString();
        
        // go to the end of the vector
        if(m_Data.size() < m_nSize) {
            // we are not at the end: add at the end
            m_Data.addElement(stNewEntry);
        } else {
            // we are at the end: rotate to beginning and increase position
            m_Data.setElementAt(stNewEntry, m_nPos);
            // Once the vector is full, m_nPos points at the oldest entry, which is overwritten
            // next. Index order is then no longer oldest first. Example: size 3, four stores give
            // [d4,d2,d3] with m_nPos 1. nSize must be positive, or setElementAt throws on the
            // empty vector.
            m_nPos++;
            m_nPos %= m_nSize;
        }
    }

    /** return a vector of strings. Always returns an empty vector.
     * @param dwStartDate lower limit for the loaded records
     * @param nCount number of records to be returned
     * @return a vector of strings containing the datum as string
     *        (containing separators) */
    public Vector load(long dwStartDate, int nCount, boolean bWithExtension) {
        // Stored data is never returned.
        Vector vRet=new Vector();
        

        return vRet;
    }
}
