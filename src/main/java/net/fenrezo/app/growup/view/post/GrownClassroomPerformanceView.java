/*
 * Row with a head view and a body whose background, text, optional title and point count depend on
 * the record's numeric type. bindData hands the record's content to bindBehaviorView together with
 * the body views found in initView.
 */
package net.fenrezo.app.growup.view.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownClassroomPerformanceView extends BaseGrownWithHeadView {
    TextView mTvGrownTitle;
    TextView mTvGrownContent;
    TextView mTvGrownLikeCount;
    LinearLayout mLlGrownBg;

    public GrownClassroomPerformanceView(Context context) {
        super(context);
    }

    public GrownClassroomPerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownClassroomPerformanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps type to a text template and a background: codes 113, 118, 112 and 119 each have their
     * own template built from teacherName, and any other code uses a template built from the
     * student's name; a non-empty completeContent replaces the template text.
     */
    @SuppressLint("SetTextI18n")
    private void bindBehaviorView(int type, GrownContentDTO growRecordDTO,
                                  View bgLayout,
                                  TextView title,
                                  TextView content,
                                  TextView likeCount) {

        // Made visible again on every bind because type 112 hides it, and a reused row would
        // otherwise stay hidden.
        likeCount.setVisibility(View.VISIBLE);
        int groundResourceId;
        String textContent;

        switch (type) {
            case 113:
                textContent = String.format("获得了%s老师的", growRecordDTO.teacherName);
                groundResourceId = R.mipmap.ic_purple_book;
                break;
            case 118:
                textContent = String.format("获得了%s老师的", growRecordDTO.teacherName);
                groundResourceId = R.mipmap.purple_grown_answer;
                break;
            case 112:
                textContent = String.format("被%s老师课堂提问点名了 !", growRecordDTO.teacherName);
                groundResourceId = R.mipmap.ic_blue_one_man;
                likeCount.setVisibility(View.GONE);
                break;
            case 119:
                textContent = String.format("每人获得了%s老师的", growRecordDTO.teacherName);
                groundResourceId = R.mipmap.purple_grown_group;
                break;
            default:
                textContent = String.format("%s同学所在小组获得", growRecordDTO.name);
                groundResourceId = R.mipmap.ic_purple_three_man;
                // This lasts only while content is empty; the check below sets the title's
                // visibility for every type.
                title.setVisibility(View.GONE);
        }
        content.setText(!TextUtils.isEmpty(growRecordDTO.completeContent) ? growRecordDTO.completeContent : textContent);
        bgLayout.setBackgroundResource(groundResourceId);

        if (!TextUtils.isEmpty(growRecordDTO.content)) {
            title.setText(growRecordDTO.content);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (likeCount.getVisibility() == View.VISIBLE) {
            // A plus sign is added for zero and positive values: 5 shows +5, 0 shows +0, and -3
            // shows -3 with its own minus.
            likeCount.setText((growRecordDTO.pointNum >= 0 ? "+" : "") + growRecordDTO.pointNum);
        }
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        GrownContentDTO contentDTO = dto.contentDTO;
        // Null content skips the body, leaving the previous bind's texts in place.
        if (contentDTO == null) {
            return;
        }
        bindBehaviorView(dto.type, contentDTO, mLlGrownBg, mTvGrownTitle, mTvGrownContent, mTvGrownLikeCount);
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_classroom, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTvGrownTitle = (TextView) findViewById(R.id.tv_grown_title);
        mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
        mTvGrownLikeCount = (TextView) findViewById(R.id.tv_grown_thumb_count);
        mLlGrownBg = (LinearLayout) findViewById(R.id.ll_grown_bg);
    }
}
