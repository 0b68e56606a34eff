/*
 * Maps the camera's settings-status reply onto two parallel lists, which the Simple XML framework
 * fills in document order: every Cmd element goes to one list and every Status element to the
 * other. A caller pairs them by index, reading getCmdList().get(i) with getStatusList().get(i).
 * toString reports only the Cmd count.
 */
package com.calvavio.calvavio.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the status query: {@code <Function><Cmd>2002</Cmd><Status>13</Status><Cmd>..</Cmd>..</Function>}.
 * The n-th Status belongs to the n-th Cmd.
 */
@Root(name = "Function", strict = false)
public class XMLSettingStatus {
    /**
     * inline=true reads the repeated Cmd elements directly under Function, with no wrapping
     * element. With required=false, the initial empty list stays when no Cmd is present.
     */
    @ElementList(inline = true, entry = "Cmd", required = false)
    private List<Cmd> cmdList = new ArrayList<>();

    /**
     * If the reply carries fewer Status than Cmd elements, the lists differ in size, so pairing by
     * index must check both sizes.
     */
    @ElementList(inline = true, entry = "Status", required = false)
    private List<Status> statusList = new ArrayList<>();

    public List<Cmd> getCmdList() {
        return cmdList;
    }

    public List<Status> getStatusList() {
        return statusList;
    }

    public static class Cmd {
        @Text(required = false)
        private String cmd;

        public String getCmd() {
            return cmd;
        }
    }

    public static class Status {
        @Text(required = false)
        private String status;

        public String getStatus() {
            return status;
        }
    }

    @Override
    public String toString() {
        return "XMLSettingStatus{" + cmdList.size() + " settings}";
    }
}
