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

    @Path("File")
    @Element(name = "TIMECODE", required = false)
    private String timeCode;

    @Path("File")
    @Element(name = "TIME", required = false)
    private String time;

    @Path("File")
    @Element(name = "ATTR", required = false)
    private String attr;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public String getTime() {
        return time;
    }

    public String getAttr() {
        return attr;
    }

    @Override
    public String toString() {
        return "ListInfo{" + path + ", " + size + "}";
    }
}
