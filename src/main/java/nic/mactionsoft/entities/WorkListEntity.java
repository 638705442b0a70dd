package nic.mactionsoft.entities;

/**
 * One row of a work list: a saved record in View Records (workPlaceCount holds its table id) or a
 * work of the public report (workPlaceCount holds its status code).
 */
public class WorkListEntity {

    private String workCode;
    private String workName;
    private String workPlaceCount;
    private byte[] img;
    private String year;
    private String plnUntCode;

    public WorkListEntity() {
    }

    public WorkListEntity(String workCode, String workName, String workPlaceCount, byte[] img, String year, String plnUntCode) {
        this.workCode = workCode;
        this.workName = workName;
        this.workPlaceCount = workPlaceCount;
        this.img = img;
        this.year = year;
        this.plnUntCode = plnUntCode;
    }

    public String getWorkCode() {
        return workCode;
    }

    public void setWorkCode(String workCode) {
        this.workCode = workCode;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkPlaceCount() {
        return workPlaceCount;
    }

    public void setWorkPlaceCount(String workPlaceCount) {
        this.workPlaceCount = workPlaceCount;
    }

    public byte[] getImg() {
        return img;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    public String getYear() {
        return year;
    }

    public String getPlnUntCode() {
        return plnUntCode;
    }
}
