/*
 * Record of one exam paper: id, name, score, a pass flag and a creation time.
 */
package com.elvavel.safePad.bean;

/**
 * 安全教育考试试卷
 */
public class ExamPaperBean {

    private String id;
    private String name;
    /**
     * Score is a string, so numeric comparison needs parsing; for example,
     * Double.parseDouble("85") gives 85.0.
     */
    private String score;
    /** 1 合格 */
    private String isPass;
    /**
     * Nullable Long, so unboxing it when absent throws NullPointerException.
     */
    private Long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsPass() {
        return isPass;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
