/*
 * A row of the xUtils table "url_info" for one downloadable file: its URL, MD5 string and path on
 * the phone. fw_id links it to its parent FwInfo, and getFwInfo looks that parent up by id through
 * a given DbManager. The default constructor fills in "" for the three strings; the other
 * constructors take them as arguments.
 */
package com.calvavio.calvavio.entity;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "url_info")
public class FileUrlInfo {

    public FileUrlInfo() {
        url = "";
        md5 = "";
        phone_path = "";
    }
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "url")
    private String url;
    @Column(name = "md5")
    private String md5;
    @Column(name = "phone_path")
    private String phone_path;
    /**
     * This holds the parent FwInfo's id; FwInfo.getFileUrlInfo selects rows whose fw_id equals its
     * own id.
     */
    @Column(name = "fw_id")
    private int fw_id;
    private long length;
    /**
     * Queries the caller's DbManager on each call and passes on any DbException.
     */
    public FwInfo getFwInfo(DbManager db) throws DbException {
        return db.findById(FwInfo.class, fw_id);
    }

    public int getFw_id() {
        return fw_id;
    }

    public int getId() {
        return id;
    }

    public long getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getPhone_path() {
        return phone_path;
    }

    public String getUrl() {
        return url;
    }

    public void setFw_id(int fw_id) {
        this.fw_id = fw_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FileUrlInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", phone_path='" + phone_path + '\'' +
                ", fw_id=" + fw_id +
                ", length=" + length +
                '}';
    }

    /**
     * id and fw_id stay 0 with this constructor.
     */
    public FileUrlInfo(String url, String md5, String phone_path) {
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
    }

    /**
     * fw_id stays 0 until setFw_id is called.
     */
    public FileUrlInfo(int id, String url, String md5, String phone_path) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
    }
}
