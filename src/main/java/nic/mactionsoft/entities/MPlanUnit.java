/*
 * Pairs a numeric plan unit code with its name and builds both from strings.
 */
package nic.mactionsoft.entities;

public class MPlanUnit {

    private Integer planUnitCode;
    private String planUnitName;

    public Integer getPlanUnitCode() {
        return planUnitCode;
    }

    public void setPlanUnitCode(Integer planUnitCode) {
        this.planUnitCode = planUnitCode;
    }

    public String getPlanUnitName() {
        return planUnitName;
    }

    public void setPlanUnitName(String planUnitName) {
        this.planUnitName = planUnitName;
    }
    /**
     * Integer.valueOf turns "12" into 12, but null, blank or non-numeric text throws
     * NumberFormatException. As the only constructor, it also leaves the class without a
     * no-argument form.
     */
    public MPlanUnit(String planUnitCode, String planUnitName) {
      this.planUnitCode=Integer.valueOf(planUnitCode);
        this.planUnitName = planUnitName;
    }
}
