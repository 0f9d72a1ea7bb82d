/*
 * Four recording-stage callbacks, each receiving the selected view it concerns.
 */
package net.fenrezo.xuelets.ui.interfaces;

import android.view.View;

public interface RecordListener {
    void onRecordStart(View selectView);

    void onStarted(View selectView);

    void onStopped(View selectView);

    void onRecordEnd(View selectView);
    
}
