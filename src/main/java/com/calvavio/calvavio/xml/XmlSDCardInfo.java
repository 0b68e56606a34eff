/*
 * Extends the reply envelope with the card's TotalSpace and FreeSpace texts, kept as strings.
 * Callers must parse them, and a missing element stays null. toString pairs them with the
 * inherited status.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply envelope carrying the card's total and free space in bytes (decimal strings). */
@Root(name = "Function", strict = false)
public class XmlSDCardInfo extends XmlReturnValue {
    @Element(name = "TotalSpace", required = false)
    private String totalSpace;

    @Element(name = "FreeSpace", required = false)
    private String freeSpace;

    public String getTotalSpace() {
        return totalSpace;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    @Override
    public String toString() {
        return "XmlSDCardInfo{status=" + getStatus() + ", total=" + totalSpace + ", free=" + freeSpace + "}";
    }
}
