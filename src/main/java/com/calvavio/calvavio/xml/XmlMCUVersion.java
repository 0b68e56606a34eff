package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Root;

/** Reply envelope whose Value is the MCU version. */
@Root(name = "Function", strict = false)
public class XmlMCUVersion extends XmlReturnValue {
}
