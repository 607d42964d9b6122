/*
 * Holds one comment as the server sends it, with plain getters and no setters; grade and
 * created_at are strings, so callers parse them before using them as numbers.
 */
package www.baijiayun.zywx.module_common.comment.bean;

/**
 * One comment of a course or book: who, when (unix seconds), the text and the stars.
 */
public class CommentsBean {
    private int id;
    private String user_nickname;
    private String avatar;
    private String content;
    private String grade;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getGrade() {
        return grade;
    }

    public String getCreated_at() {
        return created_at;
    }
}
