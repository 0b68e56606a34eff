/*
 * Entity that AppInfoDao maps to the app_info table. It holds a nullable Long id as the primary
 * key, a version name, a version code, a download URL and a local file path. A null id marks a row
 * not yet inserted, and the DAO writes the generated id back after insert.
 */
package com.calvavio.calvavio.greendao;

public class AppInfo {
    /**
     * Boxed so that null can mean "no row yet"; AppInfoDao leaves it unbound in that case so the
     * database assigns it.
     */
    private Long id;
    /**
     * Mapped to a NOT NULL column, so it needs a value before insert.
     */
    private String phone_ver; //最新APP版本
    private int vercode;    //最新APP内部认可的版本号
    private String url;     //最新APP的连接地址
    private String phone_path; //最新APP存储在本地的位置
    /**
     * Argument order matches the column order AppInfoDao reads, which is id, phone_ver, vercode,
     * url, phone_path.
     */
    public AppInfo(Long id, String phone_ver, int vercode, String url,
            String phone_path) {
        this.id = id;
        this.phone_ver = phone_ver;
        this.vercode = vercode;
        this.url = url;
        this.phone_path = phone_path;
    }
    /**
     * Leaves id, phone_ver, url and phone_path null and vercode 0.
     */
    public AppInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getPhone_ver() {
        return this.phone_ver;
    }
    public void setPhone_ver(String phone_ver) {
        this.phone_ver = phone_ver;
    }
    public int getVercode() {
        return this.vercode;
    }
    public void setVercode(int vercode) {
        this.vercode = vercode;
    }
    public String getUrl() {
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getPhone_path() {
        return this.phone_path;
    }
    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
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
    
}
