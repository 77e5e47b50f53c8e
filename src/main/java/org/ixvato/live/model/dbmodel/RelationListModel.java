/*
 * Holds one stored relation-list row: a relation label, the related user's uid, an update time,
 * that user's info as a JSON string, and the uid of the current user who owns the row (session).
 * RelationListDao loads rows through the id-taking constructor and writes them through the
 * getters. The entity constructor builds a row from a RelationEntity. toString prints every field.
 */
package org.ixvato.live.model.dbmodel;

import com.google.gson.Gson;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.RelationEntity;

public class RelationListModel {
    private Long id;
    private String relation;
    private int uid;
    private long uptime;
    private String userinfo;
    private int session;

    public RelationListModel(){
        super();
    }

    /**
     * Serializes the entity's userinfo with Gson and also copies its uid out, so the uid column
     * can be queried without parsing the JSON. data.getUserinfo() must be non-null because getUid
     * is called on it. session is read from the application's current user at construction, which
     * ties the row to whoever was logged in at that time.
     */
    public RelationListModel(String relation, RelationEntity data) {
        this.userinfo = new Gson().toJson(data.getUserinfo());
        this.relation = relation;
        this.uid = data.getUserinfo().getUid();
        this.uptime = data.getUptime();
        this.session = MyApplication.getInstance().getCurrentUser().getUid();
    }

    /**
     * Leaves id null, so bindValues skips the id slot and the database assigns a new row id on
     * insert.
     */
    public RelationListModel(String relation, int uid, long uptime, String userinfo, int session) {
        super();
        this.relation = relation;
        this.uid = uid;
        this.uptime = uptime;
        this.userinfo = userinfo;
        this.session = session;
    }

    /**
     * Used by RelationListDao.readEntity to rebuild a loaded row, with its arguments in the
     * table's column order.
     */
    public RelationListModel(Long id, String relation, int uid, long uptime, String userinfo, int session) {
        super();
        this.id = id;
        this.relation = relation;
        this.uid = uid;
        this.uptime = uptime;
        this.userinfo = userinfo;
        this.session = session;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "RelationListModel{" +
                "id=" + id +
                ", relation='" + relation + '\'' +
                ", uid=" + uid +
                ", uptime=" + uptime +
                ", userinfo='" + userinfo + '\'' +
                ", session=" + session +
                '}';
    }
}
