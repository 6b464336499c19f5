/*
 * Holds a space type's id, name, active flag and order as strings, each read and written through a
 * pass-through getter and setter.
 */
package brireria.bean;

public class VenueTypeItem {

String spacetype_id;
    String spacetype_name;
    /**
     * The active flag and order are strings, so a boolean test or numeric sort must parse them
     * first.
     */
    String spacetype_active;
    String spacetype_order;

    public String getSpacetype_id() {
        return spacetype_id;
    }

    public void setSpacetype_id(String spacetype_id) {
        this.spacetype_id = spacetype_id;
    }

    public String getSpacetype_name() {
        return spacetype_name;
    }

    public void setSpacetype_name(String spacetype_name) {
        this.spacetype_name = spacetype_name;
    }

    public String getSpacetype_active() {
        return spacetype_active;
    }

    public void setSpacetype_active(String spacetype_active) {
        this.spacetype_active = spacetype_active;
    }

    public String getSpacetype_order() {
        return spacetype_order;
    }

    public void setSpacetype_order(String spacetype_order) {
        this.spacetype_order = spacetype_order;
    }
}
