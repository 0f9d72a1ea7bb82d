/*
 * Coordinates the screens for assigning homework and flipped-class work, keeping separate state
 * for the two tabs of the top-level AssignFragment. Each per-tab value lives in a two-slot array,
 * and every accessor indexes it through getCurrentFragmentIndex, so reads and writes follow
 * whichever tab is current. Navigation replaces or stacks fragments in one content container: the
 * assign root, a lesson picker, a book picker and a question preview. Selected questions are held
 * as an ordered list plus a key map per tab. getQuestions and getFlipQuestions turn them into a
 * numbered JSON array and fill in the item counts and work type that the getters return
 * afterwards.
 */
package net.fenrezo.xuelets.ui.activity.assignhomework;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.fragment.AssignEditQuestionsFragment;
import net.fenrezo.xuelets.ui.fragment.AssignFragment;
import net.fenrezo.xuelets.ui.fragment.AssignLessonFragment;
import net.fenrezo.xuelets.ui.fragment.XLAssignChangeBookFragment;
import net.fenrezo.xuelets.ui.model.M_AssignHomeWorkQuestion;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONArray;

/**
 * 备课入口类
 */
public class AssignHomeworkActivity extends XLBaseActivity implements XLAssignChangeBookFragment.ChangeBookListener {

    //布置作业入口类型
    public static final int ASSIGN_ENTRANCE_HOMEWORK = 0;
    //备课翻转布置租课
    public static final int ASSIGN_ENTRANCE_FLIP_LESSON = 1;
    //备课翻转布置预习
    public static final int ASSIGN_ENTRANCE_FLIP_PREVIEW = 2;
    //备课翻转布置讨论
    public static final int ASSIGN_ENTRANCE_FLIP_DISCUSS = 3;
    //备课翻转布置新增问题
    public static final int ASSIGN_ENTRANCE_FLIP_QUESTION = 4;
    /**
     * isAllowGame needs strictly more than this many selected questions, so at least eight.
     */
    private static final int GAME_QUESTION_COUNT = 7;//可以玩游戏的题目数量之上

    /**
     * Built once by showEditQuestions with the entrance of its first call; later calls reuse this
     * instance whatever entrance they pass.
     */
    private AssignEditQuestionsFragment previewEditFragment;
    /**
     * Set by showAssign and showLessonEx and reset in onBackPressed; showBooks and
     * showEditQuestions stack fragments without changing it, so it can point to a fragment hidden
     * under them.
     */
    private XLBaseFragment mCurrentFragment;
    /**
     * Lesson picker used only for ASSIGN_ENTRANCE_HOMEWORK; all flip entrances share
     * mAssignFlipClassFragment.
     */
    private AssignLessonFragment mAssignHomeWorkFragment;
    private AssignLessonFragment mAssignFlipClassFragment;//翻转课堂fragment
    /**
     * Like the other two-slot arrays, slot 0 or 1 belongs to the tab index returned by
     * getCurrentFragmentIndex.
     */
    private String[] lessonName = new String[2];//课时名称
    private String[] subjectId = new String[2];
    private String[] subjectName = new String[2];
    private String[] gradeNum = new String[2];
    /**
     * Decimal-string counts written by getQuestions and getFlipQuestions and read back through
     * getSubobjItemNum and getObjItemNum.
     */
    private String[] subjItemNum = new String[2];
    private String[] objItemNum = new String[2];

    private XLEnSentProgressDialog progressDialog;
    private XLAssignChangeBookFragment bookFragment;
    /**
     * Created in initParams and passed to every setLastLessonId request.
     */
    private ReqCallBack<RE_Result> setLastLessonIdCallBack;


    private String[] mBookId = new String[2];
    private String[] mLessonId = new String[2];

    /**
     * Holds the last array built for each tab; getQuestions leaves it unchanged when nothing is
     * selected.
     */
    private JSONArray[] mQuestionsArray = new JSONArray[2];

    /**
     * Each list is kept in step with the map at the same index, which is keyed so that the same
     * question is not added twice; add and remove methods update both together.
     */
    private ArrayList<M_AssignHomeWorkQuestion>[] mSelectQuestions = new ArrayList[]{new ArrayList<>(), new ArrayList<>()};//手动选题或者选出的问题
    private ArrayList<M_AssignHomeWorkQuestion>[] mSelectDiscussQuestions = new ArrayList[]{new ArrayList<>(), new ArrayList<>()};//讨论问题
    private HashMap<String, M_AssignHomeWorkQuestion>[] mSelectQueMap = new HashMap[]{new HashMap<>(), new HashMap<>()};
    private HashMap<String, M_AssignHomeWorkQuestion>[] mSelectDiscussQueMap = new HashMap[]{new HashMap<>(), new HashMap<>()};

    /**
     * A time of 0 with a null file means the tab has no recording; onActivityResult fills both and
     * deleteTapFile resets both.
     */
    private long[] mTapeTime = new long[]{0, 0};
    private File[] mTapeFile = new File[2];

    @Override
    protected void initViews() {

    }

    /**
     * Returns false as soon as any selected question has type code 4, 5 or 6; otherwise it depends
     * only on the count.
     */
    public boolean isAllowGame() {
        if (getSelectQuestions() != null) {
            for (M_AssignHomeWorkQuestion question : getSelectQuestions()) {
                if (question != null) {
                    switch (ConvertUtil.toIntForServer(question.getQueType())) {
                        case 4:
                        case 5:
                        case 6:
                            return false;
                    }
                }
            }
            // For example, 8 questions of other types give true, while 7 give false.
            return getSelectQuestions().size() > GAME_QUESTION_COUNT;
        }
        return false;
    }

    @Override
    protected void initParams() {
        // Both callbacks are empty, so the outcome of the setLastLessonId request is not acted on.
        setLastLessonIdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        };
    }

    /**
     * The cast is unchecked; if the fragment under the tag is of another type, the
     * ClassCastException surfaces where the result is assigned.
     */
    private <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Checks both the normal and the discussion selection of the current tab, so a key chosen as
     * either counts as selected.
     */
    public boolean isSelectQuestion(String key) {
        return !TextUtils.isEmpty(key) && (mSelectQueMap[getCurrentFragmentIndex()].containsKey(key) || mSelectDiscussQueMap[getCurrentFragmentIndex()].containsKey(key));
    }

    public int getSelectQuestionCount() {
        return getSelectQuestions() == null ? 0 : getSelectQuestions().size();
    }

    /**
     * replace removes whatever fragments sit in the de_content container, and the back-stack entry
     * is named by the tag.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.de_content, fragment, tag);
        t.addToBackStack(tag);
        t.commitAllowingStateLoss();
        // Runs the transaction at once, so findFragmentByTag and isAdded see the new fragment as
        // soon as push returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 71 comes from the CreateHomeWorkQuestionActivity starts in showNewQuestion; codes 1
        // and 2 are handled only while the assign root is current.
        switch (requestCode) {
            case 71:
                if (resultCode == RESULT_OK) {
                    if (mCurrentFragment instanceof AssignLessonFragment) {
                        // A discussion entrance reloads the discussion questions of the current
                        // tab's lesson; any other entrance reloads the normal list.
                        if (((AssignLessonFragment) mCurrentFragment).getEntrance() == ASSIGN_ENTRANCE_FLIP_DISCUSS) {
                            ((AssignLessonFragment) mCurrentFragment).getDiscussQuestions(getLessonId());
                        } else {
                            ((AssignLessonFragment) mCurrentFragment).getQuestions();
                        }
                    }
                }

                break;
            case 1:
                // resultCode > 0 passes neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the
                // returning screen must set a positive code for the recording to be taken.
                if (mCurrentFragment instanceof AssignFragment && resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    // A missing or empty file is ignored, leaving any earlier recording of this
                    // tab in place.
                    if (file.exists() && file.length() > 0) {
                        mTapeFile[getCurrentFragmentIndex()] = file;
                        // ARG_TIME defaults to 0 when the extra is absent.
                        mTapeTime[getCurrentFragmentIndex()] = data.getLongExtra("ARG_TIME", 0L);
                        ((AssignFragment) mCurrentFragment).getCurrentFragment().updateViews(this);
                    }

                }
                break;
            case 2:
                // Only the first entry of the audio list is used; when the list is absent or empty
                // the child fragment receives null for the audio.
                if (resultCode > 0 && mCurrentFragment instanceof AssignFragment) {
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> resourceHelpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    ((AssignFragment) mCurrentFragment).getCurrentFragment().assign(resourceHelpers,
                            audios != null && audios.size() > 0 ? audios.get(0).toResource().toJson() : null);
                }

                break;
        }
    }

    /**
     * Switching books drops both the normal and the discussion selections of the current tab
     * before the picker opens.
     */
    public void showBooks(String book_id) {
        clearSelectQuestions();
        clearSelectDiscussQuestions();
        if (bookFragment == null) {
            bookFragment = new XLAssignChangeBookFragment();
        }
        // With flag 0, popping to this name removes only the entries above it, so the existing
        // picker comes back on top.
        if (bookFragment.isAdded()) {
            getSupportFragmentManager().popBackStack(bookFragment.getClass().getName(), 0);
        } else {
            // add, not replace, keeps the fragment beneath it in the container.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.de_content, bookFragment, bookFragment.getClass().getName());
            // commit is asynchronous, unlike push, so the fragment may not be attached yet when
            // initBooks and setListener run below.
            t.addToBackStack(bookFragment.getClass().getName()).commit();
        }
        bookFragment.initBooks(book_id);
        bookFragment.setListener(this);
    }

    @Override
    public void onChangeBook(M_Book book) {
        // Only the current tab takes the new book.
        setBookId(book.getBookid());
        // The lesson is cleared because a lesson id from the old book does not apply to the new
        // one.
        setLessonId("");
        AssignLessonFragment fragment = findFragmentByTag(AssignLessonFragment.TAG);
        if (fragment != null) {
            // Updates the lesson picker in place when one is registered under its tag; otherwise
            // only the stored ids change.
            fragment.initLesson(book.getBookid(), book.getSubjectname(), book.getBookname(), true);
        }

    }

    /**
     * Stores the lesson and its subject and grade in the current tab's slots before reporting the
     * lesson id to the server.
     */
    public void setLastLessonId(String lastLessonId, String lessonName, String subjectId, String subjectName, String grade) {
        mLessonId[getCurrentFragmentIndex()] = lastLessonId;
        this.lessonName[getCurrentFragmentIndex()] = lessonName;
        this.subjectId[getCurrentFragmentIndex()] = subjectId;
        this.subjectName[getCurrentFragmentIndex()] = subjectName;
        this.gradeNum[getCurrentFragmentIndex()] = grade;
        Api.ready().setLastLessonId(lastLessonId, setLastLessonIdCallBack);
    }


    /**
     * Runs super first. At the top-level AssignFragment the activity closes. Once the back press
     * has removed the lesson fragment, the current fragment reverts to AssignFragment. Other
     * fragments leave mCurrentFragment as it was.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCurrentFragment instanceof AssignFragment) {
            finish();
        } else if (mCurrentFragment instanceof AssignLessonFragment && !mCurrentFragment.isAdded()) {
            mCurrentFragment = findFragmentByTag(AssignFragment.TAG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_assign_homework);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        showAssign();
    }

    /**
     * Returns to the assign root, reusing the instance already registered under its tag when there
     * is one.
     */
    public void showAssign() {
        // Pops a lesson picker that is still attached before the root is pushed again.
        if (mCurrentFragment instanceof AssignLessonFragment && mCurrentFragment.isAdded()) {
            getSupportFragmentManager().popBackStack(mCurrentFragment.getClass().getName(), 0);
        }
        AssignFragment fragment = findFragmentByTag(AssignFragment.TAG);
        if (fragment == null) {
            fragment = new AssignFragment();
        }
        push(fragment, AssignFragment.TAG);
        mCurrentFragment = fragment;
    }

    /**
     * Picks or lazily creates the lesson fragment for the entrance, sets the entrance on it, and
     * pushes it.
     */
    public void showLessonEx(int entrance) {
        AssignLessonFragment lessonFragment;
        if (entrance == ASSIGN_ENTRANCE_HOMEWORK) {
            if (mAssignHomeWorkFragment == null) {
                mAssignHomeWorkFragment = new AssignLessonFragment();
                mAssignHomeWorkFragment.setIsAutoRefresh(true);
            }
            lessonFragment = mAssignHomeWorkFragment;
        } else {
            if (mAssignFlipClassFragment == null) {
                mAssignFlipClassFragment = new AssignLessonFragment();
                mAssignFlipClassFragment.setIsAutoRefresh(true);
            } else if (entrance == ASSIGN_ENTRANCE_FLIP_LESSON) {
                mAssignFlipClassFragment.prepareSendLayout();
            }
            lessonFragment = mAssignFlipClassFragment;
        }
        lessonFragment.setEntrance(entrance);
        String bookId = mBookId[getCurrentFragmentIndex()];
        // The lesson is reset, with an empty lesson name, only when this tab has a book that
        // differs from the fragment's.
        if (!TextUtils.isEmpty(bookId) && !bookId.equals(lessonFragment.getBookId())) {
            lessonFragment.setLesson(bookId, subjectName[getCurrentFragmentIndex()], "");
        }
        push(lessonFragment, AssignLessonFragment.TAG);
        mCurrentFragment = lessonFragment;
    }

    /**
     * A null question starts the creation of a new one, and a non-null question opens it for
     * editing; both start with request code 71, so onActivityResult reloads the list afterwards.
     */
    public void showNewQuestion(M_AssignHomeWorkQuestion question) {
        if (question == null) {
            AssignLessonFragment fragment = findFragmentByTag(AssignLessonFragment.TAG);
            // Looks up the picker by tag rather than using mCurrentFragment, and takes its
            // entrance and speak-or-listen state to pick the type code without a popup.
            if (fragment.getEntrance() == ASSIGN_ENTRANCE_FLIP_DISCUSS) {
                CreateHomeWorkQuestionActivity.start(this, 71, mBookId[getCurrentFragmentIndex()], mLessonId[getCurrentFragmentIndex()], 6);
            } else if (fragment.isSpeakOrListen()) {
                CreateHomeWorkQuestionActivity.start(this, 71, mBookId[getCurrentFragmentIndex()], mLessonId[getCurrentFragmentIndex()], 5);
            } else {
                // Any other case lets the user pick the type code from a popup list.
                PopWindowUtils.showPopupWindow(this, rootView, R.layout.new_question_list, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on the popup background leaves -1, so the popup closes and
                                // nothing is started.
                                int type = -1;
                                switch (v.getId()) {
                                    case R.id.tv_choice:
                                        type = 11;
                                        break;

                                    case R.id.tv_judge:
                                        type = 2;
                                        break;

                                    case R.id.tv_blank:
                                        type = 3;

                                        break;
                                    case R.id.tv_subjective:
                                        type = 4;
                                        break;
                                    case R.id.tv_english:
                                        type = 5;
                                        break;
                                    default:
                                        break;
                                }

                                popupWindow.dismiss();
                                if (type > 0) {
                                    CreateHomeWorkQuestionActivity.start(AssignHomeworkActivity.this, 71, mBookId[getCurrentFragmentIndex()], mLessonId[getCurrentFragmentIndex()], type);
                                }
                            }
                        };

                        contentView.setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_choice).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_judge).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_blank).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_subjective).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_english).setOnClickListener(listener);
                    }


                });
            }

        } else {
            // The edit copy gets the current tab's book and lesson before it is passed on.
            M_CreateHomeWorkQuestion editQuestion = question.getEditQuestion();
            editQuestion.setBookId(mBookId[getCurrentFragmentIndex()]);
            editQuestion.setLessonId(mLessonId[getCurrentFragmentIndex()]);
            CreateHomeWorkQuestionActivity.start(this, 71, editQuestion);
        }

    }

    /**
     * Shows the preview/edit fragment over the current one; bindDatas is called on every show,
     * including when the fragment is brought back from the back stack.
     */
    public void showEditQuestions(int entrance) {
        if (previewEditFragment == null) {
            previewEditFragment = AssignEditQuestionsFragment.newInstance(entrance);
        }
        if (previewEditFragment.isAdded()) {
            getSupportFragmentManager().popBackStack(previewEditFragment.getClass().getName(), 0);
        } else {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.de_content, previewEditFragment, previewEditFragment.getClass().getName());
            t.addToBackStack(previewEditFragment.getClass().getName()).commit();
        }
        previewEditFragment.bindDatas();
    }

    /**
     * The dialog is created once and reused; it is not shown twice if already visible.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.xl_en_sent_loading_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateSelectQuestions() {
        if (mCurrentFragment instanceof AssignLessonFragment) {
            ((AssignLessonFragment) mCurrentFragment).updateSelectQuestions();
        }
    }

    /**
     * Reads the active tab from the assign root found by tag and falls back to 0 when that lookup
     * or call throws a RuntimeException, so all per-tab state defaults to the first slot.
     */
    private int getCurrentFragmentIndex() {
        int flipIndex = 0;
        try {
            AssignFragment assignFragment = findFragmentByTag(AssignFragment.TAG);
            // Every per-tab array has two slots, so the index returned here must be 0 or 1.
            flipIndex = assignFragment.getCurrentFragmentIndex();
        } catch (RuntimeException e) {

        }
        return flipIndex;
    }

    public int getWorkType() {
        return mWorkType[getCurrentFragmentIndex()];
    }

    /**
     * -1 means not yet computed; getQuestions sets 2, 4, 5 or 6, and getFlipQuestions leaves it
     * unchanged.
     */
    private int[] mWorkType = new int[]{-1, -1};

    /**
     * Builds the JSON for the current tab's normal selection and, as a side effect, sets its work
     * type and item counts.
     */
    public JSONArray getQuestions() {
        mWorkType[getCurrentFragmentIndex()] = -1;
        if (getSelectQuestions() != null && getSelectQuestions().size() > 0) {
            mQuestionsArray[getCurrentFragmentIndex()] = new JSONArray();
            // Sorting changes the stored list in place, so the selection keeps this order
            // afterwards.
            sortQuestions(getSelectQuestions());
            int objItem = 0;
            int subobjItem = 0;
            int sort = 1;
            for (M_AssignHomeWorkQuestion question : getSelectQuestions()) {
                // Sort numbers start at 1 and follow the sorted order.
                question.setSort(String.valueOf(sort++));
                switch (ConvertUtil.toIntForServer(question.getQueType())) {
                    case 5:
                        // Type 5 or 8 sets the work type and the later one wins: the sort puts 5
                        // before 8, so types [8, 1, 5] become [1, 5, 8], giving work type 5 with 2
                        // objective and 1 subjective items.
                        mWorkType[getCurrentFragmentIndex()] = 4;
                        subobjItem++;
                        break;

                    case 4:
                    case 6:
                        subobjItem++;
                        break;

                    case 8:
                        mWorkType[getCurrentFragmentIndex()] = 5;
                        objItem++;
                        break;
                    default:
                        objItem++;
                        break;

                }
                mQuestionsArray[getCurrentFragmentIndex()].put(question.toJson());
            }
            // With no type 5 or 8 present, the work type falls back to 2.
            if (mWorkType[getCurrentFragmentIndex()] == -1) {
                mWorkType[getCurrentFragmentIndex()] = 2;
            }
            objItemNum[getCurrentFragmentIndex()] = String.format("%d", objItem);
            subjItemNum[getCurrentFragmentIndex()] = String.format("%d", subobjItem);

            return mQuestionsArray[getCurrentFragmentIndex()];
        } else {
            // With nothing selected, the array is not rebuilt and null is returned, while the
            // counts are set to "0" objective and "1" subjective.
            mWorkType[getCurrentFragmentIndex()] = 6;
            objItemNum[getCurrentFragmentIndex()] = "0";
            subjItemNum[getCurrentFragmentIndex()] = "1";
        }
        return null;
    }

    /**
     * Builds one array from both selections: discussion questions first, in insertion order, then
     * the sorted normal questions, with one sort sequence running through both.
     */
    public JSONArray getFlipQuestions() {
        mQuestionsArray[getCurrentFragmentIndex()] = new JSONArray();
        int subobjItem = 0;
        int objItem = 0;
        int sort = 1;
        if (getSelectDiscussQuestions() != null && getSelectDiscussQuestions().size() > 0) {
            for (M_AssignHomeWorkQuestion question : getSelectDiscussQuestions()) {
                question.setSort(String.valueOf(sort++));
                mQuestionsArray[getCurrentFragmentIndex()].put(question.toJson());
            }
            // Every discussion question counts as subjective.
            subobjItem = getSelectDiscussQuestions().size();
        }

        // For example, 2 discussion questions plus normal types [1, 4] give sorts 1 to 4 with the
        // normal order [4, 1], so 3 are subjective and 1 is objective.
        sortQuestions(getSelectQuestions());
        if (getSelectQuestions() != null && getSelectQuestions().size() > 0) {
            for (M_AssignHomeWorkQuestion question : getSelectQuestions()) {
                question.setSort(String.valueOf(sort++));
                // Types 4, 5 and 6 count as subjective and all others as objective; unlike
                // getQuestions, the work type is not touched.
                if (ConvertUtil.toIntForServer(question.getQueType()) == 4 ||
                        ConvertUtil.toIntForServer(question.getQueType()) == 6) {
                    subobjItem++;
                } else if (ConvertUtil.toIntForServer(question.getQueType()) == 5) {
                    subobjItem++;
                } else {
                    objItem++;
                }

                mQuestionsArray[getCurrentFragmentIndex()].put(question.toJson());
            }

        }
        objItemNum[getCurrentFragmentIndex()] = String.format("%d", objItem);
        subjItemNum[getCurrentFragmentIndex()] = String.format("%d", subobjItem);
        return mQuestionsArray[getCurrentFragmentIndex()];
    }

    private void sortQuestions(List<M_AssignHomeWorkQuestion> questions) {
        // 题型6排最前，其次题型4，其余按题型升序
        Collections.sort(questions, new Comparator<M_AssignHomeWorkQuestion>() {
            @Override
            public int compare(M_AssignHomeWorkQuestion questionA, M_AssignHomeWorkQuestion questionB) {
                // Type 6 is handled first so that it beats 4, and a pair of equal special types
                // compares as 0.
                if (ConvertUtil.toIntForServer(questionA.getQueType()) == 6) {
                    return ConvertUtil.toIntForServer(questionB.getQueType()) == 6 ? 0 : -1;
                } else if (ConvertUtil.toIntForServer
                        (questionB.getQueType()) == 6) {
                    return 1;
                }
                if (ConvertUtil.toIntForServer(questionA.getQueType()) == 4) {
                    return ConvertUtil.toIntForServer(questionB.getQueType()) == 4 ? 0 : -1;
                } else if (ConvertUtil.toIntForServer(questionB.getQueType()) == 4) {
                    return 1;
                }
                // Collections.sort is stable, so questions with equal type codes keep their
                // selection order.
                return ConvertUtil.toIntForServer(questionA.getQueType()) - ConvertUtil.toIntForServer(questionB.getQueType());
            }
        });

    }

    /**
     * Uses the question id as the key, so a question without an id is not added.
     */
    public void addQuestion(M_AssignHomeWorkQuestion question) {
        if (question != null && !TextUtils.isEmpty(question.getQueId())) {
            addQuestion(question.getQueId(), question);
        }
    }

    /**
     * A key already present leaves both the map and the list unchanged, which keeps duplicates
     * out.
     */
    public void addQuestion(String key, M_AssignHomeWorkQuestion question) {
        if (!TextUtils.isEmpty(key) && !mSelectQueMap[getCurrentFragmentIndex()].containsKey(key)) {
            mSelectQueMap[getCurrentFragmentIndex()].put(key, question);
            getSelectQuestions().add(question);
        }
    }

    /**
     * For type 5 or 8, the key is the id with the type appended, so such questions must have been
     * added under that same concatenated key to be found.
     */
    public void removeQuestion(M_AssignHomeWorkQuestion question) {
        if (question != null) {
            if (5 == ConvertUtil.toIntForServer(question.getQueType()) || 8 == ConvertUtil.toIntForServer(question.getQueType())) {
                removeQuestion(question.getQueId() + question.getQueType());

            } else {
                removeQuestion(question.getQueId());

            }
        }
    }

    /**
     * Removes the key from the normal and the discussion selections of the current tab; a key
     * found in neither changes nothing.
     */
    public void removeQuestion(String key) {
        if (!TextUtils.isEmpty(key) && mSelectQueMap[getCurrentFragmentIndex()].containsKey(key)) {
            M_AssignHomeWorkQuestion temp = mSelectQueMap[getCurrentFragmentIndex()].get(key);
            mSelectQueMap[getCurrentFragmentIndex()].remove(key);
            // List.remove uses equals, so this removes the first list entry equal to the stored
            // object.
            getSelectQuestions().remove(temp);
        }
        if (!TextUtils.isEmpty(key) && mSelectDiscussQueMap[getCurrentFragmentIndex()].containsKey(key)) {
            M_AssignHomeWorkQuestion temp = mSelectDiscussQueMap[getCurrentFragmentIndex()].get(key);
            mSelectDiscussQueMap[getCurrentFragmentIndex()].remove(key);
            getSelectDiscussQuestions().remove(temp);
        }
    }

    /**
     * Clears only the current tab; the other tab keeps its selection.
     */
    public void clearSelectQuestions() {
        mSelectQueMap[getCurrentFragmentIndex()].clear();
        getSelectQuestions().clear();
    }


    public String getBookId() {
        return mBookId[getCurrentFragmentIndex()];
    }

    public String getLessonId() {
        return mLessonId[getCurrentFragmentIndex()];
    }

    public String getLessonName() {
        return lessonName[getCurrentFragmentIndex()];
    }

    public String getSubjectId() {
        return subjectId[getCurrentFragmentIndex()];
    }

    public String getSubjectName() {
        return subjectName[getCurrentFragmentIndex()];
    }

    public void setBookId(String bookId) {
        mBookId[getCurrentFragmentIndex()] = bookId;
    }

    public void setLessonId(String lessonId) {
        mLessonId[getCurrentFragmentIndex()] = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName[getCurrentFragmentIndex()] = lessonName;
    }

    public void setSubjectId(String id) {
        subjectId[getCurrentFragmentIndex()] = id;
    }

    public void setSubjectName(String subjName) {
        subjectName[getCurrentFragmentIndex()] = subjName;
    }

    public void setGradeNum(String grade) {
        gradeNum[getCurrentFragmentIndex()] = grade;
    }

    public String getGradeNum() {
        return gradeNum[getCurrentFragmentIndex()];
    }

    /**
     * Only drops the reference and the duration; the file itself is not touched here.
     */
    public void deleteTapFile() {
        mTapeFile[getCurrentFragmentIndex()] = null;
        mTapeTime[getCurrentFragmentIndex()] = 0L;
    }


    public String getSubobjItemNum() {
        return subjItemNum[getCurrentFragmentIndex()];
    }

    public String getObjItemNum() {
        return objItemNum[getCurrentFragmentIndex()];
    }

    public File getTapFile() {
        return mTapeFile[getCurrentFragmentIndex()];
    }

    /**
     * Returns the live list, so changes made by callers change the stored selection without
     * updating the key map.
     */
    public List<M_AssignHomeWorkQuestion> getSelectQuestions() {
        return mSelectQuestions[getCurrentFragmentIndex()];
    }

    public void addDiscussQuestion(M_AssignHomeWorkQuestion question) {
        if (question != null && !TextUtils.isEmpty(question.getQueId())) {
            addDiscussQuestion(question.getQueId(), question);
        }
    }

    /**
     * Same dedupe rule as addQuestion, but against the discussion map of the current tab.
     */
    public void addDiscussQuestion(String key, M_AssignHomeWorkQuestion question) {
        if (!TextUtils.isEmpty(key) && !mSelectDiscussQueMap[getCurrentFragmentIndex()].containsKey(key)) {
            mSelectDiscussQueMap[getCurrentFragmentIndex()].put(key, question);
            getSelectDiscussQuestions().add(question);
        }
    }

    public List<M_AssignHomeWorkQuestion> getSelectDiscussQuestions() {
        return mSelectDiscussQuestions[getCurrentFragmentIndex()];
    }

    public int getSelectDiscussQuestionCount() {
        return getSelectDiscussQuestions() == null ? 0 : getSelectDiscussQuestions().size();
    }

    /**
     * Clears the map and the list together so they stay in step.
     */
    public void clearSelectDiscussQuestions() {
        mSelectDiscussQueMap[getCurrentFragmentIndex()].clear();
        getSelectDiscussQuestions().clear();
    }

    public long getTapTime() {
        return mTapeTime[getCurrentFragmentIndex()];
    }

}
