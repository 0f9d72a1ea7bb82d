/*
 * Shows a ranked user's profile. The avatar and name come straight from the RankUserDTO in the
 * launch intent, and a request keyed by that user's userId and schoolId fills in experience
 * points, the level icon and a seven-day experience chart. initViews and bindDatas both read the
 * DTO that initParams takes from the intent, so the extra is required.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.chart.ShadowLineChartView;
import net.fenrezo.android.ui.widget.chart.model.TinyChartDataModel;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_StudentInformation;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.RaceRankResultHelper;

public class UserInfoDetailActivity extends XLBaseActivity {

    private static final String PARAM_USER_DTO = "PARAM_USER_DTO";

    private M_RaceRankInfo.RankUserDTO mUserDto;

    private ShadowLineChartView mLineChartView;
    private TextView mTvExp;
    private ImageView mIvLevelIcon;

    /**
     * The DTO travels as a Serializable extra and is read back in initParams with
     * getSerializableExtra.
     */
    public static void start(Context context, M_RaceRankInfo.RankUserDTO dto) {
        Intent intent = new Intent(context, UserInfoDetailActivity.class);
        intent.putExtra(PARAM_USER_DTO, dto);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        LearnRecordApi.ready.studentInformation(mUserDto.userId, mUserDto.schoolId)
                .requestV2(this, new ReqCallBackV2<RE_StudentInformation>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // A failure only shows a toast; the avatar and name from the DTO stay, and
                        // the experience fields keep their layout contents.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_StudentInformation result) {
                        // Concatenating with an empty string passes text to setText; a bare int
                        // argument would be taken as a string resource id.
                        mTvExp.setText("" + result.wrapper.experienceValue);
                        mIvLevelIcon.setImageResource(RaceRankResultHelper.getRankIconRes(result.wrapper.experienceLevel));

                        TinyChartDataModel model = new TinyChartDataModel();
                        List<TinyChartDataModel.ChartDataModel> list = new ArrayList<>();
                        // Each day becomes one chart point in the order the response lists them,
                        // labelled with the date formatted by the pattern M.d (month and day
                        // without leading zeros).
                        for (RE_StudentInformation.SevenDayExpDTO dayExpDTO : result.wrapper.sevenDayExp) {
                            list.add(new TinyChartDataModel.ChartDataModel(DateTimeUtil.longToDateStr(dayExpDTO.date, "M.d"), dayExpDTO.experienceValue));
                        }
                        model.chartDataList = list;
                        // Reverses the response's scale list in place before using it as the
                        // vertical-axis labels, so the chart receives them in the opposite order
                        // to the response.
                        Collections.reverse(result.wrapper.experienceScale);
                        model.verticalSymbolList = result.wrapper.experienceScale;

                        mLineChartView.bindData(model);
                    }
                });
    }

    @Override
    protected void initParams() {
        mUserDto = (M_RaceRankInfo.RankUserDTO) getIntent().getSerializableExtra(PARAM_USER_DTO);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_user_quit);
        CircleImageView mIvAvatar = bindView(R.id.iv_user_avatar);
        TextView mTvName = bindView(R.id.tv_user_name);
        mTvExp = bindView(R.id.tv_c2_exp);
        mIvLevelIcon = bindView(R.id.iv_c2_levelIcon);

        ImageManager.bindImage(mIvAvatar, mUserDto.icon);
        mTvName.setText(mUserDto.name);

        mLineChartView = bindView(R.id.vw_c2Rank_chart);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first for every click; only the quit button closes the page.
        super.onClick(v);
        if (v.getId() == R.id.iv_user_quit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_user_info_detail_activity);
        StatusBarUtil.setTransparent(this);
    }
}
