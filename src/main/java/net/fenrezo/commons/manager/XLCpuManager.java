/*
 * Holds at most one partial wake lock, which keeps the CPU running while the screen is off,
 * through a process-wide singleton. lockCpu creates and acquires the lock only while the field is
 * null. releaseLock releases a held lock and clears the field, so repeated lock calls do not stack
 * and need only one release.
 */
package net.fenrezo.commons.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

/**
 * CPU 锁定管理器
 */
@SuppressLint("Wakelock")
public class XLCpuManager {

	private Context context;
	
	private static final String lockName = "eb_cpu";
	private static XLCpuManager mInstance;

	private PowerManager.WakeLock wakelock;

	public XLCpuManager(Context context) {
		this.context = context;
	}

	public static XLCpuManager getInstance(Context context) {
		synchronized (XLCpuManager.class) {
			if (mInstance == null) {
				mInstance = new XLCpuManager(context.getApplicationContext());
			}
		}
		return mInstance;
	}

	public void lockCpu() {
		if (wakelock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockName);
		wakelock.acquire();
	}
	
	public void release() {
		releaseLock();
	}

	public void releaseLock() {
		if (wakelock != null && wakelock.isHeld()) {
			wakelock.release();
			wakelock = null;
		}
	}
}
