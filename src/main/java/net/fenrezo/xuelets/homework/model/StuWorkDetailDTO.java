/*
 * Holds one student's answer to a question: identity, grading state, answer text, files, audio,
 * timing, teacher comment and praise. RE_V3GetQuestionAnswerDetail.findUserAnswer selects an
 * instance by studentId. Serializing an instance also serializes answerFileList and
 * answerOptionList, whose element types must then be serializable.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

public class StuWorkDetailDTO implements Serializable{


        /**
         * 作者以Id
         */
        public String studentId;
        public String stuName;
        /**
         * 作者头像
         */
        public String stuIcon;
        /**
         * 作者班级
         */
        public String className;
        /**
         * 作者分数得分标记类型
         */
        public int scoreLevel;
        /**
         * 答案需要完成状态
         */
        public String finishStatus;
        /**
         * isCorrect and done are booleans while finishStatus is text, so each state needs its own
         * kind of check.
         */
        public String tittle;
        public boolean isCorrect;
        public String useTime;
        public String answerContent;
        public String answerId;
        /**
         * 答案图片
         */
        public List<FileReSourceDTO> answerFileList;
        public boolean done;
        /**
         * 作答时间
         */
        public long sbItemUseTime;
        /**
         * 作答准确率
         */
        public int sbItemAccuracy;
        public int hideSign;
        /**
         * 语音作答时长
         */
        public int answerAudioDuration;
        /**
         * 语音作答文件
         */
        public String answerAudioUrl;
        /**
         * 老师评语
         */
        public String teachComment;
        /**
         * 选项选择情况制作连线时需要
         */
        public List<AnswerOptionDTO> answerOptionList;
        /**
         * 是否点赞
         */
        public boolean hasPraise;
        /**
         * 点赞数目
         */
        public int praise;

    }
