/*
 * Renders a grouped homework question list in which header rows show a text label and question
 * rows show the question text plus a status icon. getView asks the grouped base class whether a
 * position is a header, then binds the matching layout through getReusableView. The status icon
 * depends on two status strings that callers set through the setters before the list is drawn. A
 * finishStatus of "1" picks a score icon, otherwise a subStatus of "1" picks an icon from the
 * answer status, otherwise the icon reflects the student's current answer according to the
 * question type. Row clicks report the question id to the registered OnItemClickListener.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.ScoreType;

public class DoHomeWorkListAdapter extends AbstractGroupedAdapter<String, M_Question_work> {

    private Context mContext;
    /**
     * Width available to the question text: screen width minus 68dp, computed once here and passed
     * to bindFillText for every row.
     */
    private int curWidth;
    /**
     * A value of "1" takes precedence over subStatus in getView; null or any other value falls
     * through to the subStatus check.
     */
    private String finishStatus;
    private String subStatus;//0：未提交 1：已提交

    /**
     * Must be registered before any row is clicked, because each row's click handler calls it
     * directly.
     */
    OnItemClickListener onItemClickListener;

    public DoHomeWorkListAdapter(Context context) {
        super(context);
        mContext = context;
        curWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(68);
    }

    /**
     * Turns a score string into a drawable id through ScoreType.parseFromString. Each of the seven
     * listed cases picks its own icon, and any other parsed value keeps the default score_exercise
     * icon.
     */
    private int getImageId(String scoreValue) {
        int drawableId = R.mipmap.score_exercise;
        switch (ScoreType.parseFromString(scoreValue)) {
            case SCORE_RIGHT:
                drawableId = R.mipmap.score_right;
                break;
            case SCORE_WRONG:
                drawableId = R.mipmap.score_wrong;
                break;
            case SCORE_UNDO:
                drawableId = R.mipmap.score_undo;
                break;
            case SCORE_A:
                drawableId = R.mipmap.score_a;
                break;
            case SCORE_B:
                drawableId = R.mipmap.score_b;
                break;
            case SCORE_C:
                drawableId = R.mipmap.score_c;
                break;
            case SCORE_D:
                drawableId = R.mipmap.score_d;
                break;
        }
        return drawableId;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Header positions bind only the label from getHeader; every other position reads its
        // M_Question_work from getItem.
        if (isItemHeader(i)) {
            final String subjectType = getHeader(i);
            View headerLayout = getReusableView(convertView, R.layout.item_homework_divider);
            TextView dividerText = (TextView) headerLayout.findViewById(R.id.divider_text);
            dividerText.setText(subjectType);
            return headerLayout;
        } else {
            M_Question_work item = getItem(i);
            View newItemView = getReusableView(convertView, R.layout.item_homework_que);
            TextImageView tivQueName = (TextImageView) newItemView.findViewById(R.id.item_homework_tv_que_name);
            ImageView itemIvRight = (ImageView) newItemView.findViewById(R.id.item_homework_iv);
            // The question text is fitted to curWidth, so every row uses the same text width
            // whatever the parent's size.
            tivQueName.bindFillText(item.getQueContent(), curWidth);
            //试题类型
            final String queType = item.getQueType();
            final String queId = item.getQueId();
            // A new listener replaces the old one on each bind, so a recycled row always reports
            // the queId captured for its current item.
            newItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(queId);
                }
            });

            String score = item.getScore();
            // Marked homework: the icon comes straight from the item's own score.
            if ("1".equals(finishStatus)) {//已批改
                itemIvRight.setImageResource(getImageId(score));
            } else if ("1".equals(subStatus)) {//已提交未批改
                //0未完成，1已完成
                if ("1".equals(item.getAnswerStatus())) {
                    // Submitted but not marked: an answerStatus of "1" passes the fixed code "7"
                    // to getImageId, and any other status passes "8".
                    itemIvRight.setImageResource(getImageId("7"));
                } else {
                    itemIvRight.setImageResource(getImageId("8"));
                }
            } else {//未提交
                // Not submitted, question types "11" and "12": the first objective answer decides
                // the icon, with "1" to "4" mapping to the A to D bitmaps. For example, a
                // studentAnswer of "3" shows right_c. A null or empty answer list leaves stuAnswer
                // as "", which shows the normal bitmap.
                if ("11".equals(queType) || "12".equals(queType)) {
                    List<M_Question_work.ObjectiveAnswers> list = item.getObjectiveAnswers();
                    String stuAnswer = "";
                    if (list != null && !list.isEmpty()) {
                        M_Question_work.ObjectiveAnswers objectiveAnswers = list.get(0);
                        stuAnswer = objectiveAnswers.getStudentAnswer();
                    }
                    if ("1".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapA());
                    } else if ("2".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapB());
                    } else if ("3".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapC());
                    } else if ("4".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapD());
                    } else {
                        itemIvRight.setImageBitmap(getBitmapNormal());
                    }
                } else if ("2".equals(queType)) {
                    // Question type "2": a first answer of "1" shows the right bitmap, "2" shows
                    // the wrong bitmap, and anything else, including no answers, shows the normal
                    // bitmap.
                    List<M_Question_work.ObjectiveAnswers> list = item.getObjectiveAnswers();
                    String stuAnswer = "";
                    if (list != null && !list.isEmpty()) {
                        M_Question_work.ObjectiveAnswers objectiveAnswers = list.get(0);
                        stuAnswer = objectiveAnswers.getStudentAnswer();
                    }
                    if ("1".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapRight());
                    } else if ("2".equals(stuAnswer)) {
                        itemIvRight.setImageBitmap(getBitmapWrong());
                    } else {
                        itemIvRight.setImageBitmap(getBitmapNormal());
                    }
                } else {
                    //0未完成，1已完成
                    if ("1".equals(item.getAnswerStatus())) {
                        // Every other question type shows the done bitmap only when answerStatus
                        // is "1".
                        itemIvRight.setImageBitmap(getBitmapDone());
                    } else {
                        itemIvRight.setImageBitmap(getBitmapNormal());
                    }
                }
            }
            return newItemView;
        }
    }

    private Bitmap getBitmapA() {//我的答案 为a时
        return getBitmapImage(R.mipmap.right_a);
    }

    private Bitmap getBitmapB() {//我的答案 为b时
        return getBitmapImage(R.mipmap.right_b);
    }

    private Bitmap getBitmapC() {//我的答案 为c时
        return getBitmapImage(R.mipmap.right_c);
    }

    private Bitmap getBitmapD() {//我的答案 为d时
        return getBitmapImage(R.mipmap.right_d);
    }

    private Bitmap getBitmapDone() {//已完成
        return getBitmapImage(R.mipmap.done);
    }

    /**
     * Every bitmap helper goes through here. The resource must resolve to a BitmapDrawable, or the
     * cast throws ClassCastException.
     */
    private Bitmap getBitmapImage(int id) {
        BitmapDrawable bmpDrawable = (BitmapDrawable) mContext.getResources().getDrawable(id);
        return bmpDrawable.getBitmap();
    }

    private Bitmap getBitmapNormal() {//未完成
        return getBitmapImage(R.mipmap.select_none_un_cul);
    }

    private Bitmap getBitmapRight() {//正确
        return getBitmapImage(R.mipmap.right);
    }

    private Bitmap getBitmapWrong() {//错误
        return getBitmapImage(R.mipmap.wrong);
    }

    /**
     * None of the three setters refreshes the list, so a new value applies only to rows drawn
     * after the change.
     */
    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSubStatus(String status) {
        subStatus = status;
    }

    public interface OnItemClickListener {

        void onItemClick(String queId);
    }
}
