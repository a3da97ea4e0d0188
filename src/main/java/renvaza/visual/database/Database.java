package renvaza.visual.database;

import java.util.Vector;

/** base class of the databases that store and load the records of alarms and trends */
public abstract class Database {

    public Database() {
    }

    /** store a line of data in this database
     * @param dwStartDate start date of the data
     * @param stStoreString data to be stored as line */
    public abstract void store(long dwStartDate, String stStoreString);

    /** return up to nCount records older than lStartDate, newest first,
     * each as a line "date;data"
     * @param lStartDate upper limit for the loaded records
     * @param nCount number of records to be returned
     * @return a vector of strings */
    public abstract Vector load(long lStartDate, int nCount, boolean bWithExtension);

    /** set an attribute of the database; the base keeps none
     * @param stName attribute name
     * @param stValue attribute value */
    public void setAttribute(String stName, String stValue) {
    }

    /** set an expression of the database; the base keeps none
     * @param stId expression id
     * @param vExpr expression */
    public void setCurrentExpression(String stId, Vector vExpr) {
    }
}
