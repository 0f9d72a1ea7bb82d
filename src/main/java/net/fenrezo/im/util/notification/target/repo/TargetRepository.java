/*
 * Process-wide holder for notification target data: the selection repository, the fetch caches for
 * each kind of target, the selection size limit and the XLBaseContext used as the lifecycle owner
 * of requests. Each sub-repository is created on first access and holds a reference back to this
 * instance.
 */
package net.fenrezo.im.util.notification.target.repo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseContext;

public class TargetRepository {
    //region inner
    private int mLimitSize;//通知人数限制
    private ITargetSelectedRepo mTargetSelectedRepo;
    private TargetStudentRepo mStudentRepo;
    private TargetStaffRepo mStaffRepo;
    private TargetTeacherRepo mTeacherRepo;
    private TargetSchoolRepo mSchoolRepo;
    private XLBaseContext mXLBaseContext;
    //endregion

    //region 单例
    private static TargetRepository mInstance;

    private TargetRepository() {
    }

    /**
     * Drops the singleton; the next getInstance builds a new one with no selection, no caches, no
     * context and the default limit.
     */
    public static void destroy() {
        mInstance = null;
        //note 加速回收内存
        System.gc();
    }

    /**
     * @return 仓库 单例
     */
    @NonNull
    public static TargetRepository getInstance() {
        // Created on the first call.
        if (mInstance == null) {
            mInstance = new TargetRepository();
        }
        return mInstance;
    }
    //endregion
    public int getLimitSize() {
        // Example: setLimitSize(0) or setLimitSize(-5) gives 1000, and setLimitSize(200) gives
        // 200.
        return mLimitSize <= 0 ? 1000 : mLimitSize;
    }

    //region 访问仓库
    public ITargetSelectedRepo getTargetSelectedRepo() {
        if (mTargetSelectedRepo == null) {
            mTargetSelectedRepo = new ITargetSelectedRepo.Entity();
        }
        return mTargetSelectedRepo;
    }

    public TargetStudentRepo getStudentRepo() {
        if (mStudentRepo == null) {
            mStudentRepo = new TargetStudentRepo(this);
        }
        return mStudentRepo;
    }

    public TargetStaffRepo getStaffRepo() {
        if (mStaffRepo == null) {
            mStaffRepo = new TargetStaffRepo(this);
        }
        return mStaffRepo;
    }

    public TargetTeacherRepo getTeacherRepo() {
        if (mTeacherRepo == null) {
            mTeacherRepo = new TargetTeacherRepo(this);
        }
        return mTeacherRepo;
    }

    public TargetSchoolRepo getSchoolRepo() {
        if (mSchoolRepo == null) {
            mSchoolRepo = new TargetSchoolRepo(this);
        }
        return mSchoolRepo;
    }
    //endregion

    //region 保存 XLBaseContext 引用
    @Nullable
    XLBaseContext getXLBaseContext() {
        return mXLBaseContext;
    }

    public void init(XLBaseContext xlBaseContext, boolean refresh) {
        // Without refresh the first stored context is kept; with refresh it is replaced, even by
        // null.
        if (!refresh && mXLBaseContext != null) {
            return;
        }
        mXLBaseContext = xlBaseContext;
    }
    //endregion

    public void setLimitSize(int limit) {
        mLimitSize = limit;
    }
}
