/*
 * The login reply payload: the user plus counts of works, follows and favourites. It is read-only,
 * and each count stays 0 when not filled.
 */
package com.bravidor.sway.entity.serviceentity;

/**
 * @ClassName: Login
 * @Description: 登录结果：用户和作品、关注、收藏数量
 */
public class Login {

    private User user;

    private int workCount;

    private int attentionCount;

    private int collectCount;

    public User getUser() {
        return user;
    }

    public int getWorkCount() {
        return workCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getCollectCount() {
        return collectCount;
    }
}
