/*
 * Holds one place in the public report's hierarchy, with a name and a numeric code for each of
 * state, zila, block and gram panchayat. toString returns the name of the level that retVal
 * selects, and that is the text a spinner adapter shows for the row.
 */
package nic.mactionsoft.entities;

/**
 * A place of the public report: state, zila, block or gram panchayat. Its text form is the name of
 * the level that retVal chooses (1 state, 2 zila, 3 block, 4 gram).
 */
public class ReportDetailsEntity {

    private String stateName;
    private int stateCode;
    private String zpName;
    private int zpCode;
    private String bpName;
    private int bpCode;
    private String gpName;
    private int gpCode;
    /**
     * Has a setter but no getter; left at its default of 0, it makes toString return null.
     */
    private int retVal;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getZpName() {
        return zpName;
    }

    public void setZpName(String zpName) {
        this.zpName = zpName;
    }

    public int getZpCode() {
        return zpCode;
    }

    public void setZpCode(int zpCode) {
        this.zpCode = zpCode;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public int getBpCode() {
        return bpCode;
    }

    public void setBpCode(int bpCode) {
        this.bpCode = bpCode;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public int getGpCode() {
        return gpCode;
    }

    public void setGpCode(int gpCode) {
        this.gpCode = gpCode;
    }

    public void setRetVal(int retVal) {
        this.retVal = retVal;
    }

    @Override
    public String toString() {
        // For example, retVal 3 gives bpName and retVal 1 gives stateName; any value outside 1 to
        // 4 gives null.
        switch (retVal) {
            case 1:
                return stateName;
            case 2:
                return zpName;
            case 3:
                return bpName;
            case 4:
                return gpName;
            default:
                return null;
        }
    }
}
