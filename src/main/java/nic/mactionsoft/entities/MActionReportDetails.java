/*
 * Holds one row of report data as text fields plus one image byte array, read and written only
 * through plain getters and setters. Counts, costs and codes are all kept as String, so sums or
 * comparisons need the caller to parse them first and to handle null or non-numeric text there.
 * Apart from the image, every field is a String that starts as null. No method looks at more than
 * one field, so the class enforces no link between, for example, the completed, ongoing and total
 * counts.
 */
package nic.mactionsoft.entities;

public class MActionReportDetails {

    private String actvtyDesc;
    /**
     * cmpltActvtycount, ongoingActvtyCount and totakActvtyCount are stored independently, and
     * nothing here derives one from the others, so each holds exactly what its setter was given.
     */
    private String cmpltActvtycount;
    private String ongoingActvtyCount;
    private String totakActvtyCount;
    private String actvtyName;
    private String actvtyFor;
    private String focusArea;
    private String wrdCode;
    /**
     * ttlAprvdCost and ttlExpenditure are text, so a value such as "1500.50" has to be parsed, for
     * instance with new BigDecimal("1500.50"), before any arithmetic.
     */
    private String ttlAprvdCost;
    private String ttlExpenditure;
    /**
     * imageCd holds raw bytes with no recorded format or size limit. The setter keeps the caller's
     * array and the getter hands back that same array, so a change made through either reference
     * shows up in both.
     */
    private byte[] imageCd;
    private String stateName;
    private String bpName;
    private String zpName;
    private String gpCode;
    private String gpName;
    private String cmpltpndingStatus;
    private String fYear;
    private String wrkStatusCd;
    private String actvtyStatus;
    private String astName;
    private String astStage;
    /**
     * uploadDate is a String, so its format and time zone are whatever the producer wrote, and no
     * parsing happens here.
     */
    private String uploadDate;

    public String getTotakActvtyCount() {
        return totakActvtyCount;
    }

    public void setTotakActvtyCount(String totakActvtyCount) {
        this.totakActvtyCount = totakActvtyCount;
    }

    public String getOngoingActvtyCount() {
        return ongoingActvtyCount;
    }

    public void setOngoingActvtyCount(String ongoingActvtyCount) {
        this.ongoingActvtyCount = ongoingActvtyCount;
    }

    public String getCmpltActvtycount() {
        return cmpltActvtycount;
    }

    public void setCmpltActvtycount(String cmpltActvtycount) {
        this.cmpltActvtycount = cmpltActvtycount;
    }

    public String getCmpltpndingStatus() {
        return cmpltpndingStatus;
    }

    public void setCmpltpndingStatus(String cmpltpndingStatus) {
        this.cmpltpndingStatus = cmpltpndingStatus;
    }

    public String getWrdCode() {
        return wrdCode;
    }

    public void setWrdCode(String wrdCode) {
        this.wrdCode = wrdCode;
    }

    public String getActvtyName() {
        return actvtyName;
    }

    public void setActvtyName(String actvtyName) {
        this.actvtyName = actvtyName;
    }

    public String getGpCode() {
        return gpCode;
    }

    public void setGpCode(String gpCode) {
        this.gpCode = gpCode;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    /**
     * The accessor pair keeps a lowercase f after get and set, matching the field name fYear, so
     * callers must spell it getfYear and setfYear.
     */
    public String getfYear() {
        return fYear;
    }

    public void setfYear(String fYear) {
        this.fYear = fYear;
    }

    public String getWrkStatusCd() {
        return wrkStatusCd;
    }

    public void setWrkStatusCd(String wrkStatusCd) {
        this.wrkStatusCd = wrkStatusCd;
    }

    public String getActvtyStatus() {
        return actvtyStatus;
    }

    public void setActvtyStatus(String actvtyStatus) {
        this.actvtyStatus = actvtyStatus;
    }

    public String getAstName() {
        return astName;
    }

    public void setAstName(String astName) {
        this.astName = astName;
    }

    public String getAstStage() {
        return astStage;
    }

    public void setAstStage(String astStage) {
        this.astStage = astStage;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getActvtyDesc() {
        return actvtyDesc;
    }

    public void setActvtyDesc(String actvtyDesc) {
        this.actvtyDesc = actvtyDesc;
    }

    public String getActvtyFor() {
        return actvtyFor;
    }

    public void setActvtyFor(String actvtyFor) {
        this.actvtyFor = actvtyFor;
    }

    public String getFocusArea() {
        return focusArea;
    }

    public void setFocusArea(String focusArea) {
        this.focusArea = focusArea;
    }

    public String getTtlAprvdCost() {
        return ttlAprvdCost;
    }

    public void setTtlAprvdCost(String ttlAprvdCost) {
        this.ttlAprvdCost = ttlAprvdCost;
    }

    public String getTtlExpenditure() {
        return ttlExpenditure;
    }

    public void setTtlExpenditure(String ttlExpenditure) {
        this.ttlExpenditure = ttlExpenditure;
    }

    public byte[] getImageCd() {
        return imageCd;
    }

    public void setImageCd(byte[] imageCd) {
        this.imageCd = imageCd;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getZpName() {
        return zpName;
    }

    public void setZpName(String zpName) {
        this.zpName = zpName;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }
}
