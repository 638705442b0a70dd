/*
 * Wraps a status and a message with two report lists, one of MActionReportDetails and one of
 * ReportDetailsEntity, as a single response holder. Three getter/setter pairs all read and write
 * the one mActionLBDetailsList field, so a list set through setReportDetailsList comes back from
 * getmActionLBDetailsList and getMActionLBDetailsList as well.
 */
package nic.mactionsoft.entities;

import java.util.List;

public class ParentReportDetailEntity {
    private String status;
    private String message;
    private List<MActionReportDetails> mActionReportDetailsList;
    private List<ReportDetailsEntity> mActionLBDetailsList;

    public List<ReportDetailsEntity> getmActionLBDetailsList() {
        return mActionLBDetailsList;
    }

    public void setmActionLBDetailsList(List<ReportDetailsEntity> mActionLBDetailsList) {
        this.mActionLBDetailsList = mActionLBDetailsList;
    }

    public List<MActionReportDetails> getmActionReportDetailsList() {
        return mActionReportDetailsList;
    }

    public void setmActionReportDetailsList(List<MActionReportDetails> mActionReportDetailsList) {
        this.mActionReportDetailsList = mActionReportDetailsList;
    }

    /**
     * getMActionLBDetailsList differs from getmActionLBDetailsList only in the case of its m. Both
     * return the stored list reference itself, never a copy, so edits to the returned list change
     * this object's list.
     */
    public List<ReportDetailsEntity> getMActionLBDetailsList() {
        return mActionLBDetailsList;
    }

    public void setMActionLBDetailsList(List<ReportDetailsEntity> mActionLBDetailsList) {
        this.mActionLBDetailsList = mActionLBDetailsList;
    }

    public List<ReportDetailsEntity> getReportDetailsList() {
        return mActionLBDetailsList;
    }

    public void setReportDetailsList(List<ReportDetailsEntity> mActionLBDetailsList) {
        this.mActionLBDetailsList = mActionLBDetailsList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
