/*
 * Plain holder for one notification list row; every field is a string except typeItem. The
 * no-argument constructor leaves the strings null and typeItem at 0.
 */
package com.model;

/** One notification row (typeItem 0 = notification, 1 = loading row). */
public class NotiModel {

    /**
     * Starts at 0 with the no-argument constructor, so a row built that way counts as a
     * notification row.
     */
    private int typeItem;
    private String iNotiId;
    /**
     * Kept as a string; nothing in this class interprets its value.
     */
    private String isRead;
    private String tDepscription;
    private String dDateTime;
    private String tMessage;

    public NotiModel() {
    }

    /**
     * Every argument is stored as given, with no check for null or empty values.
     */
    public NotiModel(int typeItem, String iNotiId, String isRead, String tDepscription, String dDateTime, String tMessage) {
        this.typeItem = typeItem;
        this.iNotiId = iNotiId;
        this.isRead = isRead;
        this.tDepscription = tDepscription;
        this.dDateTime = dDateTime;
        this.tMessage = tMessage;
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public String getiNotiId() {
        return iNotiId;
    }

    public void setiNotiId(String iNotiId) {
        this.iNotiId = iNotiId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTDepscription() {
        return tDepscription;
    }

    public void setTDepscription(String tDepscription) {
        this.tDepscription = tDepscription;
    }

    public String getDDateTime() {
        return dDateTime;
    }

    public void setDDateTime(String dDateTime) {
        this.dDateTime = dDateTime;
    }

    public String getTMessage() {
        return tMessage;
    }

    public void setTMessage(String tMessage) {
        this.tMessage = tMessage;
    }
}
