/*
 * Applies a change reported by a MomentCircleEvent to the activity's cached postInfoLists, so the
 * list can be redrawn without reloading it. The event's update type picks the branch, its position
 * indexes postInfoLists, and its result carries the payload, whose expected class differs by
 * branch. After whichever branch runs, the activity's adapter is told that its data changed.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.tools.NumberUtil;
import net.fenrezo.xuelets.model.M_Evaluation;
import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent.UpdataType;

import rx.functions.Action1;

class MyCircleActivity$18 implements Action1<MomentCircleEvent> {
    final MyCircleActivity activity;

    MyCircleActivity$18(MyCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(MomentCircleEvent momentCircleEvent) {
        try {
            M_PostInfo postInfo;
            UpdataType updataType = momentCircleEvent.getUpdataType();
            int position = momentCircleEvent.getPosition();
            Object result = momentCircleEvent.getResult();
            // Each case casts result to its own type: Boolean for GREET, M_Evaluation for COMMENT,
            // Integer for VOTE and String for COMMENTDELETE, while DELETE ignores it.
            switch (updataType) {
                case GREET:
                    postInfo = ((M_PostInfoList) this.activity.postInfoLists.get(position)).getPostInfo();
                    boolean isGreet = ((Boolean) result).booleanValue();
                    // The praise count is stored as a string and converted here, so a stored "4"
                    // becomes "5" when isGreet is true and "3" when it is false.
                    int count = NumberUtil.strToInt(postInfo.getPraiseCount());
                    postInfo.setIsPraise(isGreet ? "1" : "0");
                    String countStr = String.valueOf(isGreet ? count + 1 : count - 1);
                    postInfo.setPraiseCount(countStr);
                    break;
                case COMMENT:
                    ((M_PostInfoList) this.activity.postInfoLists.get(position)).getPostInfo().getEvaluation().add(0, (M_Evaluation) result);
                    break;
                case VOTE:
                    postInfo = ((M_PostInfoList) this.activity.postInfoLists.get(position)).getPostInfo();
                    int newCount = ((Integer) result).intValue();
                    // The voted flag comes from comparing the new turnout with the stored one: 7
                    // against a stored "6" sets "1", while 6 against "6" sets "0".
                    postInfo.setIsVoted(newCount > NumberUtil.strToInt(postInfo.getVoterTurnout()) ? "1" : "0");
                    postInfo.setVoterTurnout(String.valueOf(newCount));
                    break;
                case COMMENTDELETE:
                    List<M_Evaluation> evaluations = ((M_PostInfoList) this.activity.postInfoLists.get(position)).getPostInfo().getEvaluation();
                    String commentId = (String) result;
                    M_Evaluation deleteComment = null;
                    // Only the first comment whose id equals commentId is taken, and if none
                    // matches, the list is left as it was.
                    Iterator it = evaluations.iterator();
                    while (it.hasNext()) {
                        M_Evaluation eve = (M_Evaluation) it.next();
                        if (eve.getCommentId().equals(commentId)) {
                            deleteComment = eve;
                            break;
                        }
                    }
                    if (deleteComment != null) {
                        evaluations.remove(deleteComment);
                        break;
                    }
                    break;
                case DELETE:
                    // Removing by index moves every later post down by one index.
                    this.activity.postInfoLists.remove(position);
                    break;
                default:
                    break;
            }
            // An exception thrown above, such as a failed cast or an out-of-range position, skips
            // this refresh and is dropped by the catch.
            this.activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
