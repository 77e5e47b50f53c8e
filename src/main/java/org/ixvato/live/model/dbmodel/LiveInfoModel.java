/*
 * Holds one cached live-stream entry for a user: the stream id, its info string, a sort key, a
 * relation category and an expiry time. The six-argument constructor builds a new entry and folds
 * the relation code into two categories. The seven-argument constructor takes values in their
 * stored form, row id included, and copies them as given. The getters and setters are plain field
 * access.
 */
package org.ixvato.live.model.dbmodel;

public class LiveInfoModel {
    private int uid;
    /**
     * Boxed, so it can be null; the constructor without an id leaves it null.
     */
    private Long id;
    private String liveid;
    private String liveInfo;
    private long sort;
    // 2 and 3 are stored as 2, everything else as 0
    private int relation;
    private long expirestime;

    public LiveInfoModel() {
    }

    /**
     * Builds an entry that has no row id yet. Traced: relation 3 falls through to case 2 and is
     * stored as 2, while relation 7 reaches default and is stored as 0.
     */
    public LiveInfoModel(int uid,String liveid, String liveInfo, long sort,
                         int relation, long expirestime) {
        this.uid = uid;
        this.liveid = liveid;
        this.liveInfo = liveInfo;
        this.sort = sort;
        switch (relation){
            case 2:
            case 3:
                this.relation = 2;
                break;
            case 0:
            case 1:
            default:
                this.relation = 0;
                break;
        }
        this.expirestime = expirestime;
    }

    /**
     * Copies relation without the folding done above. The boxed sort and expirestime are unboxed
     * into the long fields, so neither may be null.
     */
    public LiveInfoModel(Long id, String liveid, String liveInfo,
                         Integer sort, Integer relation, Long expirestime,int uid) {
        this.id = id;
        this.uid = uid;
        this.liveid = liveid;
        this.expirestime = expirestime;
        this.liveid = liveid;
        this.liveInfo = liveInfo;
        this.sort = sort;
        this.relation = relation;
    }

    public long getExpirestime() {
        return this.expirestime;
    }

    public void setExpirestime(long expirestime) {
        this.expirestime = expirestime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLiveInfo() {
        return this.liveInfo;
    }

    public void setLiveInfo(String liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getLiveid() {
        return this.liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public int getRelation() {
        return this.relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getSort() {
        return this.sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


}
