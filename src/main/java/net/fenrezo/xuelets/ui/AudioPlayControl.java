/*
 * Play/pause control for one audio url that drives the single media player held by App. The
 * control owns the player only while App's player has this url and this control as its listener.
 * In that state a tap toggles play and pause; otherwise a tap takes the player over by registering
 * this control and handing it the url. Player callbacks switch the icon, the status text and the
 * progress row. setUrl must run first, because it binds the child views and App.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class AudioPlayControl extends LinearLayout implements View.OnClickListener,MediaPlayerBase.MediaPlayerBaseListener {

    protected App app;

    protected ImageView iv;
    protected TextView tv;
    protected View rl;
    protected TextView tv1;
    protected TextView tv2;
    protected SeekBar sb;

    protected String url;

    public static AudioPlayControl create(Context context){
        return (AudioPlayControl) LayoutInflater.from(context).inflate(R.layout.control_audio_play,null);
    }

    public AudioPlayControl(Context context) {
        super(context);
    }

    public AudioPlayControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs again on every setUrl; until the first call, the views and app are null.
     */
    protected void init(){
        iv=(ImageView)findViewById(R.id.iv);
        tv=(TextView)findViewById(R.id.tv);
        rl = findViewById(R.id.rl);
        tv1=(TextView)findViewById(R.id.tv1);
        tv2=(TextView)findViewById(R.id.tv2);
        sb=(SeekBar)findViewById(R.id.sb);

        iv.setOnClickListener(this);

        app=(App)getContext().getApplicationContext();
    }

    public void setUrl(String url){
        init();
        this.url=url;
    }

    /**
     * Set by onPrepared and cleared by onStoped; taps toggle play and pause only while it is true.
     */
    protected boolean isPrepared=false;

    @Override
    public void onClick(View view) {
        if(view==iv){
            if(isPrepared && app.getMediaPlayerBase()!=null && app.getMediaPlayerBase().getUrl().equals(url) && app.getMediaPlayerBase().getListener()==this){
                if(app.getMediaPlayerBase().isPlaying()) {
                    app.pauseMedia();

                    iv.setImageResource(R.mipmap.ic_audio_play);
                    tv.setText("点击播放音频");
                    rl.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                }else{
                    app.startMedia();

                    iv.setImageResource(R.mipmap.ic_audio_pause);
                    tv.setText("正在播放");
                    rl.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                }
            }else{
                // When taking the player over, the pause icon shows at once, but playback starts
                // only once onPrepared fires.
                app.setMediaListener(this);
                app.setMediaUrl(url);
                iv.setImageResource(R.mipmap.ic_audio_pause);
                rl.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayerBase mp) {
        iv.setImageResource(R.mipmap.ic_audio_play);
        tv.setText("点击播放音频");
        rl.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase mp, int percent) {

    }

    @Override
    public void onSeekComplete(MediaPlayerBase mp) {

    }

    @Override
    public void onPrepared(MediaPlayerBase mp) {
        isPrepared=true;
        app.startMedia();
        iv.setImageResource(R.mipmap.ic_audio_pause);
        tv.setText("正在播放");
    }

    @Override
    public void onTimeUpdate(int currentPosition, int duration) {

        // The progress row replaces the status text only for a position inside a known positive
        // duration. For example, 30000 of 120000 sets the bar's maximum to 120000 and its progress
        // to 30000. Any other pair, such as a duration of 0, shows the text instead.
        if(isPrepared && duration>0 && currentPosition>=0 && currentPosition<=duration) {
            tv1.setText(DatetimeUtils.timeFormat(currentPosition));
            tv2.setText(DatetimeUtils.timeFormat(duration));
            if(sb.getMax()!=duration)
                sb.setMax(duration);
            sb.setProgress(currentPosition);
            rl.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }else{
            rl.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStoped() {
        isPrepared=false;
        iv.setImageResource(R.mipmap.ic_audio_play);
        tv.setText("点击播放音频");
        rl.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window stops playback only while this control still owns the player, and it
        // clears the listener before stopping; another control's playback keeps running. The app
        // check covers a control that never received a url.
        if(app!=null && app.getMediaPlayerBase()!=null && app.getMediaPlayerBase().getUrl().equals(url) && app.getMediaPlayerBase().getListener()==this){
            app.setMediaListener(null);
            app.stopMedia();
        }
        super.onDetachedFromWindow();
    }
}
