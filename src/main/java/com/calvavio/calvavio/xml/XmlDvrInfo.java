/*
 * Parses the device-information reply. On top of the Cmd, Status and Value fields from
 * XmlReturnValue, it reads the model and four version strings as plain text. Because strict=false,
 * elements not mapped here are skipped. Any missing element leaves its field null, so each
 * getter's result needs a null check. toString combines the inherited status with all of these
 * strings.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply envelope carrying the camera's model and versions. */
@Root(name = "Function", strict = false)
public class XmlDvrInfo extends XmlReturnValue {
    /**
     * None of these strings is parsed or validated; each is kept exactly as the camera sent it.
     */
    @Element(name = "Model", required = false)
    private String dvrModel;

    @Element(name = "FwVersion", required = false)
    private String fwVersion;

    @Element(name = "SnVersion", required = false)
    private String snVersion;

    @Element(name = "McuVersion", required = false)
    private String mcuVersion;

    @Element(name = "HwVersion", required = false)
    private String hwVersion;

    public String getDvrModel() {
        return dvrModel;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getSnVersion() {
        return snVersion;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    @Override
    public String toString() {
        return "XmlDvrInfo{status=" + getStatus() + ", model=" + dvrModel + ", fw=" + fwVersion
                + ", sn=" + snVersion + ", mcu=" + mcuVersion + ", hw=" + hwVersion + "}";
    }
}
