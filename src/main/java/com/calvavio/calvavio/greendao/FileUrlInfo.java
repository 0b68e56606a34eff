/*
 * Record for one firmware file, with its download URL, MD5 value, path on the phone and a fw_id
 * link. length is not set by either constructor and stays 0 until setLength is called. toString
 * includes every field, length among them.
 */
package com.calvavio.calvavio.greendao;

public class FileUrlInfo {
    private Long id;
    private String url; //FW url
    private String md5; //FW md5
    private String phone_path; //FW download to phone
    /**
     * Boxed, so a record can exist with no fw_id set.
     */
    private Long fw_id;
    private long length; //FW file length
    /**
     * Takes no length argument, so records built here report length 0.
     */
    public FileUrlInfo(Long id, String url, String md5, String phone_path,
            Long fw_id) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.phone_path = phone_path;
        this.fw_id = fw_id;
    }
    /**
     * Leaves every reference field null and length at 0.
     */
    public FileUrlInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUrl() {
        return this.url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getMd5() {
        return this.md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public String getPhone_path() {
        return this.phone_path;
    }
    public void setPhone_path(String phone_path) {
        this.phone_path = phone_path;
    }
    public Long getFw_id() {
        return this.fw_id;
    }
    public void setFw_id(Long fw_id) {
        this.fw_id = fw_id;
    }

    public long getLength() {
        return length;
    }

    /**
     * The value passed as size is stored as length.
     */
    public void setLength(long size) {
        this.length = size;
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
}
