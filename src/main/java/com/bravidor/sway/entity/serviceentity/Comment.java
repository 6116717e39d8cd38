/*
 * A comment on a work, either parsed from the server or filled through setters before sending.
 * Setters cover worksId, pId, userId, content and user. commentId and createTime have no setters,
 * so they come only from parsing. Replies hang under their parent in childs, which forms a tree.
 */
package com.bravidor.sway.entity.serviceentity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Comment
 * @Description: 作品评论；pId 为所回复评论的 id，childs 为回复
 */
public class Comment {

    private String commentId;

    private String worksId;

    private String pId;

    private String userId;

    private String content;

    private long createTime;

    private User user;

    /**
     * This starts as an empty list, so comments built in code never return null here. getChilds
     * hands out this list itself, so adding to the result changes this comment.
     */
    private List<Comment> childs = new ArrayList<Comment>();

    public String getCommentId() {
        return commentId;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Comment> getChilds() {
        return childs;
    }
}
