/*
 * Reads the reply envelope and returns its Value text as the recording time, unparsed, so callers
 * convert the seconds string themselves.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Root;

/** Reply envelope whose Value is the recording time in seconds ("0" when not recording). */
@Root(name = "Function", strict = false)
public class XmlRecordingTime extends XmlReturnValue {

    public String getTime() {
        return getVal();
    }
}
