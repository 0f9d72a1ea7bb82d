/*
 * For each name, requestEach either gives an immediate result, when the permission is already
 * granted, or a PublishSubject stored in mSubjects. Only the names without a pending subject are
 * asked for, in one ShadowActivity launch. onRequestPermissionsResult, or onShadowActivityStop
 * when the screen closes, emits into those subjects, completes them and drops them from the map.
 * request folds the per-name results into one boolean. mSubjects is shared by every caller and is
 * not locked.
 */
package net.fenrezo.android.common.permission;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Asks for runtime permissions and reports the answers as an Observable. Permissions not yet
 * granted are asked through the invisible ShadowActivity, which hands the answers back through
 * onRequestPermissionsResult. Call init once with the application first.
 */
public class RxPermissions {
    /**
     * Built from the Application, so the context it holds is not tied to any activity.
     */
    private static RxPermissions sSingleton;

    private final Context mCtx;
    /**
     * One subject per permission being asked, so repeated asks for it share the pending answer.
     */
    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    private RxPermissions(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so two early calls can't create two instances; any call after the first is
     * ignored.
     */
    public static synchronized void init(Application application) {
        if (sSingleton == null) {
            sSingleton = new RxPermissions(application);
        }
    }

    public static RxPermissions getInstance() {
        if (sSingleton == null) {
            throw new IllegalStateException("RxPermissions.init must be called first");
        }
        return sSingleton;
    }

    /**
     * Emits once: true when every permission is granted, else false.
     */
    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one input permission");
        }
        // requestEach emits one Permission per name, so buffering by the count gathers them into
        // one list: three names give one list of three.
        return requestEach(permissions)
                .buffer(permissions.length)
                .map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> results) {
                        // An empty batch counts as not granted.
                        if (results.isEmpty()) {
                            return false;
                        }
                        for (Permission p : results) {
                            if (!p.granted) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Emits one Permission per requested name.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            // A granted name gets its result at once and never reaches the shadow screen.
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true)));
                continue;
            }
            // A subject already in the map means an ask is pending, so this caller waits on that
            // same answer instead of asking again.
            PublishSubject<Permission> subject = mSubjects.get(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                mSubjects.put(permission, subject);
            }
            list.add(subject);
        }
        // All new names go into one launch; there is none when every name is granted or already
        // pending.
        if (!unrequested.isEmpty()) {
            startShadowActivity(unrequested.toArray(new String[0]));
        }
        // concat subscribes to the sources one after another, in argument order.
        return Observable.concat(Observable.from(list));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startShadowActivity(String[] permissions) {
        Intent intent = new Intent(mCtx, ShadowActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK is needed because mCtx is an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mCtx.startActivity(intent);
    }

    /**
     * Granted permissions, and on versions before M every permission, count as granted.
     */
    public boolean isGranted(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // Before M, permissions are granted at install time, so each one counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mCtx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Removing the subject means a later ask starts a fresh request; a name not being
            // tracked is skipped.
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            // A name with no matching entry in grantResults counts as denied.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted));
            // Completing the subject lets concat move on to the next source.
            subject.onCompleted();
        }
    }

    /**
     * The shadow screen closed: asks it did not answer count as denied.
     */
    void onShadowActivityStop() {
        // The loop runs over a copy, because entries are removed from mSubjects inside it.
        for (Map.Entry<String, PublishSubject<Permission>> entry : new HashMap<>(mSubjects).entrySet()) {
            mSubjects.remove(entry.getKey());
            entry.getValue().onNext(new Permission(entry.getKey(), false));
            entry.getValue().onCompleted();
        }
    }
}
