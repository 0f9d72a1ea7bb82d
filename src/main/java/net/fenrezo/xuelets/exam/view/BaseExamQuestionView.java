/*
 * Shows one exam question as a white vertical card: the constructor inflates a shared layout and
 * caches its child views, then `bindData` fills the title and knowledge-point tags and hands the
 * question to the subclass through `initChildView`. `bindData` also rebuilds a popup list from the
 * question's `allQuestionTypes`, keyed by the decimal index of each type. The popup is attached to
 * the title only when a title is shown and `enablePopup` is true. A menu pick comes back through
 * `onMenuClick`, which posts an `ExamSwitchQuesEvent` carrying the tag parsed as an integer.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.exam.event.ExamSwitchQuesEvent;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public abstract class BaseExamQuestionView extends LinearLayout implements XLMenuPopup.IMenuOptionListener {

    protected TextView mTvTitle;

    protected FlowLayoutV2 mFlTags;

    protected LinearLayout mLlTags;
    protected LinearLayout mLlOption;

    protected RequireView mRequireView;

    protected TinyImageTextView mTvAnswer;

    protected M_QuestionListDTO mCurQuestionDTO;

    /**
     * Popup entries for the title menu; the list is reused across binds and refilled by each
     * `bindData` call.
     */
    private List<KeyValuePair> mPopList = new ArrayList<>();

    public BaseExamQuestionView(Context context) {
        this(context, null);
    }

    public BaseExamQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Runs from the constructor, before any `bindData`. It sets full-width, wrap-content params, a
     * white background and 15/13/15/15 dp padding (left, top, right, bottom), then caches the
     * child views that `bindData` and subclasses use.
     */
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Inflating with this view as root attaches the layout's children here, so the
        // `findViewById` calls below can only succeed after this line.
        View.inflate(getContext(), R.layout.hw_exam_question_view, this);
        setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(13), DisplayUtil.dip2px(15), DisplayUtil.dip2px(15));

        mRequireView = (RequireView) findViewById(R.id.require_view_select);
        mLlOption = (LinearLayout) findViewById(R.id.ll_questionView_optionContainer);
        mLlTags = (LinearLayout) findViewById(R.id.ll_questionView_tags);
        mTvAnswer = (TinyImageTextView) findViewById(R.id.tv_questionView_answer);
        mFlTags = (FlowLayoutV2) findViewById(R.id.fl_questionView_tags);
        mTvTitle = (TextView) findViewById(R.id.tv_questionView_title);
    }

    /**
     * A null `questionDTO` returns at once and leaves the previous question on screen. Otherwise
     * `allQuestionTypes` must be non-null, because its size is read unguarded.
     */
    public void bindData(String questionTypeName, M_QuestionListDTO questionDTO, int showTag, boolean enablePopup) {
        if (questionDTO == null) {
            return;
        }

        mCurQuestionDTO = questionDTO;

        // Clearing first keeps a rebind from appending a second copy of the question types.
        mPopList.clear();
        // Each type is keyed by its position, so the third type gets key "2".
        for (int quesTypeIndex = 0; quesTypeIndex < mCurQuestionDTO.allQuestionTypes.size(); quesTypeIndex++) {
            mPopList.add(new KeyValuePair(
                    String.valueOf(quesTypeIndex),
                    mCurQuestionDTO.allQuestionTypes.get(quesTypeIndex)));
        }

        // An empty or null type name hides the title, and no popup is attached in that case.
        if (TextUtils.isEmpty(questionTypeName)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(questionTypeName);

            if (enablePopup) {
                new PopWindowTextHelper.Builder(
                        mTvTitle, mPopList, R.mipmap.hw_icon_arrow_down_black, this)
                        .goneWhenEmpty(true)
                        .autoSelectText(false)
                        .build()
                        .go();
            }
        }

        // Tags are shown only when `showTag` is exactly 1; any other value hides the tag row.
        // Inside that branch, an empty knowledge-point list also hides it.
        if (showTag == 1) {
            if (CommonUtil.isEmpty(questionDTO.qTagKnowledgePoint)) {
                mLlTags.setVisibility(GONE);
            } else {
                mLlTags.setVisibility(VISIBLE);
                // Old tag views are removed so a rebind replaces the tags rather than adding to
                // them.
                mFlTags.removeAllViews();
                for (int i = 0; i < questionDTO.qTagKnowledgePoint.size(); i++) {
                    // Inflating with a null parent returns the tag's root `TextView` unattached,
                    // and its XML `layout_` attributes are not applied before it is added to the
                    // flow layout.
                    TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hw_view_exam_question_tag, null);
                    view.setText(questionDTO.qTagKnowledgePoint.get(i).gettName());
                    mFlTags.addView(view);
                }
            }
        } else {
            mLlTags.setVisibility(GONE);
        }

        // The subclass hook runs last, after the title and tags are set, and it runs whether or
        // not those parts are visible.
        initChildView(questionDTO);
    }

    @Override
    public void onMenuClick(String tag, String key) {
        // `Integer.valueOf` needs a decimal string here; a non-numeric tag throws
        // `NumberFormatException` before any event is posted.
        EventBusManager.post(new ExamSwitchQuesEvent(Integer.valueOf(tag)));
    }

    protected abstract void initChildView(M_QuestionListDTO questionDTO);
}
