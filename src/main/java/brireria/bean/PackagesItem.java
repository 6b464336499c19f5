/*
 * Holds one package's title, price, remarks and id as strings plus a list of Files_Item objects,
 * all passed through unchanged by getters and setters.
 */
package brireria.bean;

import java.util.ArrayList;

public class PackagesItem {

    String package_title;
    /**
     * The final price is text, so any sum or comparison must parse it and deal with values that
     * fail to parse.
     */
    String package_shared_final_price;
    String package_shared_remarks;
    String package_shared_id;
    /**
     * Null until setFiles runs; getFiles returns this same list, so edits made through it show up
     * here.
     */
    ArrayList<Files_Item> files;

    public ArrayList<Files_Item> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<Files_Item> files) {
        this.files = files;
    }

    public String getPackage_title() {
        return package_title;
    }

    public void setPackage_title(String package_title) {
        this.package_title = package_title;
    }

    public String getPackage_shared_final_price() {
        return package_shared_final_price;
    }

    public void setPackage_shared_final_price(String package_shared_final_price) {
        this.package_shared_final_price = package_shared_final_price;
    }

    public String getPackage_shared_remarks() {
        return package_shared_remarks;
    }

    public void setPackage_shared_remarks(String package_shared_remarks) {
        this.package_shared_remarks = package_shared_remarks;
    }

    public String getPackage_shared_id() {
        return package_shared_id;
    }

    public void setPackage_shared_id(String package_shared_id) {
        this.package_shared_id = package_shared_id;
    }
}
