/*
 * Lays out a horizontal row of hexagon score badges inside a FrameLayout. bindData first handles
 * the special cases, each of which adds a single centred HexTextView: a teacher with no score
 * rate, an empty list for a teacher, or a one-entry list. Otherwise it drops entries with score
 * "5", normalises the rate strings, sorts the entries, and places each badge at a computed left
 * margin so the row spans the given width. Empty data for non-teachers is replaced by five
 * placeholder entries.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

public class HexagonContainer extends FrameLayout {

    /**
     * The fixed badge width in pixels sets both each child's width and the step between
     * neighbouring badges.
     */
    private int mHexWidth = DisplayUtil.dip2px(50);
    private FrameLayout.LayoutParams mLayoutParams;

    public HexagonContainer(Context context) {
        this(context, null);
    }

    public HexagonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HexagonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The five placeholder entries have num and rate set to "0" and scores "6" to "10", since the
     * score is i + 6 for i from 0 to 4.
     */
    private List<M_SyncClassScoreDtosBean> generateEmptyScore() {
        List<M_SyncClassScoreDtosBean> list = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            M_SyncClassScoreDtosBean bean = new M_SyncClassScoreDtosBean();
            bean.num = "0";
            bean.rate = "0";
            bean.score = (i + 6) + "";
            list.add(bean);
        }
        return list;
    }

    public void bindData(List<M_SyncClassScoreDtosBean> scoreDtos, int totalWidth, boolean withProgress, boolean noScoreRate) {
        // Teacher status is checked again here, so a true noScoreRate has no effect for other
        // users.
        if (LoginManager.getInstance().isTeacher() && noScoreRate) {
            HexTextView hexTextView = new HexTextView(getContext());
            hexTextView.unChallenge();
            hexTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(hexTextView);
            return;
        }

        if (CommonUtil.isEmpty(scoreDtos)) {
            //空的
            if (LoginManager.getInstance().isTeacher()) {
                HexTextView hexTextView = new HexTextView(getContext());
                hexTextView.unDo();
                hexTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(hexTextView);
                return;
            } else {
                scoreDtos = generateEmptyScore();
            }
        }
        //先自定义一种情况   就是单独显示一个
        if (scoreDtos.size() == 1) {
            M_SyncClassScoreDtosBean dto = scoreDtos.get(0);
            String rate = dto.rate;
            String score = dto.score;
            HexTextView hexTextView = new HexTextView(getContext());
            hexTextView.setGravity(Gravity.CENTER_HORIZONTAL);

            hexTextView.bindData(score, ConvertUtil.toInt(rate), ConvertUtil.toInt(dto.num), withProgress);
            addView(hexTextView);
            return;
        }

        List<M_SyncClassScoreDtosBean> actualDtos = new ArrayList<>(5);
        for (M_SyncClassScoreDtosBean dto : scoreDtos) {
            // Entries scored "5" are skipped. Rates are normalised in place on the caller's beans:
            // an empty rate becomes "0" and "45%" becomes "45".
            if (TextUtils.equals(dto.score, "5")) {
                continue;
            }
            if (TextUtils.isEmpty(dto.rate)) {
                dto.rate = "0";
            } else {
                dto.rate = dto.rate.replace("%", "");
            }
            actualDtos.add(dto);
        }

        // The entries are ordered by M_SyncClassScoreDtosBean's own natural ordering.
        Collections.sort(actualDtos);

        // The gap between badges is chosen so the first badge starts at 0 and the last ends near
        // totalWidth. For example, with a width of 300px, 50px badges and 4 entries, the gap is
        // (300 - 200) / 3 = 33 and the left edges fall at 0, 83, 166 and 249. With one or no
        // entries left, the gap is 0, which avoids dividing by zero. A width narrower than all the
        // badges combined gives a negative gap, and the badges then overlap.
        int margin = actualDtos.size() > 1 ? (totalWidth - actualDtos.size() * mHexWidth) / (actualDtos.size() - 1) : 0;
        for (int i = 0; i < actualDtos.size(); i++) {
            M_SyncClassScoreDtosBean dto = actualDtos.get(i);
            String rate = dto.rate;
            String score = dto.score;
            HexTextView hexTextView = new HexTextView(getContext());
            hexTextView.bindData(score, ConvertUtil.toInt(rate), ConvertUtil.toInt(dto.num), withProgress);
            mLayoutParams = new LayoutParams(mHexWidth, LayoutParams.WRAP_CONTENT);
            // FrameLayout stacks its children at the same spot, so each badge is offset by its
            // left margin of (width + gap) × index.
            mLayoutParams.setMargins((mHexWidth + margin) * i, 0, 0, 0);
            addView(hexTextView, mLayoutParams);
        }
    }
}
