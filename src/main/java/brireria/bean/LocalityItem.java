/*
 * One locality as three strings: id, name and an active value, with the active value only
 * settable.
 */
package brireria.bean;

public class LocalityItem {

    String locality_id;
    String locality_name;
    String locality_active;

    /**
     * MultiSelectionSpinner reads this id for the ticked item at the same position in its list.
     */
    public String getLocality_id() {
        return locality_id;
    }

    public void setLocality_id(String locality_id) {
        this.locality_id = locality_id;
    }

    public String getLocality_name() {
        return locality_name;
    }

    public void setLocality_name(String locality_name) {
        this.locality_name = locality_name;
    }

    public void setLocality_active(String locality_active) {
        this.locality_active = locality_active;
    }
}
