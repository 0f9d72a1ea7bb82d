/*
 * Lightweight question record with public fields, plus a selectStatus that starts at SELECT_NONE;
 * the three SELECT_ constants name its values. As in M_AssignHomeWorkQuestion, identity rests on
 * queId alone and ordering puts higher bankType first. toJson builds the same request map but
 * without unitId.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;

public class M_HomeWorkSimplifyQuestion extends M_EmptyHolderFeature implements Comparable {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_ALL = 1;
    public static final int SELECT_PART = 2;

    public List<AnswersBean> answers;
    public String bankType;
    public String queContent;
    public String queId;
    public String queType;
    public String contentWithAnswers;
    public List<String> targetQueType;
    public String sort;
    public String wrappedQueId;
    public int selectStatus = SELECT_NONE;

    @Override
    public boolean equals(Object obj) {
        // Rejects null and other types, including an M_AssignHomeWorkQuestion with the same queId,
        // then compares only queId.
        if (!(obj instanceof M_HomeWorkSimplifyQuestion)) {
            return false;
        }
        return CommonUtil.equals(queId, ((M_HomeWorkSimplifyQuestion) obj).queId);
    }

    @Override
    public int hashCode() {
        return queId == null ? 0 : queId.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // Sorts by bankType, highest first. Other "2" against this "5" gives 2 - 5 = -3, so this
        // sorts first. Null returns -1, and other types compare as 0.
        if (o == null) {
            return -1;
        } else if (o instanceof M_HomeWorkSimplifyQuestion) {
            return ConvertUtil.toInt(((M_HomeWorkSimplifyQuestion) o).bankType) - ConvertUtil.toInt(bankType);
        }
        return 0;
    }


    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public HashMap<String, Object> toJson() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("queId", queId);
        hashMap.put("wrappedQueId", wrappedQueId);
        hashMap.put("queType", queType);
        hashMap.put("bankType", bankType);
        hashMap.put("sort", sort);
        hashMap.put("targetQueType", targetQueType);
        int queTypeInt = ConvertUtil.toIntForServer(queType);
        // Uses the same itemClass rule as M_AssignHomeWorkQuestion.toJson: "1" for server types 4,
        // 6 and 51, and "2" for the rest.
        if (queTypeInt == 4 || queTypeInt == 6 || queTypeInt == 51) {
            hashMap.put("itemClass", "1");
        } else {
            hashMap.put("itemClass", "2");
        }
        return hashMap;
    }


}
