package net.fenrezo.android.handwrite.util;

import android.graphics.PointF;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.handwrite.draw.pen.PenBase;
import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;

/**
 * Sends the strokes on the board to the formula recognition service and keeps its answer (latex
 * formula and the formula's image) for the strokes shown. Answers are kept per stroke set, so undo
 * and recovery show the earlier answer again without a new request; an answer that arrives after
 * the strokes changed, or after release, is dropped.
 */
public class LatexRequestHelper {

    public interface OnResultChangeListener {
        void onResultChange();
    }

    interface Api {
        @POST("handwrite/recognizeLatex")
        XLCall<RE_Latex> recognize(@Param("strokes") String strokes);
    }

    public static class RE_Latex extends RE_Result {
        public String formula;
        public String img;
    }

    private final IPenGroup mPenGroup;
    private final Map<String, RE_Latex> mResults = new HashMap<>();
    private OnResultChangeListener mOnResultChangeListener;
    private String mStrokes = "";
    private XLCall<RE_Latex> mCall;
    private boolean mIsDrawing;

    public LatexRequestHelper(IPenGroup penGroup) {
        mPenGroup = penGroup;
    }

    public void setOnResultChangeListener(OnResultChangeListener listener) {
        mOnResultChangeListener = listener;
    }

    public String getFormula() {
        RE_Latex result = mResults.get(mStrokes);
        return result == null ? "" : result.formula;
    }

    public String getImg() {
        RE_Latex result = mResults.get(mStrokes);
        return result == null ? "" : result.img;
    }

    public boolean isLoading() {
        return mCall != null;
    }

    public void penStart() {
        mIsDrawing = true;
    }

    public void penFinish() {
        mIsDrawing = false;
    }

    /**
     * Asks for the strokes on the board, unless their answer is known already. No strokes: no
     * formula.
     */
    public void request() {
        cancel();
        mStrokes = collectStrokes();
        if (mStrokes.isEmpty() || mResults.containsKey(mStrokes)) {
            notifyChange();
            return;
        }
        final String strokes = mStrokes;
        final XLCall<RE_Latex> call = XLApiManager.ready().getApi(Api.class).recognize(strokes);
        mCall = call;
        call.requestV2(new ReqCallBackV2<RE_Latex>() {
            @Override
            public void onReqSuccess(RE_Latex result) {
                mResults.put(strokes, result);
                onAnswer(call);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                onAnswer(call);
            }
        });
        notifyChange();
    }

    public void clearAndRequest() {
        mResults.clear();
        request();
    }

    public void undo() {
        request();
    }

    public void recovery() {
        request();
    }

    /**
     * The strokes were moved or scaled (a turn of the screen): earlier answers no longer match.
     */
    public void reset() {
        mResults.clear();
        if (!mIsDrawing) {
            request();
        }
    }

    /**
     * Drops the pending request; its answer is not awaited any more.
     */
    public void release() {
        cancel();
        notifyChange();
    }

    private void onAnswer(XLCall<RE_Latex> call) {
        if (mCall == call) {
            mCall = null;
            notifyChange();
        }
    }

    private void cancel() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    private void notifyChange() {
        if (mOnResultChangeListener != null) {
            mOnResultChangeListener.onResultChange();
        }
    }

    /**
     * The strokes as JSON: one array of [x, y] points a stroke, in drawing order; "" for none.
     */
    private String collectStrokes() {
        List<List<float[]>> strokes = new ArrayList<>();
        for (PenBase pen : mPenGroup.getPens()) {
            List<float[]> points = new ArrayList<>();
            for (int i = 0; i < pen.getPointCount(); i++) {
                PointF point = pen.getPoint(i);
                points.add(new float[]{point.x, point.y});
            }
            strokes.add(points);
        }
        return strokes.isEmpty() ? "" : JSON.toJSONString(strokes);
    }
}
