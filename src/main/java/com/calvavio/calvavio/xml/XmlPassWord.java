/*
 * Holds the SSID and passphrase read from a LIST reply; either field stays null when its element
 * is absent.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Reply to the Wi-Fi query: {@code <LIST><SSID>..</SSID><PASSPHRASE>..</PASSPHRASE></LIST>}. */
@Root(name = "LIST", strict = false)
public class XmlPassWord {
    @Element(name = "SSID", required = false)
    private String ssid;

    @Element(name = "PASSPHRASE", required = false)
    private String passphrase;

    public String getPassphrase() {
        return passphrase;
    }

    @Override
    public String toString() {
        // Only the SSID is printed, so logging this object keeps the passphrase out of the log.
        return "XmlPassWord{ssid=" + ssid + "}";
    }
}
