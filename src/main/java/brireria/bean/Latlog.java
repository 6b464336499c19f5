/*
 * Two doubles, lat and log, each 0.0 until its setter is called and returned unchanged after.
 */
package brireria.bean;

public class Latlog {

    double lat;
    double log;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLog() {
        return log;
    }

    public void setLog(double log) {
        this.log = log;
    }
}
