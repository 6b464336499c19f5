/*
 * Pairs a file's name with its URL as two strings, both null until set, with no checks on either.
 */
package brireria.bean;

public class Files_Item {

    String file_name;
    String url;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
