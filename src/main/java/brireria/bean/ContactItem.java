/*
 * Holds one contact's first and last name, one email and two phone numbers as strings, each with a
 * getter and setter that store and return the value unchanged.
 */
package brireria.bean;

public class ContactItem {

/**
 * No field is initialized or checked, so any of them may be null, and phone numbers kept as
 * strings keep whatever formatting they arrived with.
 */
String space_contact_fname;
    String space_contact_lname;
    String space_contact_email1;
    String space_contact_phone1;
    /**
     * The second phone is a separate field from the first, and nothing here requires either one to
     * be set.
     */
    String space_contact_phone2;

    public String getSpace_contact_fname() {
        return space_contact_fname;
    }

    public void setSpace_contact_fname(String space_contact_fname) {
        this.space_contact_fname = space_contact_fname;
    }

    public String getSpace_contact_lname() {
        return space_contact_lname;
    }

    public void setSpace_contact_lname(String space_contact_lname) {
        this.space_contact_lname = space_contact_lname;
    }

    public String getSpace_contact_email1() {
        return space_contact_email1;
    }

    public void setSpace_contact_email1(String space_contact_email1) {
        this.space_contact_email1 = space_contact_email1;
    }

    public String getSpace_contact_phone1() {
        return space_contact_phone1;
    }

    public void setSpace_contact_phone1(String space_contact_phone1) {
        this.space_contact_phone1 = space_contact_phone1;
    }

    public String getSpace_contact_phone2() {
        return space_contact_phone2;
    }

    public void setSpace_contact_phone2(String space_contact_phone2) {
        this.space_contact_phone2 = space_contact_phone2;
    }
}
