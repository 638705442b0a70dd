/*
 * Carries plan unit data together with a result wrapper: a status, a message, a numeric retVal and
 * a list of MPlanUnit entries, plus userId, name and value fields. toString is the only method
 * with logic; it uses retVal to choose which text the object shows, so changing retVal changes
 * what any string conversion of the object produces.
 */
package nic.mactionsoft.entities;

import java.util.List;

public class PlanunitEntity {

    private String planUnitName;
    private String enKey;
    private Integer planUnitCode;
    /**
     * retVal is a primitive int, so an object whose setter is never called has retVal 0.
     */
    private int retVal;
    private String status;
    private String msg;
    private List<MPlanUnit> mPlanUnits;

    private String userId;
    private Integer name;
    private String value;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRetVal() {
        return retVal;
    }

    public Integer getName() {
        return name;
    }

    public void setName(Integer name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRetVal(int retVal) {
        this.retVal = retVal;
    }

    public List<MPlanUnit> getmPlanUnits() {
        return mPlanUnits;
    }

    public void setmPlanUnits(List<MPlanUnit> mPlanUnits) {
        this.mPlanUnits = mPlanUnits;
    }

    public Integer getPlanUnitCode() {
        return planUnitCode;
    }

    public void setPlanUnitCode(Integer planUnitCode) {
        this.planUnitCode = planUnitCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getPlanUnitName() {
        return planUnitName;
    }

    public void setPlanUnitName(String planUnitName) {
        this.planUnitName = planUnitName;
    }

    public String getEnKey() {
        return enKey;
    }

    public void setEnKey(String enKey) {
        this.enKey = enKey;
    }

    /**
     * Returns planUnitName when retVal is 0, 1 or 3 and value when it is 2, while any other
     * retVal, such as -1 or 4, yields null. For example, retVal 2 with value "A" returns "A", and
     * a new object with the default retVal 0 returns planUnitName, which is itself null until set.
     */
    @Override
    public String toString() {
        String planUnitdata = null;
        switch (retVal) {
            case 0:
                planUnitdata = planUnitName;
                break;
            case 1:
                planUnitdata = planUnitName;
                break;
            case 2:
                planUnitdata = value;
                break;
            case 3:
                planUnitdata = planUnitName;
                break;
            default:
                planUnitdata = null;
        }
        return planUnitdata;
    }

}
