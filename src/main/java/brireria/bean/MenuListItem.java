/*
 * A title and an icon, both strings, stored and read back unchanged with no checks on either.
 */
package brireria.bean;

public class MenuListItem {

    String title;
    String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
