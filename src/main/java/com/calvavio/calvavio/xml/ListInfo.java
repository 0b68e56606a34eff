/*
 * Simple XML mapping for one file entry. The three fields are read from inside a File child
 * element, and strict = false lets every other element be skipped. Any element may be absent,
 * which leaves its field null, and SIZE stays as text for callers to parse.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/** One file of the camera's list: NAME, FPATH ("A:\CARDV\..."), SIZE in bytes, TIMECODE, TIME, ATTR. */
@Root(name = "ALLFile", strict = false)
public class ListInfo {
    @Path("File")
    @Element(name = "NAME", required = false)
    private String name;

    @Path("File")
    @Element(name = "FPATH", required = false)
    private String path;

    @Path("File")
    @Element(name = "SIZE", required = false)
    private String size;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "ListInfo{" + path + ", " + size + "}";
    }
}
