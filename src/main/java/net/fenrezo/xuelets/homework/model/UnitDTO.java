package net.fenrezo.xuelets.homework.model;

import java.util.List;

/**
 * score and rate stay strings as sent, e.g. score "99分" carries a unit suffix, so strip it before
 * doing any arithmetic.
 */
public class UnitDTO
{

    /**
     * punitId : 151
     * punitName : 第一单元 从2000到两百万
     * unitRateDTOs : [{"punitId":"151","bigUnitName":"一 (一 2)~(一 2)_DUP2","unitId":"4006","unitName":"1：一(一)~(一)巩固","score":"99分","rate":"25.0","scoreContext":"<＜＜"},{"punitId":"151","bigUnitName":"二 (二)~(二)","unitId":"4007","unitName":"2：二(二)~(二)巩固","score":"88分","rate":"25.0","scoreContext":"<＜＜"},{"punitId":"151","bigUnitName":"三 (三)~(三)_DUP5","unitId":"4008","unitName":"3：三(三)~(三)巩固","score":"77分","rate":"25.0","scoreContext":"<＜＜"}]
     */

    public String punitId;
    public String punitName;
    public List<ChapterBean> unitRateDTOs;

    public static class ChapterBean
    {
        /**
         * punitId : 151
         * bigUnitName : 一 (一 2)~(一 2)_DUP2
         * unitId : 4006
         * unitName : 1：一(一)~(一)巩固
         * score : 99分
         * rate : 25.0
         * scoreContext : <＜＜
         */

        public String punitId;
        public String bigUnitName;
        public String unitId;
        public String unitName;
        public String score;
        public String rate;
        public String scoreContext;
        /**
         * Not in the sample payload, so it stays 0 unless something sets it.
         */
        public int chapterType;
    }
}
