/*
 * A row of the xUtils table "fw_info" that names a recorder model and firmware version. Its file
 * entries live in the url_info table and point back through fw_id. getFileUrlInfo fetches them
 * from a given DbManager by matching fw_id to this row's id. fileUrlInfos and totalLenth have no
 * column annotation, so they hold only values set in memory.
 */
package com.calvavio.calvavio.entity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name ="fw_info" )
public class FwInfo{
    public FwInfo() {
        model = "";
        dvr_ver = "";
        // The default constructor starts with an empty list. The three-argument constructor leaves
        // fileUrlInfos null, so getFileUrlInfos can return null for objects built that way.
        fileUrlInfos = new ArrayList<>();
        totalLenth = 0;
    }
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "model")
    private String model;
    @Column(name = "dvr_ver")
    private String dvr_ver;
    private List<FileUrlInfo> fileUrlInfos;
    private long totalLenth;
    /**
     * The query uses this object's current id, so it only finds file rows when id matches the
     * saved fw_info row. Any DbException is passed on.
     */
    public List<FileUrlInfo> getFileUrlInfo(DbManager db)throws DbException{
       return db.selector(FileUrlInfo.class).where("fw_id","=",id).findAll();
    }
    public String getDvr_ver() {
        return dvr_ver;
    }

    public List<FileUrlInfo> getFileUrlInfos() {
        return fileUrlInfos;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public long getTotalLenth() {
        return totalLenth;
    }

    public void setDvr_ver(String dvr_ver) {
        this.dvr_ver = dvr_ver;
    }

    public void setFileUrlInfos(List<FileUrlInfo> fileUrlInfos) {
        this.fileUrlInfos = fileUrlInfos;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }




    public void setTotalLenth(long totalLenth) {
        this.totalLenth = totalLenth;
    }

    @Override
    public String toString() {
        return "FwInfo{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", dvr_ver='" + dvr_ver + '\'' +
                ", fileUrlInfos=" + fileUrlInfos +
                ", totalLenth=" + totalLenth +
                '}';
    }

    /**
     * Unlike the no-argument constructor, this one leaves fileUrlInfos null.
     */
    public FwInfo(int id, String model, String dvr_ver) {
        this.id = id;
        this.model = model;
        this.dvr_ver = dvr_ver;
    }
}
