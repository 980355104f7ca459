/*
 * Stand-in for the Baidu location SDK's LocationClientOption: holds the options the app sets.
 * The stand-in LocationClient does not act on them (it reports the position set on this machine,
 * see LocationClient).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode;
    boolean locationNotify;
    boolean openGps;
    String coorType;
    int priority;
    String prodName;
    int scanSpan;
    boolean ignoreKillProcess;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }
}
