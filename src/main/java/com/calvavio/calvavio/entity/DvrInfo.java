/*
 * Plain holder for the camera's model and firmware version strings; both stay null until set, and
 * no value is checked.
 */
package com.calvavio.calvavio.entity;

/** The connected camera: its model (the key of the firmware maps) and firmware version. */
public class DvrInfo {
    private String model;
    private String version;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
