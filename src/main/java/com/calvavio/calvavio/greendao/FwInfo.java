/*
 * Holds one firmware record and its files. FwInfoDao stores id, model and dvr_ver, while
 * totalLenth and the file list live only in memory. getFileUrlInfos loads the files lazily through
 * the session's FileUrlInfoDao once the entity is attached, and resetFileUrlInfos makes the next
 * call query again.
 */
package com.calvavio.calvavio.greendao;

import java.util.List;

/**
 * A row of the fw_info table: one firmware version for one camera model. Its files are the
 * url_info rows whose fw_id is this id.
 */
public class FwInfo {
    private Long id;
    private String model;   //DVR model
    private String dvr_ver; //FW version
    /**
     * Not a column: the total size of the firmware files, filled in while downloading.
     */
    private long totalLenth;
    /**
     * Null means not loaded yet. getFileUrlInfos fills it, setFileUrlInfos replaces it, and
     * resetFileUrlInfos clears it.
     */
    private List<FileUrlInfo> fileUrlInfos;
    /** Set by FwInfoDao when the entity is loaded or saved; null while detached. */
    private transient DaoSession daoSession;
    private transient FwInfoDao myDao;
    public FwInfo(Long id, String model, String dvr_ver) {
        this.id = id;
        this.model = model;
        this.dvr_ver = dvr_ver;
    }
    public FwInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getModel() {
        return this.model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getDvr_ver() {
        return this.dvr_ver;
    }
    public void setDvr_ver(String dvr_ver) {
        this.dvr_ver = dvr_ver;
    }
    public long getTotalLenth() {
        return totalLenth;
    }
    public void setTotalLenth(long totalLenth) {
        this.totalLenth = totalLenth;
    }

    /**
     * To-many relationship, loaded from url_info on first access. A detached entity (one built
     * from the network) returns what was set, possibly null.
     */
    public List<FileUrlInfo> getFileUrlInfos() {
        if (fileUrlInfos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return null;
            }
            FileUrlInfoDao targetDao = daoSession.getFileUrlInfoDao();
            // The query runs outside the lock, so two threads may both run it. The synchronized
            // check below keeps only the first list, and both callers then return that same list.
            List<FileUrlInfo> fileUrlInfosNew = targetDao._queryFwInfo_FileUrlInfos(id);
            synchronized (this) {
                if (fileUrlInfos == null) {
                    fileUrlInfos = fileUrlInfosNew;
                }
            }
        }
        return fileUrlInfos;
    }
    public void setFileUrlInfos(List<FileUrlInfo> fileUrlInfos) {
        this.fileUrlInfos = fileUrlInfos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFileUrlInfos() {
        fileUrlInfos = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows the session: it is taken from the session, or cleared when the session is
        // null.
        myDao = daoSession != null ? daoSession.getFwInfoDao() : null;
    }

    @Override
    public String toString() {
        // Reads the field rather than calling getFileUrlInfos, so printing never starts a database
        // query and shows null for files not yet loaded.
        return "FwInfo{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", dvr_ver='" + dvr_ver + '\'' +
                ", fileUrlInfos=" + fileUrlInfos +
                ", totalLenth=" + totalLenth +
                '}';
    }
}
