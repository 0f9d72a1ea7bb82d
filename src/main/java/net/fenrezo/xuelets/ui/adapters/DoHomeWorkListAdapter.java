/*
 * Shows homework questions grouped under string headers in a ListView and draws a status icon for
 * each question. getItemViewType maps headers to tagType and maps questions by queType to speak,
 * listen or sync rows. getView creates or reuses the matching HomeWorkHolder, which inflates its
 * layout in bindView and fills it in reset. The icon depends on the constructor's flags, whether
 * the user is a parent, the item's score and answer status, and for objective questions the first
 * recorded student answer. Row taps report the question id to an optional OnItemClickListener.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.AudioTextView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class DoHomeWorkListAdapter extends AbstractGroupedAdapter<String, M_Question_work> {
    /**
     * View type ids handed to ListView. The recycled ones must stay between 0 and typeCount minus
     * 1.
     */
    private static final int syncType = 0;
    private static final int listenType = 1;
    private static final int speakType = 2;
    /**
     * ListView does not recycle header rows the way it recycles question rows.
     */
    private static final int tagType = AdapterView.ITEM_VIEW_TYPE_IGNORE;
    /**
     * Returned by getViewTypeCount. It must be larger than every non-header type id, which here
     * run from 0 to 2.
     */
    private static final int typeCount = 4;
    /**
     * Flags parsed once in the constructor from server strings. They apply to every row.
     */
    private boolean mIsTeacherCheck;
    private boolean mIsStudentSubmit;
    private boolean mIsTeacherTaken;
    private boolean mFinishStatus;
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Pixel sizes set in the constructor from DisplayUtil.dip2px(32) and dip2px(68).
     */
    private int mNormalMargin = 0;
    private int mMarginWidthIcon = 0;
    private String workType;
    /**
     * Read once from XLLoginHelper at construction, so a later login change does not reach this
     * adapter's rows.
     */
    private boolean mIsParent;

    /**
     * Click handlers read this field at tap time, so the latest listener gets the event and a null
     * listener drops it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DoHomeWorkListAdapter(Context context,
                                 String isTeacherCheck, String isStudentSubmit, String isTeacherTaken, String workType) {
        super(context);
        mContext = context;
        // Each flag is true when CommonUtil.isNotZero accepts the given string. workType is kept
        // as passed.
        mIsTeacherCheck = CommonUtil.isNotZero(isTeacherCheck);
        mIsStudentSubmit = CommonUtil.isNotZero(isStudentSubmit);
        mIsTeacherTaken = CommonUtil.isNotZero(isTeacherTaken);
        this.workType = workType;
        mIsParent = XLLoginHelper.getInstance().isParent();
        mNormalMargin = DisplayUtil.dip2px(32);
        mMarginWidthIcon = DisplayUtil.dip2px(68);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and an empty list both give tagType, so only question rows reach the queType
        // lookup. For example, queType "5" gives speakType and "8" gives listenType, while any
        // other value, such as "2", gives syncType.
        int type = tagType;
        if (items == null || items.isEmpty()) {
            return type;
        } else {
            if (isItemHeader(position)) {
                return type;
            }
        }

        M_Question_work item = getItem(position);
        int queType = ConvertUtil.toInt(item.getQueType());
        if (queType == 5) {
            type = speakType;
        } else if (queType == 8) {
            type = listenType;
        } else {
            type = syncType;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back a convertView built for the same view type, so the tag cast below
        // matches the holder class chosen for that type.
        HomeWorkHolder holder = null;
        int type = getItemViewType(position);

        // A fresh row: pick the holder for the type, let it inflate its layout in bindView, and
        // store it as the view's tag so a later reuse can find it.
        if (convertView == null) {
            switch (type) {
                case tagType:
                    holder = new TagHolder();
                    break;
                case syncType:
                    holder = new SyncHolder();
                    break;
                case listenType:
                    holder = new ListenHolder();
                    break;
                case speakType:
                    holder = new SpeakHolder();
                    break;
            }

            if (holder != null) {
                convertView = holder.bindView();
            }

            convertView.setTag(holder);
        } else {
            switch (type) {
                case tagType:
                    holder = (TagHolder) convertView.getTag();
                    break;
                case syncType:
                    holder = (SyncHolder) convertView.getTag();
                    break;
                case listenType:
                    holder = (ListenHolder) convertView.getTag();
                    break;
                case speakType:
                    holder = (SpeakHolder) convertView.getTag();
                    break;
            }
        }

        // reset runs on both fresh and reused rows, so every holder must overwrite all state that
        // a previous position left behind.
        if (holder != null) {
            holder.reset(position);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    /**
     * Base row holder. bindView returns the root it stores in convertView, and reset fills that
     * root for a position. The base versions do nothing and return whatever convertView holds.
     */
    public class HomeWorkHolder {

        protected void reset(int position) {

        }

        /**
         * Root of this holder's row. Subclasses attach click listeners to it in reset.
         */
        protected View convertView;

        protected View bindView() {

            return convertView;
        }
    }

    /**
     * Header row that shows the group title for its position.
     */
    public class TagHolder extends HomeWorkHolder {
        private TextView tagTv;

        @Override
        protected View bindView() {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_title_homework, null);
            // The inflated view passes through the base adapter's getReusableView with the header
            // layout id. The title lookup then runs on the view it returns.
            convertView = getReusableView(convertView, R.layout.item_title_homework);
            tagTv = (TextView) convertView.findViewById(R.id.tv_title_homework);
            return convertView;
        }

        @Override
        protected void reset(int position) {
            String header = getHeader(position);
            tagTv.setText(header);

        }
    }

    /**
     * Row for questions other than queType 5 and 8: fill-text content plus one status icon.
     */
    public class SyncHolder extends HomeWorkHolder {
        private MagicImageTextView textView;
        private ImageView imageView;

        @Override
        protected View bindView() {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_homework, null);
            textView = (MagicImageTextView) convertView.findViewById(R.id.tv_choice_homework);
            imageView = (ImageView) convertView.findViewById(R.id.iv_choice_homework);
            return convertView;
        }

        @Override
        protected void reset(int position) {
            final M_Question_work item = getItem(position);
            textView.bindFillText(item.getQueContent());

            final String queId = item.getQueId();

            // A new listener is set on every bind, so the captured queId belongs to the position
            // now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(queId);
                    }
                }
            });

            // The icon is chosen in this order: a displayable score first, then a result-bearing
            // type once the teacher has taken the work and the student has submitted, then the
            // answer status. For example, with both flags on, score 3 passes hasScore and draws
            // getHomeWorkScoreTypeId(3). Score 0 with queType 2 falls through to the second branch
            // instead.
            final int score = ConvertUtil.toIntForServer(item.getScore());
            // Visibility is restored on every bind because a parent's unanswered row hides the
            // icon, and that view may be reused.
            imageView.setVisibility(View.VISIBLE);
            if (hasScore(score)) {
                imageView.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(score));
            } else {

                int queType = ConvertUtil.toIntForServer(item.getQueType());
                //题型状态
                boolean resId = needShowResult(queType);

                // This branch is reached only after hasScore failed. With both flags on, that
                // means score is outside 1 to 6.
                if (mIsTeacherTaken && resId && mIsStudentSubmit) {
                    imageView.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(score));
                } else {

                    //完成状态
                    boolean answerStatus = CommonUtil.isNotZero(item.getAnswerStatus());
                    // For an unanswered question, parents see no icon and everyone else sees the
                    // normal to-do bitmap.
                    if (!answerStatus) {
                        if (mIsParent) {
                            //作业未完成
                            imageView.setVisibility(View.GONE);
                            textView.invalidate();
                        } else {
                            //正常状态
                            imageView.setImageBitmap(getBitmapNormal());
                        }
                    } else {
                        // 作业完成
                        imageView.setImageBitmap(getBitmapDone());
                        // The done bitmap set just above stays for result-bearing types that have
                        // no case in the switch below, such as queType 3.
                        if (!resId) {
                            //题型无需显示结果
                            if (mIsTeacherTaken) {
                                // Answered types that show no result get id 7 once the teacher has
                                // taken the work, and the done bitmap otherwise.
                                imageView.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(7));
                            } else {
                                imageView.setImageBitmap(getBitmapDone());
                            }
                        } else {
                            switch (queType) {
                                case 2:
                                    processJudge(imageView, item);
                                    break;
                                case 11:
                                case 12:
                                    processSelect(imageView, item);
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Row for queType 8: a numbered title, normal-speed and slow-speed audio players, and a status
     * icon.
     */
    public class ListenHolder extends HomeWorkHolder {

        private TextView englishSpokenTv;
        private ImageView englishSpokenIv;
        private AudioTextView mNormalSpeedView;
        private AudioTextView mSlowSpeedView;

        @Override
        protected View bindView() {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_english_listen, null);
            englishSpokenTv = (TextView) convertView.findViewById(R.id.tv_english_listen);
            englishSpokenIv = (ImageView) convertView.findViewById(R.id.iv_english_listen);
            mNormalSpeedView = (AudioTextView) convertView.findViewById(R.id.itemHomeWorkListen_normalSpeed);
            mSlowSpeedView = (AudioTextView) convertView.findViewById(R.id.itemHomeWorkListen_slowSpeed);
            return convertView;
        }

        @Override
        protected void reset(int position) {
            // The title is formatted with the list position itself, and that position also counts
            // any header rows above it.
            englishSpokenTv.setText(mContext.getString(R.string.txt_listen_title, String.valueOf(position)));
            M_Question_work item = getItem(position);
            final String score = item.getScore();
            final String queId = item.getQueId();
            boolean answserStatus = CommonUtil.isNotZero(item.getAnswerStatus());

            // Both players appear only when a tape URL exists. The slow one plays the same file
            // with 0.8f passed to bindData.
            if (!TextUtils.isEmpty(item.getTapeFileUrl())) {
                mNormalSpeedView.setVisibility(View.VISIBLE);
                mSlowSpeedView.setVisibility(View.VISIBLE);
                mNormalSpeedView.bindData(item.getTapeFileUrl());
                mSlowSpeedView.bindData(item.getTapeFileUrl(), 0.8f);
            } else {
                mNormalSpeedView.setVisibility(View.GONE);
                mSlowSpeedView.setVisibility(View.GONE);
            }

            // A score of 1 to 6 with both teacher-taken and submitted flags on draws that score's
            // icon. Otherwise, submitted homework shows id 7 when answered and id 8 when not.
            // Unsubmitted homework shows the done icon or the to-do icon.
            if (hasScore(ConvertUtil.toIntForServer(score))) {
                //有分数
                englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(ConvertUtil.toInt(score)));

            } else {
                //无分数——已提交作业
                if (mIsStudentSubmit) {
                    if (answserStatus) {
                        englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(7));
                    } else {
                        englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(8));
                    }
                } else {
                    //无分数——未提交作业
                    if (answserStatus) {
                        englishSpokenIv.setImageResource(R.mipmap.ic_score_done);
                    } else {
                        englishSpokenIv.setImageResource(R.mipmap.ic_do_homework);
                    }
                }
            }

            // This runs after the icon is chosen and overrides its visibility. A parent sees no
            // icon for an unanswered question; in every other case the icon is made visible again
            // for reused rows.
            if (!CommonUtil.isNotZero(item.getAnswerStatus()) && mIsParent) {
                //作业未完成
                englishSpokenIv.setVisibility(View.GONE);
            } else {
                englishSpokenIv.setVisibility(View.VISIBLE);
            }

            // Rebound on each reset so the tap reports this position's queId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(queId);
                    }
                }
            });
        }
    }

    /**
     * Row for queType 5: question text and a status icon chosen by the same rules as ListenHolder,
     * without audio players.
     */
    public class SpeakHolder extends HomeWorkHolder {

        private ImageView englishSpokenIv;
        private TextView englishSpokenTv;

        @Override
        protected View bindView() {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_english_spoken, null);
            englishSpokenTv = (TextView) convertView.findViewById(R.id.tv_english_spoken);
            englishSpokenIv = (ImageView) convertView.findViewById(R.id.iv_english_spoken);
            return convertView;
        }

        @Override
        protected void reset(int position) {
            M_Question_work item = getItem(position);
            englishSpokenTv.setText(item.getQueContent());

            final String score = item.getScore();
            final String queId = item.getQueId();
            boolean answserStatus = CommonUtil.isNotZero(item.getAnswerStatus());

            if (hasScore(ConvertUtil.toIntForServer(score))) {
                //有分数
                englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(ConvertUtil.toIntForServer(score)));
            } else {
                //无分数——已提交作业
                if (mIsStudentSubmit) {
                    if (answserStatus) {
                        englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(7));
                    } else {
                        englishSpokenIv.setImageResource(ConstantHelper.getHomeWorkScoreTypeId(8));
                    }
                } else {
                    //无分数——未提交作业
                    if (answserStatus) {
                        englishSpokenIv.setImageResource(R.mipmap.ic_score_done);
                    } else {
                        englishSpokenIv.setImageResource(R.mipmap.ic_do_homework);
                    }
                }
            }

            if (!CommonUtil.isNotZero(item.getAnswerStatus()) && mIsParent) {
                //作业未完成
                englishSpokenIv.setVisibility(View.GONE);
            } else {
                englishSpokenIv.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(queId);
                    }
                }
            });
        }
    }

    /**
     * Receives the queId of a tapped question row. Header rows set no click listener.
     */
    public interface OnItemClickListener {

        void onItemClick(String queId);
    }

    /**
     * Each bitmap getter fetches its mipmap through getBitmapImage on every call. This class does
     * no caching.
     */
    private Bitmap getBitmapNormal() {
        return getBitmapImage(R.mipmap.ic_do_homework);
    }

    private Bitmap getBitmapDone() {
        return getBitmapImage(R.mipmap.ic_score_done);
    }

    private Bitmap getBitmapWrong() {
        return getBitmapImage(R.mipmap.ic_score_wrong);
    }

    private Bitmap getBitmapRight() {
        return getBitmapImage(R.mipmap.ic_score_right);
    }

    private Bitmap getBitmapA() {
        return getBitmapImage(R.mipmap.ic_score_a);
    }

    private Bitmap getBitmapB() {
        return getBitmapImage(R.mipmap.ic_score_b);
    }

    private Bitmap getBitmapC() {
        return getBitmapImage(R.mipmap.ic_score_c);
    }

    private Bitmap getBitmapD() {
        return getBitmapImage(R.mipmap.ic_score_d);
    }

    /**
     * Precondition: the resource must resolve to a BitmapDrawable, or the cast throws
     * ClassCastException.
     */
    private Bitmap getBitmapImage(int drawableId) {
        return ((BitmapDrawable) mContext.getResources().getDrawable(drawableId)).getBitmap();
    }

    /**
     * True only when the teacher has taken the work, the student has submitted, and score is from
     * 1 to 6. For example, 6 passes, while 0 and 7 fail.
     */
    private boolean hasScore(int score) {
        return mIsTeacherTaken && mIsStudentSubmit && score > 0 && score < 7;
    }

    /**
     * The cases fall through, so queTypes 2, 3, 8, 11 and 12 return true and all others return
     * false.
     */
    private boolean needShowResult(int queType) {
        boolean resId = false;
        switch (queType) {
            case 2:
                //判断
            case 3:
            case 8:
                // 听力
            case 11:
            case 12:
                resId = true;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Only the first objective answer is read. A null or empty list gives -1, which draws the
     * normal to-do bitmap, and so does any answer other than 0 or 1.
     */
    void processJudge(ImageView imageView, M_Question_work item) {
        //判断结果
        List<M_Question_work.ObjectiveAnswers> answerStatus = item.getObjectiveAnswers();
        int result;
        if (answerStatus != null && !answerStatus.isEmpty()) {
            M_Question_work.ObjectiveAnswers status = answerStatus.get(0);
            result = ConvertUtil.toIntForServer(status.getStudentAnswer());
        } else {
            result = -1;
        }
        //T:1,F:0

        switch (result) {
            case 0:
                //错
                imageView.setImageBitmap(getBitmapWrong());
                break;
            case 1:
                //对
                imageView.setImageBitmap(getBitmapRight());
                break;
            default:
                imageView.setImageBitmap(getBitmapNormal());
                break;
        }
    }

    /**
     * Works like processJudge, but answers 1 to 4 draw the A to D bitmaps. For example, an answer
     * of 3 draws C, while a missing list or an answer of 5 draws the normal bitmap.
     */
    void processSelect(ImageView imageView, M_Question_work item) {
        //选择结果
        List<M_Question_work.ObjectiveAnswers> answerStatus = item.getObjectiveAnswers();
        int result;
        if (answerStatus != null && !answerStatus.isEmpty()) {
            M_Question_work.ObjectiveAnswers status = answerStatus.get(0);
            result = ConvertUtil.toIntForServer(status.getStudentAnswer());
        } else {
            result = -1;
        }
        //1:A|2:B|3:C|4:D

        switch (result) {
            case 1:
                imageView.setImageBitmap(getBitmapA());
                break;
            case 2:
                imageView.setImageBitmap(getBitmapB());
                break;
            case 3:
                imageView.setImageBitmap(getBitmapC());
                break;
            case 4:
                imageView.setImageBitmap(getBitmapD());
                break;
            default:
                imageView.setImageBitmap(getBitmapNormal());
                break;
        }
    }

    /**
     * Stores the finish flag parsed from the server string with CommonUtil.isNotZero.
     */
    public void setFinishStatus(String status) {
        mFinishStatus = CommonUtil.isNotZero(status);
    }
}
