/*
 * Reads the reply envelope and exposes its Value text as the live picture height, still a string
 * that callers must parse.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Root;

/** Reply envelope whose Value is the height of the live picture. */
@Root(name = "Function", strict = false)
public class XmlLiveYInfo extends XmlReturnValue {

    public String getHeight() {
        return getVal();
    }
}
