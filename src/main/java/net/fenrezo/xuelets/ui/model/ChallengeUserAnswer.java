/*
 * Serializable answer record for one challenge question. The lists collect the ids and contents of
 * the chosen options, and generateContent flattens the contents into sContent. The fields marked
 * serialize=false are left out when fastjson writes this object.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChallengeUserAnswer implements Serializable {
    private static final long serialVersionUID = -4952579259647549415L;
    public String queId;
    public String qType;
    public String rw;
    public String sContent;
    public String queTime;
    public String version;
    // 以上是一般字段
    // 以下是特殊字段,保存后不需要提交
    @JSONField(serialize = false)
    public String listenServerDesc;// 用于朗读提交错误的描述
    @JSONField(serialize = false)
    public List<String> answerIdList = new ArrayList<>();// 用户选择题答案(选项Id)
    @JSONField(serialize = false)
    public List<String> answerContentList = new ArrayList<>();// 用户选择题答案(选项对应内容)

    /**
     * Joins with "$": contents ["A", "C"] give "A$C". Later changes to answerContentList reach
     * sContent only if this is called again.
     */
    public void generateContent() {
        sContent = TextUtils.join("$", answerContentList);// 保存用答案相当于最后答案的值
    }

}
