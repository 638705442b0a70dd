/*
 * Gathers the values for one saved work record: photo bytes, its latitude, longitude and accuracy,
 * several Integer codes, and text fields for times, plan year, device and remarks. It is a passive
 * holder with a getter and a setter for each field and no range checks, so any double or string is
 * stored exactly as given.
 */
package nic.mactionsoft.entities;

public class SaveWorkDetailsEntity {

   /**
    * The three photo values are primitive doubles, so unset ones read as 0.0, which cannot be told
    * apart from a real zero. The Integer codes below read as null when unset instead.
    */
   private double  photoAccuracy;
    private double  photoLatitude,photoLongitude;
   private Integer planunitCode,workCode,assetCode,locationCode,stageCode;
   /**
    * These timestamps and identifiers are Strings with no format enforced. captureTime, declared
    * on its own line, is also a plain String.
    */
   private String uploadOrSyncTime,planYear,mulGgeotag,ipAddress,remark,imeiNumber,active_status;
    private  String captureTime;

    public double getPhotoAccuracy() {
        return photoAccuracy;
    }

    public void setPhotoAccuracy(double photoAccuracy) {
        this.photoAccuracy = photoAccuracy;
    }

    /**
     * tableID is declared further down the class, and Java lets accessors refer to a field
     * declared after them.
     */
    public Integer getTableID() {
        return tableID;
    }

    public void setTableID(Integer tableID) {
        this.tableID = tableID;
    }

    private Integer tableID;
   /**
    * The image setter stores the caller's array itself and the getter returns it unchanged, so
    * edits made to the array after setImage show up in later reads.
    */
   private byte[] image;

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public double getPhotoLongitude() {
        return photoLongitude;
    }

    public void setPhotoLongitude(double photoLongitude) {
        this.photoLongitude = photoLongitude;
    }

    public double getPhotoLatitude() {
        return photoLatitude;
    }

    public void setPhotoLatitude(double photoLatitude) {
        this.photoLatitude = photoLatitude;
    }

    public Integer getPlanunitCode() {
        return planunitCode;
    }

    public void setPlanunitCode(Integer planunitCode) {
        this.planunitCode = planunitCode;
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

    public Integer getStageCode() {
        return stageCode;
    }

    public void setStageCode(Integer stageCode) {
        this.stageCode = stageCode;
    }

    public String getUploadOrSyncTime() {
        return uploadOrSyncTime;
    }

    public void setUploadOrSyncTime(String uploadOrSyncTime) {
        this.uploadOrSyncTime = uploadOrSyncTime;
    }

    public String getPlanYear() {
        return planYear;
    }

    public void setPlanYear(String planYear) {
        this.planYear = planYear;
    }

    public String getMulGgeotag() {
        return mulGgeotag;
    }

    public void setMulGgeotag(String mulGgeotag) {
        this.mulGgeotag = mulGgeotag;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }
}
