/*
 * A row of the xUtils table "app_info" that holds an app version string, an integer version code,
 * a download URL and a path on the phone. The no-argument constructor fills in "" and -1 so the
 * getters do not return null. The five-argument constructor sets every column directly.
 */
package com.calvavio.calvavio.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "app_info")
public class AppInfo{
    public AppInfo() {
        phone_ver = "";
        // -1 is the version code before any value is set.
        vercode = -1;
        url = "";
        phone_path = "";
    }


    /**
     * isId marks id as the primary key column of the table.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "phone_ver")
    private String phone_ver;
    @Column(name = "vercode")
    private int vercode;

    @Column(name  = "url")
    private String url;
    @Column(name = "phone_path")
    private String phone_path;

    public int getId() {
        return id;
    }

    public String getPhone_path() {
        return phone_path;
    }

    public String getPhone_ver() {
        return phone_ver;
    }

    public String getUrl() {
        return url;
    }

    public int getVercode() {
        return vercode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }

    public void setPhone_ver(String phone_ver) {
        this.phone_ver = phone_ver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", phone_ver='" + phone_ver + '\'' +
                ", vercode=" + vercode +
                ", url='" + url + '\'' +
                ", phone_path='" + phone_path + '\'' +
                '}';
    }

    /**
     * This constructor sets every column, id included.
     */
    public AppInfo(int id, String phone_ver, int vercode, String url, String phone_path) {
        this.id = id;
        this.phone_ver = phone_ver;
        this.vercode = vercode;
        this.url = url;
        this.phone_path = phone_path;
    }
}
