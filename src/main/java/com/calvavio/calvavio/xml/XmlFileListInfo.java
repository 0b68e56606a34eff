/*
 * Reads the file-list reply rooted at LIST and collects every ALLFile element into a list of
 * ListInfo entries. When no ALLFile element appears, the initial empty list remains. toString
 * gives only the entry count.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the file list query: {@code <LIST><ALLFile><File><NAME/><FPATH/><SIZE/>..</File></ALLFile>..</LIST>}.
 * An empty card gives an empty list.
 */
@Root(name = "LIST", strict = false)
public class XmlFileListInfo {
    @ElementList(inline = true, entry = "ALLFile", required = false)
    private List<ListInfo> listInfos = new ArrayList<>();

    public List<ListInfo> getListInfos() {
        return listInfos;
    }

    @Override
    public String toString() {
        return "XmlFileListInfo{" + listInfos.size() + " files}";
    }
}
