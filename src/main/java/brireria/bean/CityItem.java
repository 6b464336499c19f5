/*
 * Holds a city's four string fields and a list of LocalityItem objects, read and written through
 * pass-through getters and setters.
 */
package brireria.bean;

import java.util.ArrayList;

public class CityItem {

/**
 * city_active and city_order are strings like the rest, so callers must parse them to compare or
 * sort.
 */
String city_id;
    String city_name;
    String city_active;
    String city_order;

    /**
     * Null until setLocalityList runs; the getter returns this same list object, so edits made
     * through it change this city.
     */
    ArrayList<LocalityItem> localityList;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_active() {
        return city_active;
    }

    public void setCity_active(String city_active) {
        this.city_active = city_active;
    }

    public String getCity_order() {
        return city_order;
    }

    public void setCity_order(String city_order) {
        this.city_order = city_order;
    }

    public ArrayList<LocalityItem> getLocalityList() {
        return localityList;
    }

    public void setLocalityList(ArrayList<LocalityItem> localityList) {
        this.localityList = localityList;
    }
}
