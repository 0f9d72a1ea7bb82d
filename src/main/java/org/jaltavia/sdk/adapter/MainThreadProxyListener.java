/*
 * Wraps a BRTCListener so that each callback, whatever thread raises it, is re-posted as a
 * Runnable onto the given Handler's queue and delivered there after a log line. Each method first
 * checks that both the handler and the wrapped listener are set, and drops the event if either is
 * null. Arguments are captured in final parameters and passed through unchanged, so arrays,
 * bundles, lists and statistics objects reach the listener as the same references the caller
 * passed. Because post appends to the handler's message queue, callbacks posted from one thread
 * reach the listener in the order they were raised, and only after the raising method has
 * returned.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * Forwards every listener callback to the wrapped listener on the thread of the given handler.
 */
public class MainThreadProxyListener implements BRTCListener {

    /**
     * Handler whose looper thread runs every forwarded callback; only the constructor sets it, and
     * while it is null each callback does nothing.
     */
    private Handler mainHandler;

    /**
     * Receiver of the forwarded callbacks, read through the outer instance when each Runnable runs
     * rather than when it is posted.
     */
    private BRTCListener listener;

    /**
     * Log tag shared by every LogUtil call and by the verbose statistics log in this class.
     */
    private static String TAG = "MainThreadProxyEventHan";

    /**
     * Accepts null for either argument without complaint; the null checks happen per callback
     * instead, so a proxy built with a null handler or listener discards every event.
     */
    public MainThreadProxyListener(Handler mainHandler, BRTCListener listener) {
        this.mainHandler = mainHandler;
        this.listener = listener;
    }

    @Override
    public void onConnectionLost() {
        // Guard repeated in each callback: with no handler there is no queue to post to, and with
        // no listener there is nothing to deliver to, so the event is dropped here, without a log
        // line in most callbacks.
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        // post only enqueues the Runnable and returns at once, so this method returns before the
        // listener sees the event; the boolean post returns, false when the looper has quit, is
        // ignored here.
        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onConnectionLost");
                // The qualified form names the outer instance's field, because inside the
                // anonymous class a bare this is the Runnable itself.
                MainThreadProxyListener.this.listener.onConnectionLost();
            }
        });
    }

    @Override
    public void onConnectionRecovery() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onConnectionRecovery");
                MainThreadProxyListener.this.listener.onConnectionRecovery();
            }
        });
    }

    @Override
    public void onEnterRoom(final long result) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        // result is a final parameter so the anonymous Runnable can capture it; being a primitive,
        // its value is fixed at post time.
        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onEnterRoom: result-" + result);
                MainThreadProxyListener.this.listener.onEnterRoom(result);
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMessage, final Bundle bundle) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // Logged at error level with only the code; the message and bundle are left out of
                // the log line.
                LogUtil.e(TAG, "onError: errorCode-" + errorCode);
                // The error code, message and bundle are forwarded as they were passed in.
                MainThreadProxyListener.this.listener.onError(errorCode, errorMessage, bundle);
            }
        });
    }

    @Override
    public void onExitRoom(final int reason) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // Logged at info level under the label onLeaveRoom, so a log search for this
                // callback needs that name rather than onExitRoom.
                LogUtil.i(TAG, "onLeaveRoom: reason-" + reason);
                MainThreadProxyListener.this.listener.onExitRoom(reason);
            }
        });
    }

    @Override
    public void onFirstAudioFrame(final String userId) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onFirstAudioFrame: uid-" + userId);
                MainThreadProxyListener.this.listener.onFirstAudioFrame(userId);
            }
        });
    }

    @Override
    public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
        if (this.mainHandler == null || this.listener == null) {
            // Unlike most callbacks, this one logs the dropped event at error level, printing both
            // references so the line shows which one is null.
            LogUtil.e(TAG, "onFirstVideoFrame mainHandler: " + this.mainHandler + " listener: " + this.listener);
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // streamType is forwarded to the listener but not included in the log line.
                LogUtil.d(TAG, "onFirstVideoFrame: uid-" + userId + ", width-" + width + ", height-" + height);
                MainThreadProxyListener.this.listener.onFirstVideoFrame(userId, streamType, width, height);
            }
        });
    }

    @Override
    public void onMissCustomCmdMsg(final String userId, final int cmdId, final int errCode, final int missed) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onMissCustomCmdMsg: userId-" + userId + ", cmdID-" + cmdId + ", errCode-" + errCode + ", missed-" + missed);
                MainThreadProxyListener.this.listener.onMissCustomCmdMsg(userId, cmdId, errCode, missed);
            }
        });
    }

    @Override
    public void onRecvCustomCmdMsg(final String userId, final int cmdId, final int seq, final byte[] message) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // Arrays.toString prints the payload as signed decimal bytes, so bytes 0x01 and
                // 0xFF appear as [1, -1], and prints null for a null array; the line carries the
                // onRecvSEIMsg label and leaves out cmdId and seq.
                LogUtil.d(TAG, "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(message));
                MainThreadProxyListener.this.listener.onRecvCustomCmdMsg(userId, cmdId, seq, message);
            }
        });
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] message) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        // The array reference itself is posted, so if the caller refills the same buffer before
        // the Runnable runs, the listener sees the new contents.
        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(message));
                MainThreadProxyListener.this.listener.onRecvSEIMsg(userId, message);
            }
        });
    }

    @Override
    public void onRemoteUserEnterRoom(final String userId) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onRemoteUserEnterRoom: uid-" + userId);
                MainThreadProxyListener.this.listener.onRemoteUserEnterRoom(userId);
            }
        });
    }

    @Override
    public void onRemoteUserLeaveRoom(final String userId, final int reason) {
        if (this.mainHandler == null || this.listener == null) {

            // Like onFirstVideoFrame, logs the dropped event at error level with both references
            // so the cause is visible.
            LogUtil.e(TAG, "onRemoteUserLeaveRoom mainHandler: " + this.mainHandler + " listener: " + this.listener);
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // The log label here is onUserLeave rather than the callback name.
                LogUtil.d(TAG, "onUserLeave: userId-" + userId + ", reason-" + reason);
                MainThreadProxyListener.this.listener.onRemoteUserLeaveRoom(userId, reason);
            }
        });
    }

    @Override
    public void onScreenCapturePaused() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onScreenCapturePaused()");
                MainThreadProxyListener.this.listener.onScreenCapturePaused();
            }
        });
    }

    @Override
    public void onScreenCaptureResumed() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onScreenCaptureResumed()");
                MainThreadProxyListener.this.listener.onScreenCaptureResumed();
            }
        });
    }

    @Override
    public void onScreenCaptureStarted() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onScreenCaptureStarted()");
                MainThreadProxyListener.this.listener.onScreenCaptureStarted();
            }
        });
    }

    @Override
    public void onScreenCaptureStoped(final int reason) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // The log spells the event onScreenCaptureStopped while the listener method keeps
                // the spelling onScreenCaptureStoped, so both spellings matter when searching.
                LogUtil.d(TAG, "onScreenCaptureStopped: reason-" + reason);
                MainThreadProxyListener.this.listener.onScreenCaptureStoped(reason);
            }
        });
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onSendFirstLocalAudioFrame");
                MainThreadProxyListener.this.listener.onSendFirstLocalAudioFrame();
            }
        });
    }

    @Override
    public void onSendFirstLocalVideoFrame(final int streamType) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onSendFirstLocalVideoFrame: streamType-" + streamType);
                MainThreadProxyListener.this.listener.onSendFirstLocalVideoFrame(streamType);
            }
        });
    }

    @Override
    public void onStatistics(final BRTCStatistics statistics) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // Uses android.util.Log at verbose level rather than LogUtil, and formats the
                // whole statistics object on the handler thread for every report.
                Log.v(TAG, statistics.toString());
                MainThreadProxyListener.this.listener.onStatistics(statistics);
            }
        });
    }

    @Override
    public void onStreamConnectionChange(final String userId, final BRTCDef.BRTCStreamState state) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // String.valueOf yields "null" for a null state and otherwise the state's
                // toString().
                LogUtil.d(TAG, "onStreamConnectionChange: userId-" + userId + ", state-" + String.valueOf(state));
                MainThreadProxyListener.this.listener.onStreamConnectionChange(userId, state);
            }
        });
    }

    @Override
    public void onTryToReconnect() {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onTryToReconnect");
                MainThreadProxyListener.this.listener.onTryToReconnect();
            }
        });
    }

    @Override
    public void onUserAudioAvailable(final String userId, final boolean available) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onUserAudioAvailable: uid-" + userId + ", available-" + available);
                MainThreadProxyListener.this.listener.onUserAudioAvailable(userId, available);
            }
        });
    }

    @Override
    public void onUserSubStreamAvailable(final String userId, final boolean available) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onUserSubStreamAvailable: uid-" + userId + ", available-" + available);
                MainThreadProxyListener.this.listener.onUserSubStreamAvailable(userId, available);
            }
        });
    }

    @Override
    public void onUserVideoAvailable(final String userId, final boolean available) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                // Unlike the other callbacks, this one rereads listener when the Runnable runs and
                // skips both the log and the delivery if it is null by then; the bare name
                // resolves to the outer instance's field.
                if (listener != null) {
                    LogUtil.d(TAG, "onUserVideoAvailable, uid:" + userId + ", available:" + available);
                    MainThreadProxyListener.this.listener.onUserVideoAvailable(userId, available);
                }
            }
        });

    }

    @Override
    public void onUserVoiceVolume(final ArrayList<BRTCDef.BRTCVolumeInfo> volumeList, final int totalVolume) {
        if (this.mainHandler == null || this.listener == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "onUserVoiceVolume: totalVolume-" + totalVolume);
                // The list is passed by reference, not copied, so the listener sees any changes
                // the caller makes to it after posting; only totalVolume is logged.
                MainThreadProxyListener.this.listener.onUserVoiceVolume(volumeList, totalVolume);
            }
        });
    }
}
