/*
 * Handles taps on the recording screen's start and stop buttons. It calls the activity's start or
 * stop recording method and swaps which controls are visible.
 */
package net.fenrezo.xuelets.activity.record;

import android.view.View;

import net.fenrezo.xuelets.R;

class ButtonClickListener implements View.OnClickListener {
    final VideoRecordActivity activity;

    ButtonClickListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Start hides itself and the back text and shows stop. Stop hides itself and shows
            // only the back text; the start button comes back from onActivityResult.
            case R.id.start_btn:
                v.setVisibility(View.GONE);
                activity.startVideo();
                activity.stopBtn.setVisibility(View.VISIBLE);
                activity.cancel.setVisibility(View.GONE);
                break;
            case R.id.stop_btn:
                v.setVisibility(View.GONE);
                activity.cancel.setVisibility(View.VISIBLE);
                activity.stopVideo();
                break;
        }
    }
}
