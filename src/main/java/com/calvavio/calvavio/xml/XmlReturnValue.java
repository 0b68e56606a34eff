/*
 * Base reply envelope: Cmd, Status and Value are read as raw optional strings, and subclasses add
 * elements or wrap getVal under a clearer name. strict=false skips unmapped elements, which lets
 * the subclasses share this same Function root.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The camera's reply envelope: {@code <Function><Cmd>N</Cmd><Status>S</Status><Value>V</Value></Function>}.
 * Status 0 is success and -254 means the car is moving.
 */
@Root(name = "Function", strict = false)
public class XmlReturnValue {
    @Element(name = "Cmd", required = false)
    private String cmd;

    @Element(name = "Status", required = false)
    private String status;

    @Element(name = "Value", required = false)
    private String val;

    public String getStatus() {
        return status;
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() makes the printout name the subclass when a subclass inherits
        // this method.
        return getClass().getSimpleName() + "{cmd=" + cmd + ", status=" + status + ", value=" + val + "}";
    }
}
