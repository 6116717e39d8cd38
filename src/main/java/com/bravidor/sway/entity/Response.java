/*
 * Holds one row with a sequence number, a path, a view page id, a link, a title and a remark, all
 * stored and returned as given. Field and accessor names keep the upper-case keys of the sample
 * record. Unlike the work entities, PATH comes back without any base prefix.
 */
package com.bravidor.sway.entity;

public class Response {

    /**
     * Id : 2
     * SEQUENCE : 0
     * PATH : images/sy5.jpg
     * VIEWPAGE_ID : 1
     * LINK : 1
     * TITLE : 所有作品
     * REMARK : 1
     */

    private int Id;
    /**
     * This is an int, while VIEWPAGE_ID, LINK and REMARK are Strings even though the sample shows
     * numbers, so those three compare as text.
     */
    private int SEQUENCE;
    private String PATH;
    private String VIEWPAGE_ID;
    private String LINK;
    private String TITLE;
    private String REMARK;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getSEQUENCE() {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.SEQUENCE = SEQUENCE;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String PATH) {
        this.PATH = PATH;
    }

    public String getVIEWPAGE_ID() {
        return VIEWPAGE_ID;
    }

    public void setVIEWPAGE_ID(String VIEWPAGE_ID) {
        this.VIEWPAGE_ID = VIEWPAGE_ID;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    @Override
    public String toString() {
        // Leaves out Id, so two rows that differ only in Id print the same.
        return "Response{" +
                "PATH='" + PATH + '\'' +
                ", VIEWPAGE_ID='" + VIEWPAGE_ID + '\'' +
                ", SEQUENCE=" + SEQUENCE +
                ", LINK='" + LINK + '\'' +
                ", TITLE='" + TITLE + '\'' +
                ", REMARK='" + REMARK + '\'' +
                '}';
    }
}
