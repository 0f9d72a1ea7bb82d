/*
 * Runs each captured frame through an ordered chain of VloudVideoProcessor stages, applies the
 * capturer's frame adaptation parameters, and hands the result to the sink set by setSink.
 * Capturer start and stop events are relayed to every stage in the same order. The two-argument
 * onFrameCaptured drives the chain, while the boolean overload only forwards a finished frame to
 * the sink.
 */
package org.dalsano.webrtc.sdk.video;

import androidx.annotation.Nullable;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.VideoSink;

import java.util.LinkedList;
import java.util.List;

public class DefaultVideoProcessor implements VideoProcessor {
    private VideoSink srcSink;
    /**
     * Stages run in insertion order, and each stage's output is the next stage's input.
     */
    private List<VloudVideoProcessor> processors;

    public DefaultVideoProcessor() {
        processors = new LinkedList<>();
    }

    public void addProcessor(VloudVideoProcessor processor) {
        processors.add(processor);
    }

    public void clearProcessor() {
        processors.clear();
    }

    @Override
    public void onCapturerStarted(boolean success) {
        for (VloudVideoProcessor processor : processors) {
            processor.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        for (VloudVideoProcessor processor : processors) {
            processor.onCapturerStopped();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters) {
        VideoFrame newFrame = frame;
        for (VloudVideoProcessor processor : processors) {
            newFrame = processor.ProcessorVideoFrame(newFrame);
        }
        // The sink sees the frame only after both the stages and the adaptation step.
        updateByParameter(newFrame, parameters);
        // Release the intermediate frame produced by the processors, never the caller's frame
        if (newFrame != frame && newFrame != null) {
            newFrame.release();
        }
    }

    private void updateByParameter(VideoFrame frame, FrameAdaptationParameters parameters) {
        VideoFrame adaptedByParameterFrame = VideoProcessor.applyFrameAdaptationParameters(frame, parameters);
        // On a null result no frame is passed to the sink.
        if (null == adaptedByParameterFrame) {
            return;
        }
        onFrameCaptured(adaptedByParameterFrame, true);
        // The adapted frame is created here, so it is released once the sink call returns.
        adaptedByParameterFrame.release();
    }

    public void removeProcessor(VloudVideoProcessor processor) {
        processors.remove(processor);
    }

    @Override
    public void setSink(@Nullable VideoSink videoSink) {
        srcSink = videoSink;
    }

    @Override
    public void onFrameCaptured(VideoFrame frame, boolean adapted) {
        // Reads the field once, so the null check and the call use the same sink even if setSink
        // runs in between.
        VideoSink srcSink = this.srcSink;
        if (null != srcSink) {
            srcSink.onFrame(frame);
        }
    }
}
