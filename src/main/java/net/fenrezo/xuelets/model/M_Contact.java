/*
 * A plain serializable bean for one node of the contact tree, filled field by field through its
 * setters and read back through its getters. Every field stays null until its setter runs, and the
 * class has no logic of its own. The two self-typed lists let the tree nest to any depth.
 */
package net.fenrezo.xuelets.model;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the contact tree: a group (groupId, groupName, requestFlag and its contactsDetail) or a
 * contact (userId, realName, icon, duty, subject, lastChatTime, relation) with the contacts under it (leaf).
 */
public class M_Contact implements Serializable {
    private String groupId;
    private String groupName;
    private String requestFlag;
    /**
     * Each entry is itself an M_Contact, so a group's members can carry their own contactsDetail
     * or leaf lists in turn.
     */
    private List<M_Contact> contactsDetail;
    private String userId;
    private String realName;
    private String icon;
    private String duty;
    private String subject;
    /**
     * The time is held as an unparsed String, so any ordering or formatting is left to the code
     * that reads it.
     */
    private String lastChatTime;
    private String relation;
    private List<M_Contact> leaf;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(String requestFlag) {
        this.requestFlag = requestFlag;
    }

    /**
     * The getter returns the stored list object itself, so changes a caller makes to it change
     * this node too.
     */
    public List<M_Contact> getContactsDetail() {
        return contactsDetail;
    }

    /**
     * The given list is stored as it is. For Java serialization of this node to succeed, the list
     * implementation and every nested node must be serializable.
     */
    public void setContactsDetail(List<M_Contact> contactsDetail) {
        this.contactsDetail = contactsDetail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Like getContactsDetail, this returns the stored list itself rather than a copy.
     */
    public List<M_Contact> getLeaf() {
        return leaf;
    }

    public void setLeaf(List<M_Contact> leaf) {
        this.leaf = leaf;
    }
}
