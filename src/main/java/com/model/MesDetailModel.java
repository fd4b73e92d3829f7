/*
 * Plain holder for one chat message. The no-argument constructor gives a text message with empty
 * content and an empty sender, and the setters change fields afterwards.
 */
package com.model;

/** One chat message: type "text" or "photo", content (text or image URL), sender id. */
public class MesDetailModel {

    /**
     * These defaults apply only with the no-argument constructor; the three-argument one stores
     * whatever it gets, null included.
     */
    private String type = "text";
    private String content = "";
    private String fromID = "";

    public MesDetailModel() {
    }

    public MesDetailModel(String type, String content, String fromID) {
        this.type = type;
        this.content = content;
        this.fromID = fromID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }
}
