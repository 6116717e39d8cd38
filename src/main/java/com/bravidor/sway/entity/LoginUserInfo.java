/*
 * Pairs a UserInfo object with three counts for works, follows and collections. Each value is
 * stored and returned unchanged.
 */
package com.bravidor.sway.entity;

public class LoginUserInfo {
    /**
     * Stays null until setUser is called, and toString then prints null for it. Otherwise string
     * concatenation calls UserInfo's own toString.
     */
    private UserInfo user;
    private int workCount;      /*作品数量*/
    private int followCount;    /*关注数量*/
    private int collectionCount;/*收藏数量*/

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "user=" + user +
                ", workCount=" + workCount +
                ", followCount=" + followCount +
                ", collectionCount=" + collectionCount +
                '}';
    }
}
