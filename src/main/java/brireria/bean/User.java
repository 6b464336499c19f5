/*
 * A user's id, first and last name, email, phone, photo and social-login value, all strings. Every
 * member is a setter, so these values can be filled in but not read back through this class.
 */
package brireria.bean;

public class User {

    String user_id;
    String user_fname;
    String user_lname;
    String user_email;
    String user_phone;
    String user_photo;
    String social_login;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_fname(String user_fname) {
        this.user_fname = user_fname;
    }

    public void setUser_lname(String user_lname) {
        this.user_lname = user_lname;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setSocial_login(String social_login) {
        this.social_login = social_login;
    }
}
