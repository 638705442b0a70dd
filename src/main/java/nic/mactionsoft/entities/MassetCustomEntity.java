package nic.mactionsoft.entities;

import java.util.List;

/**
 * Response envelope of the master data, work list and upload requests: a status, a message and
 * the rows of CustomWebServiceEntity.
 */
public class MassetCustomEntity {

    private String status;
    private String message;
    private List<CustomWebServiceEntity> customeResponseTage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CustomWebServiceEntity> getCustomeResponseTage() {
        return customeResponseTage;
    }

    public void setCustomeResponseTage(List<CustomWebServiceEntity> customeResponseTage) {
        this.customeResponseTage = customeResponseTage;
    }
}
