/*
 * Shows a live video header with address, type and a date picker. initView inflates the layout and
 * finds the player and three text views. bindData sets the texts and builds the date popup.
 * bindLiveData starts the first stream of a list. Choosing a date shows its label and reports its
 * timestamp through the listener. tryNextChannel moves mIndex along the stream list and shows the
 * idle text once the index passes the end.
 */
package net.fenrezo.app.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.oa.R;

public class SchoolLiveHeaderView extends LinearLayout {
    /**
     * Number of picker entries: the given day plus six earlier days.
     */
    private static final int REPLAY_LIVE_EffECTIVE_DAYS = 7;
    private List<KeyValuePair> mDateList = new ArrayList<>();

    private CoverVideoLayout mLiveVideoPlayLayout;
    private TextView mTvAddressName, mTvLiveType, mTvLiveTime;

    private onLiveHeaderViewListener mLiveHeaderViewListener;
    private List<LiveDTO> mLiveDTOS = new ArrayList<>();
    private int mIndex;

    public SchoolLiveHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SchoolLiveHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolLiveHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_school_live_header, this);
        mLiveVideoPlayLayout = findViewById(R.id.lvpl_liveHeader_layout);
        mTvAddressName = findViewById(R.id.tv_liveHeader_liveAddress);
        mTvLiveType = findViewById(R.id.tv_liveHeader_liveType);
        mTvLiveTime = findViewById(R.id.tv_liveHeader_timePick);
    }

    /**
     * Each key is the day's millisecond time as a string and each value is its formatted date. For
     * a time on day D, the keys run D, D-1 … D-6 at the same clock time. The popup preselects
     * entry 0, the given day.
     */
    private void setDateList(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        // Cleared first so that a repeated bindData call does not append a second week.
        mDateList.clear();
        mDateList.add(new KeyValuePair(calendar.getTimeInMillis() + "", DateTimeUtil.toYYYYMMdd(calendar.getTimeInMillis())));
        for (int i = 0; i < REPLAY_LIVE_EffECTIVE_DAYS - 1; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            mDateList.add(new KeyValuePair(calendar.getTimeInMillis() + "", DateTimeUtil.toYYYYMMdd(calendar.getTimeInMillis())));
        }
        new PopWindowTextHelper.Builder(mTvLiveTime, mDateList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mTvLiveTime.setText(value);
                if (mLiveHeaderViewListener != null) {
                    // The key is parsed back to a long; it is the millis string built above.
                    mLiveHeaderViewListener.onPickDate(Long.valueOf(key));
                }
            }
        }).selectPosition(0).autoSelectText(true).build().go();
    }

    /**
     * Past the last stream it shows the idle text instead of indexing beyond the list.
     */
    private void tryNextChannel() {
        mIndex++;
        if (mIndex >= mLiveDTOS.size()) {
            onLiveEnd();
            return;
        }
        LiveDTO liveDTO = mLiveDTOS.get(mIndex);
        mLiveVideoPlayLayout.bindData(liveDTO.hlsUrl);
        mLiveVideoPlayLayout.play();
    }

    public void bindData(String liveAddress, String liveType, long time, onLiveHeaderViewListener listener, Fragment fragment) {
        mLiveHeaderViewListener = listener;

        mLiveVideoPlayLayout.setVideoTitle(liveAddress);
        mTvAddressName.setText(liveAddress);
        mTvLiveType.setText(liveType);
        setDateList(time);
    }

    /**
     * Replaces the list and resets the index to 0. An empty list returns before the player is
     * touched. Playback starts through playInWifi, whereas tryNextChannel uses play.
     */
    public void bindLiveData(List<LiveDTO> liveDTOS) {
        mIndex = 0;
        mLiveDTOS = liveDTOS;
        if (CommonUtil.isEmpty(mLiveDTOS)) {
            return;
        }
        LiveDTO liveDTO = mLiveDTOS.get(mIndex);
        mLiveVideoPlayLayout.bindData(liveDTO.hlsUrl);
        mLiveVideoPlayLayout.playInWifi();
    }

    public void onLiveEnd() {
        mLiveVideoPlayLayout.idleText("暂无直播");
    }

    public interface onLiveHeaderViewListener {
        //选择日期
        void onPickDate(long key);
    }

}
