/*
 * Shows one question card for assigning homework: the question type, how many times it was
 * assigned, the rich content, knowledge-point tags, a solution link and controls to select, edit,
 * copy, change items and report the question. initView inflates the layout once and makes this
 * view the click listener of every control. bindData then fills the card from an
 * M_AssignHomeWorkQuestion and keeps a simplified copy whose selectStatus drives the select icon.
 * Selecting, copying, editing, deleting and refreshing the title are handed to an
 * IQuestionOperationListener. That listener comes from the Context when it implements the
 * interface, or from setQuestionChooseListener, and it must be set before bindData. Subclasses can
 * add content through getViewStubId.
 */
package net.fenrezo.xuelets.homework.view.assign;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.KnowledgePointDTO;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.jiaofuwork.activity.ChangeItemsActivity;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

public class CommonQuestionView extends LinearLayout implements View.OnClickListener {

    /**
     * Keys for the two entries of the edit popup menu; onMenuClick switches on them to delete or
     * edit the bound question.
     */
    public static final String KEY_QUESTION_EDIT = "KEY_QUESTION_EDIT";
    public static final String KEY_QUESTION_DELETE = "KEY_QUESTION_DELETE";

    /**
     * Padding in pixels for the publish-detail popup, converted once when the class loads.
     */
    private static final int DIP_13 = DisplayUtil.dip2px(13);
    private ImageView mIvCopyQuestion;
    private TextView mTvQueType;
    private TextView mTvAssignTimes;
    private MagicImageTextView mImageTextView;
    private XLFlowLayout mXLFlowLayout;
    private LinearLayout mLlTagsContainer;
    private TextView mTvSolution;
    private View mViewDash;

    protected IQuestionOperationListener mQuestionChooseListener;
    protected M_AssignHomeWorkQuestion mQuestion;
    /**
     * Simplified form of mQuestion, rebuilt on each bindData; its selectStatus is what the select
     * icon shows and what the choose implementation updates.
     */
    protected M_HomeWorkSimplifyQuestion mSimplifyQuestion;
    protected ImageView mIvSelect;
    protected ImageView mIvEdit;
    private TextView mTvReport;
    private TextView mTvQueChangeItem;
    /**
     * Lesson id passed to the error-report builder; it stays null unless setLessonId is called.
     */
    private String mLessonId;

    public CommonQuestionView(Context context) {
        this(context, null);
    }

    public CommonQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hosting Context becomes the operation listener only when it implements the
        // interface; otherwise setQuestionChooseListener must supply one before bindData or any
        // click that uses it.
        if (context instanceof IQuestionOperationListener) {
            mQuestionChooseListener = (IQuestionOperationListener) context;
        }
        initView();
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    /**
     * Runs from the constructor, so a subclass override executes before the subclass's own field
     * initializers; fields it assigns must have no initializer in their declaration, or that
     * initializer would reset them afterwards.
     */
    protected void initView() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the returned view is this view and the lookups below search it.
        View inflate = View.inflate(getContext(), R.layout.view_common_assign_question, this);
        mIvSelect = inflate.findViewById(R.id.iv_question_select);
        mIvSelect.setOnClickListener(this);
        mIvEdit = inflate.findViewById(R.id.iv_question_edit);
        mIvEdit.setOnClickListener(this);
        mTvQueChangeItem = inflate.findViewById(R.id.tv_question_changeItem);
        // Rounded white background with a 1dp blue border and 20dp corners for the change-item
        // button.
        mTvQueChangeItem.setBackground(XLRoundDrawable.backGroundColor(Color.WHITE)
                .setFrameColor(0xff357EF6)
                .setStrokeWidthDp(1f)
                .setAllRoundDp(20f)
                .build());
        mTvQueChangeItem.setOnClickListener(this);
        mIvCopyQuestion = inflate.findViewById(R.id.iv_question_copy);
        mIvCopyQuestion.setOnClickListener(this);
        mTvQueType = inflate.findViewById(R.id.tv_question_type);
        mTvAssignTimes = inflate.findViewById(R.id.tv_question_times);
        mTvAssignTimes.setOnClickListener(this);
        mTvSolution = inflate.findViewById(R.id.tv_question_solution);
        mTvSolution.setOnClickListener(this);

        ViewStub viewStub = inflate.findViewById(R.id.vs_question_english);
        mImageTextView = inflate.findViewById(R.id.miv_question_content);
        mXLFlowLayout = inflate.findViewById(R.id.fl_tags_container);
        mLlTagsContainer = inflate.findViewById(R.id.ll_tags_container);
        mViewDash = inflate.findViewById(R.id.view_dash);

        mTvReport = inflate.findViewById(R.id.tv_question_report);
        // Parents get no report button here, but bindData makes it visible again for any mode
        // other than "2", which is why onClick checks the role again.
        if (LoginManager.getInstance().isParent()) {
            mTvReport.setVisibility(View.GONE);
        } else {
            mTvReport.setVisibility(View.VISIBLE);
            mTvReport.setOnClickListener(this);
        }
        // A non-zero layout id from a subclass is inflated into the stub; the default 0 leaves the
        // stub empty.
        if (getViewStubId() != 0) {
            viewStub.setLayoutResource(getViewStubId());
            viewStub.inflate();
        }
    }

    protected int getViewStubId() {
        return 0;
    }

    /**
     * Fills every widget from question for the given mode. Mode "2" shows the edit button only
     * with edit permission and hides report; any other mode hides edit and shows report. The copy
     * button appears only for teachers in mode "1" or "3". Because a view can be rebound with
     * another question, each branch sets visibility both ways.
     */
    public void bindData(M_AssignHomeWorkQuestion question, String mode, boolean hasHomeworkEditPermission) {
        this.mQuestion = question;
        this.mSimplifyQuestion = AssignWorkHelper.simplifyQuestion(question);
        if (CommonUtil.equals(mode, "2")) {
            mIvEdit.setVisibility(hasHomeworkEditPermission ? View.VISIBLE : View.GONE);
            mTvReport.setVisibility(View.GONE);
        } else {
            mIvEdit.setVisibility(View.GONE);
            mTvReport.setVisibility(View.VISIBLE);
        }
        boolean hasVisibleCopyAndChangeItem = CommonUtil.equals(mode, "1") || CommonUtil.equals(mode, "3");
        mIvCopyQuestion.setVisibility(LoginManager.getInstance().isTeacher() && hasVisibleCopyAndChangeItem ? View.VISIBLE : View.GONE);
        mTvQueType.setText(question.getQueTypeName());
        mTvAssignTimes.setText(String.format("布置%d次", question.getPublishTime()));
        mImageTextView.bindData(question.getQueContentWithAnswers());
        // 标签
        List<KnowledgePointDTO> tagList = question.getTagList();
        if (CommonUtil.isEmpty(tagList)) {
            mLlTagsContainer.setVisibility(GONE);
        } else {
            mLlTagsContainer.setVisibility(VISIBLE);
            // Clearing first keeps the tags of a previously bound question from piling up when the
            // view is rebound.
            mXLFlowLayout.removeAllViews();
            for (KnowledgePointDTO knowledgePointDTO : tagList) {
                mXLFlowLayout.addView(generateTagView(knowledgePointDTO));
            }
        }
        // 解析
        if (CommonUtil.isEmpty(question.getSolutionList())) {
            // The solution button and its dashed separator show only when the question has at
            // least one solution, which showSolution relies on when it reads index 0.
            mViewDash.setVisibility(GONE);
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mViewDash.setVisibility(VISIBLE);
        }
        generateHtml();
        // The choose implementation sets mSimplifyQuestion's selectStatus before bindSelect draws
        // the icon from it; swapping the two calls would draw the old state.
        mQuestionChooseListener.getQuestionChooseImpl().initSelectStatus(mSimplifyQuestion);
        bindSelect();
    }

    /**
     * Private, so a subclass method with the same name does not replace it; bindData always runs
     * this two-state version.
     */
    private void bindSelect() {
        if (mSimplifyQuestion.selectStatus == 1) {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_select);
        } else {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_normal);
        }
    }

    /**
     * Builds the plain-text publish summary: a line with the friendly last publish time, then the
     * class names two per line. For classes A, B, C the loop adds A (i=0), then a full-width
     * space, B and a newline (i=1), then five full-width spaces and C (i=2), so the third name
     * lines up under the first. Returns an empty string when no classes are recorded.
     */
    private String generateHtml() {
        List<M_Class> lastPublishClassList = mQuestion.getLastPublishClassList();
        if (CommonUtil.isEmpty(lastPublishClassList)) {
            return "";
        }
        StringBuilder message = new StringBuilder();
        message.append("最近布置：")
                .append(DateTimeUtil.friendlyTime2(mQuestion.getLastPublishTime()))
                .append("\n")
                .append("布置班级：");
        int count = lastPublishClassList.size();
        for (int i = 0; i < count; i++) {
            M_Class m_class = lastPublishClassList.get(i);
            if (i % 2 == 0 && i != 0) {
                message.append("　　　　　").append(m_class.getClassname());
            } else if (i % 2 == 1) {
                message.append("　").append(m_class.getClassname()).append("\n");
            } else {
                message.append(m_class.getClassname());
            }
        }
        return message.toString();
    }

    /**
     * Builds one tag chip. Only tags with a URL get link colouring and carry the DTO as the view
     * tag; onClick opens a page only for views holding that tag, so a tap on a chip without a URL
     * does nothing.
     */
    private TextView generateTagView(KnowledgePointDTO tag) {
        TextView textView = new TextView(getContext());
        textView.setText(tag.tName);
        textView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        textView.setTextSize(11);
        if (TextUtils.isEmpty(tag.tagUrl)) {
            textView.setTextColor(Color.parseColor("#a7a7a7"));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color1567f0));
            textView.setTag(tag);
        }
        textView.setOnClickListener(this);
        textView.setPadding(DisplayUtil.dip2px(4),
                DisplayUtil.dip2px(2),
                DisplayUtil.dip2px(4),
                DisplayUtil.dip2px(2));
        return textView;
    }

    /**
     * Shows the publish summary in a popup below showView; with no recorded classes it returns
     * before building any popup.
     */
    private void showDetailPop(View showView) {

        List<M_Class> lastPublishClassList = mQuestion.getLastPublishClassList();
        if (CommonUtil.isEmpty(lastPublishClassList)) {
            return;
        }
        IndicatorTextView layout = generatePopTextView();
        layout.setText(generateHtml());
        new XLPopup.Builder(getContext(), showView)
                .setLayout(layout)
                .build()
                .showAsDropDown();
    }

    private void showSolution() {
        // Only the first solution is shown; the solution button is visible only when the list is
        // non-empty.
        SolutionBean solutionBean = mQuestion.getSolutionList().get(0);
        SolutionDialog dialog = new SolutionDialog(solutionBean.getUrl(), solutionBean.getContent(), getContext());
        dialog.show();
    }

    /**
     * Popup with edit and delete entries; the chosen key is passed to the listener together with
     * the bound question.
     */
    private void showEditPop(View view) {
        List<KeyValuePair> items = new ArrayList<>(2);
        items.add(new KeyValuePair(KEY_QUESTION_EDIT, "编辑"));
        items.add(new KeyValuePair(KEY_QUESTION_DELETE, "删除"));
        new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(items)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case KEY_QUESTION_DELETE:
                                mQuestionChooseListener.deleteQuestion(mQuestion);
                                break;
                            case KEY_QUESTION_EDIT:
                                mQuestionChooseListener.showNewQuestion(mQuestion);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Text view for the publish popup, with 13dp of padding on every side.
     */
    private IndicatorTextView generatePopTextView() {
        IndicatorTextView layout = new IndicatorTextView(getContext());
        layout.setTextColor(Color.parseColor("#ccffffff"));
        layout.setTextSize(13);
        layout.setPadding(DIP_13, DIP_13, DIP_13, DIP_13);
        return layout;
    }

    /**
     * Overrides the copy-button visibility that bindData set; a call made before bindData does not
     * last, because bindData sets it again.
     */
    public void showCopyQuestion(boolean isShow) {
        mIvCopyQuestion.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showSelect(boolean isShow) {
        mIvSelect.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showChangeItem(boolean isShow) {
        mTvQueChangeItem.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Tag chips are created in code without an id, so they fall through
        // to the last branch, which matches them by their KnowledgePointDTO tag.
        int id = v.getId();
        if (id == R.id.tv_question_times) {
            showDetailPop(v);
            return;
        } else if (id == R.id.tv_question_solution) {
            showSolution();
            return;
        } else if (id == R.id.iv_question_edit) {
            showEditPop(v);
            return;
        } else if (id == R.id.iv_question_copy) {
            // Copying a question that the current user shared is refused with a toast and never
            // reaches the listener.
            if (mQuestion.shareUser != null
                    && CommonUtil.equals(mQuestion.shareUser.userId, LoginManager.getInstance().getUserId())) {
                ToastUtil.xToast("不能收录自己分享的题目");
                return;
            }
            mQuestionChooseListener.copyQuestion(mQuestion);
        } else if (id == R.id.tv_question_changeItem) {
            // Opens the change-items screen with only the question id.
            ChangeItemsActivity.start(getContext(), mQuestion.getQueId());
        } else if (id == R.id.iv_question_select) {
            select();
            return;
        } else if (id == R.id.tv_question_report) {
            // Parents can reach this button when bindData has shown it, so the role is checked
            // here too.
            if (LoginManager.getInstance().isParent()) {
                ToastUtil.xToast(R.string.parent_can_not_do);
                return;
            }
            // Ignores rapid repeat taps so that only one feedback dialog opens.
            if (ViewUtil.isDoubleClick(v)) {
                return;
            }
            if (mQuestion == null || mQuestionChooseListener == null) {
                return;
            }
            // 上报错误题目
            int questionType = ConvertUtil.toInt(mQuestion.getQueType());
            boolean hasSolution = !CommonUtil.isEmpty(mQuestion.getSolutionList());
            // The tape counts only when the tape file exists and has a non-empty URL.
            boolean hasTape = mQuestion.getTapeFile() == null || TextUtils.isEmpty(mQuestion.getTapeFile().getUrl()) ? false : true;
            QuestionFeedBack.Builder.by(mQuestionChooseListener.getXLBaseContext(), this, questionType, "HOMEWORK", mQuestion.getWrappedQueId(),
                    mLessonId, false)
                    .setHasSolution(hasSolution)
                    .setHasTape(hasTape)
                    .setQuestionDto(mQuestion)
                    .build(new QuestionFeedBack.NoUserAnswerCallBack())
                    .show();
        } else if (v.getTag() != null && v.getTag() instanceof KnowledgePointDTO) {
            KnowledgePointDTO knowledgePointDTO = (KnowledgePointDTO) v.getTag();
            if (TextUtils.isEmpty(knowledgePointDTO.tagUrl)) {
                return;
            }
            CommonWebViewActivity.start(getContext(), "知识点", knowledgePointDTO.tagUrl);
        }
    }

    /**
     * Asks the choose implementation to toggle this question, refreshes the title, then redraws
     * the icon from the updated selectStatus; the English subclass replaces this with its own
     * three-state logic.
     */
    public void select() {
        mQuestionChooseListener.getQuestionChooseImpl().selectQuestion(mSimplifyQuestion);
        mQuestionChooseListener.updateTitle();
        bindSelect();
    }

    public void setQuestionChooseListener(IQuestionOperationListener questionChooseListener) {
        mQuestionChooseListener = questionChooseListener;
    }
}
