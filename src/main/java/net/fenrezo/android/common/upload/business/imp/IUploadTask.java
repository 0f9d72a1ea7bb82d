/*
 * Declares the contract for one upload task: its states and type, its two resource lists, its
 * progress and size counters, and start, stop and reset control. The nested Builder creates an
 * UploadTask with a fresh id. It gives the task its resources, params and optional publish call,
 * plus success and error messages.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.business.UploadHelper;
import net.fenrezo.android.common.upload.business.UploadTask;
import net.fenrezo.android.core.http.RE_Result;

public interface IUploadTask {
    String getFileName();

    /**
     * Reported through getType. UploadTask answers COMPRESS while its latest progress report is
     * flagged as compressing.
     */
    enum UploadType {COMPRESS, UPLOAD}

    /**
     * UploadTask goes from WAIT to START to RUNNING, then to SUCCESS or FAIL. After SUCCESS, when
     * a publish call is set, it goes to PUBLISHING and then to PUBLISH_SUCCESS or PUBLISH_FAIL.
     * COMPLETE is set only by complete().
     */
    enum UploadState {WAIT, START, RUNNING, FAIL, SUCCESS, PUBLISHING, PUBLISH_FAIL, PUBLISH_SUCCESS, COMPLETE}

    void complete();

    String getDelegateTag();

    String getErrorMessage();

    @Nullable
    List<M_Resource> getFirstResourceList();

    int getProgress();

    RE_Result getResult();

    @Nullable
    List<M_Resource> getSecondResourceList();

    UploadState getState();

    Object getTag();

    String getTaskId();

    UploadType getType();

    boolean isPublishSuccess();

    boolean isRunning();

    void reset();

    void setCallback(IUpload.CallBack callback);

    void setDelegateTag(String delegateTag);

    void setResources(List<M_Resource> firstList, List<M_Resource> secondList);

    void start(final String delegateTag);

    void stop();

    int successCount();

    long successSize();

    int totalCount();

    long totalSize();

    class Builder {

        private String successMessage;
        private String errorMessage;
        /**
         * Shared by reference with the built task, so param calls made after build also change
         * that task's params.
         */
        private HashMap<String, Object> mObjects = new HashMap<>();

        private List<M_Resource> mFirstList;
        private List<M_Resource> mSecondList;
        private IUploadCall mIUploadCall;
        private Object tag;

        public IUploadTask build() {
            final UploadTask task;
            // Each build gets its id from UploadHelper.createTaskId.
            task = new UploadTask(UploadHelper.createTaskId());
            if (tag != null) {
                task.setTag(tag);
            }
            // Always called, even with null lists; two null or empty lists leave the task with no
            // resources.
            task.setResources(mFirstList, mSecondList);
            if (mIUploadCall != null) {
                task.setIUploadCall(mIUploadCall);
            }
            task.setParams(mObjects);
            // Empty or null messages get defaults here. The builder keeps those defaults for any
            // later build.
            if (TextUtils.isEmpty(successMessage)) {
                successMessage = "发布成功";
            }
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "发布失败";
            }
            task.setSuccessMessage(successMessage);
            task.setErrorMessage(errorMessage);
            return task;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder firstList(List<M_Resource> firstList) {
            mFirstList = firstList;
            return this;
        }

        public Builder param(String key, Object param) {
            mObjects.put(key, param);
            return this;
        }

        public Builder secondList(List<M_Resource> secondList) {
            mSecondList = secondList;
            return this;
        }

        public Builder setIUploadCall(IUploadCall iUploadCall) {
            // Rejects a Context or Fragment with a RuntimeException, because the task would keep
            // that object alive for as long as it holds the call.
            if (iUploadCall instanceof Context || iUploadCall instanceof Fragment) {
                throw new RuntimeException("请使用 局部变量 全局变量会导致内存泄漏");
            }
            mIUploadCall = iUploadCall;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder successMessage(String successMessage) {
            this.successMessage = successMessage;
            return this;
        }

        /**
         * Single-resource form: null clears the list, and any other value replaces it with a
         * one-element list.
         */
        public Builder firstList(M_Resource resource) {
            if (resource == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(resource);
            }
            return this;
        }

        /**
         * Same rule as the single-resource firstList, applied to the second list.
         */
        public Builder secondList(M_Resource resource) {
            if (resource == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(resource);
            }
            return this;
        }

    }
}
