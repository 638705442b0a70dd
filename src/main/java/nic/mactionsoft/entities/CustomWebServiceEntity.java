/*
 * Carries a flat set of optional values, each reached only through its own getter and setter pair,
 * with no logic, validation or defaults beyond Java's null for every field. Every numeric field is
 * a boxed Integer, so an unset value reads back as null, and a caller that unboxes it into an int
 * gets a NullPointerException. The fields fall into two runs: the first around cost, stage and a
 * name/value pair, and the second around work, asset, location and plan unit codes. Nothing ties
 * the two runs together, so an instance may have either, both or neither filled.
 */
package nic.mactionsoft.entities;

public class CustomWebServiceEntity {

    /**
     * wrkName and wrkDesc are free text, while approvedCost and finProgExp are whole numbers, so a
     * fractional amount has to be rounded before it can be set.
     */
    private String wrkName;
    private String wrkDesc;
    private Integer approvedCost;
    private Integer finProgExp;
    private Integer stageId;
    private String stageName;
    /**
     * name and value form a generic string pair with no link to any other field, and neither is
     * checked or trimmed.
     */
    private String name;
    private String value;
    private String phyProgStageNm;
    private Integer astUntTyp;


    /**
     * These four codes share one declaration but are separate fields, each null until set;
     * planUnitCode's accessors sit at the end of the class.
     */
    private Integer workCode, assetCode, locationCode, planUnitCode;
    /**
     * planYear is held as text, not as a number, so its format is whatever the caller supplies.
     */
    private String description, planYear;
    /**
     * planUnitType and locationType are Integer, while the category fields beside them are String.
     * No setter updates any other field, so keeping these values consistent with each other is
     * left to the caller.
     */
    private Integer planUnitType;
    private String planUnitCategory;
    private String assetName;
    private String coverageType;
    private String locationCategory;
    private Integer locationType;
    private String areaLocationType;


    public String getWrkName() {
        return wrkName;
    }

    public void setWrkName(String wrkName) {
        this.wrkName = wrkName;
    }

    public String getWrkDesc() {
        return wrkDesc;
    }

    public void setWrkDesc(String wrkDesc) {
        this.wrkDesc = wrkDesc;
    }

    public Integer getApprovedCost() {
        return approvedCost;
    }

    public void setApprovedCost(Integer approvedCost) {
        this.approvedCost = approvedCost;
    }

    public Integer getFinProgExp() {
        return finProgExp;
    }

    public void setFinProgExp(Integer finProgExp) {
        this.finProgExp = finProgExp;
    }

    public String getPhyProgStageNm() {
        return phyProgStageNm;
    }

    public void setPhyProgStageNm(String phyProgStageNm) {
        this.phyProgStageNm = phyProgStageNm;
    }

    public Integer getAstUntTyp() {
        return astUntTyp;
    }

    public void setAstUntTyp(Integer astUntTyp) {
        this.astUntTyp = astUntTyp;
    }

    public Integer getWorkCode() {
        return workCode;
    }

    public void setWorkCode(Integer workCode) {
        this.workCode = workCode;
    }

    public Integer getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(Integer assetCode) {
        this.assetCode = assetCode;
    }

    public Integer getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(Integer locationCode) {
        this.locationCode = locationCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPlanUnitType() {
        return planUnitType;
    }

    public void setPlanUnitType(Integer planUnitType) {
        this.planUnitType = planUnitType;
    }

    public String getPlanUnitCategory() {
        return planUnitCategory;
    }

    public void setPlanUnitCategory(String planUnitCategory) {
        this.planUnitCategory = planUnitCategory;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getCoverageType() {
        return coverageType;
    }

    public void setCoverageType(String coverageType) {
        this.coverageType = coverageType;
    }

    public String getLocationCategory() {
        return locationCategory;
    }

    public void setLocationCategory(String locationCategory) {
        this.locationCategory = locationCategory;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public String getAreaLocationType() {
        return areaLocationType;
    }

    public void setAreaLocationType(String areaLocationType) {
        this.areaLocationType = areaLocationType;
    }

    /**
     * stageId and stageName are set separately, so one can be null while the other holds a value.
     */
    public Integer getStageId() {
        return stageId;
    }

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlanYear() {
        return planYear;
    }

    public void setPlanYear(String planYear) {
        this.planYear = planYear;
    }

    public Integer getPlanUnitCode() {
        return planUnitCode;
    }

    public void setPlanUnitCode(Integer planUnitCode) {
        this.planUnitCode = planUnitCode;
    }
}
