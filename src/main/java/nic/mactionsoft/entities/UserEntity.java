package nic.mactionsoft.entities;

/**
 * A user kept on the phone for the offline login: name, MD5 of the password and encrypted id.
 */
public class UserEntity {

    private String username;
    private String password;
    private String userid;

    public UserEntity(String username, String password, String userid) {
        this.username = username;
        this.password = password;
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUserid() {
        return userid;
    }
}
