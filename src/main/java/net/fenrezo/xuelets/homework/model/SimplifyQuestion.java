/*
 * Carries a small set of question and answer ids plus grading state in Serializable form, so
 * instances can be passed around whole.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/**
 * 简单问题model
 * 用于简单的作业答题数据传递 不适合外传
 * 具体的问题请使用xuele-saas common M_Question
 */

public class SimplifyQuestion implements Serializable {
    //问题id
    public String queId;
    //类型
    public String queType;
    //班级
    public String queClass;
    //回答id
    public String answerId;
    //阅卷状态 1 已经阅卷 0 未阅卷
    public int finishSate;
    //得分等级
    public int scoreLevel;
    //是否回答正确
    public int isCorrect;

    /**
     * Leaves finishSate, scoreLevel and isCorrect at 0, which by the field note on finishSate
     * means not yet graded.
     */
    public SimplifyQuestion(String queId, String queType, String queClass, String answerId) {
        this.queId = queId;
        this.queType = queType;
        this.queClass = queClass;
        this.answerId = answerId;
    }

    /**
     * isCorrect is an int, not a boolean, so callers pass a number here.
     */
    public SimplifyQuestion(String queId, String queType, String queClass, String answerId, int finishSate, int scoreLevel, int isCorrect) {
        this.queId = queId;
        this.queType = queType;
        this.queClass = queClass;
        this.answerId = answerId;
        this.finishSate = finishSate;
        this.scoreLevel = scoreLevel;
        this.isCorrect = isCorrect;
    }
}
