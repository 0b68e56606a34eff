package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Root;

/** Reply envelope whose Value is the serial number. */
@Root(name = "Function", strict = false)
public class XmlSerialNum extends XmlReturnValue {
}
