/*
 * Fans out system media broadcasts to listeners held in a static set. onReceive copies the set
 * into an array and compares the intent's action against a chain of media action strings. On the
 * first match, it calls the matching callback on each listener that implements ISDCardListener.
 * Other IListener types in the set are skipped, and an action matching no branch notifies nobody.
 * Registration is static, so listeners stay registered across receiver instances until
 * removeListener is called.
 */
package net.fenrezo.xuelets.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;

import net.fenrezo.xuelets.base.interfaces.IListener;
import net.fenrezo.xuelets.base.interfaces.ISDCardListener;

public class SystemBroadCastReceiver extends BroadcastReceiver {

    /**
     * Shared by every receiver instance. Being a HashSet, it keeps one entry per equal listener
     * and holds strong references, so a listener stays reachable until it is removed.
     */
    private static HashSet<IListener> listeners = new HashSet<IListener>();

    /**
     * Adding an equal listener twice keeps one entry, so that listener is notified once per
     * broadcast.
     */
    public static void addListener(IListener listener) {
        listeners.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public static void removeListener(IListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is only logged, with an empty tag, and no listener is notified.
        if (intent == null) {
            Log.w("", "The intent from the BroadcastReceiver is null.");
        } else {
            // Looping over an array copy means a listener that adds or removes listeners inside
            // its callback changes the set, not this loop, so no ConcurrentModificationException
            // is raised.
            Object[] listenerArray = listeners.toArray();
            int size = listenerArray.length;

            String action = intent.getAction();

            if (action.equals("android.intent.action.MEDIA_BAD_REMOVAL")) {
                // Bad removal is the platform broadcast for media taken out of its slot before its
                // mount point was unmounted.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    // The null check and the instanceof test let listeners of other IListener
                    // kinds share the set without receiving SD card callbacks.
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardBadRemoval();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                // The media button broadcast is routed to onSDCardButton. Because the following
                // identical comparisons come after this one, this branch is the one that handles
                // that action.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardButton();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardButton();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardButton();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardButton();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_BUTTON")) {
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardButton();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_CHECKING")) {
                // Sent while present media is being disk-checked; forwarded to onSDCardChecking.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardChecking();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_EJECT")) {
                // Sent when the user asks to remove the media; forwarded to onSDCardEject.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardEject();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                // Sent once media is present and mounted; forwarded to onSDCardMounted.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardMounted();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_NOFS")) {
                // Sent when media is present but has a blank or unsupported file system; forwarded
                // to onSDCardNoFS.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardNoFS();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_REMOVED")) {
                // Sent when media has been removed; forwarded to onSDCardRemoved.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardRemoved();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
                // Sent when the media scanner finishes a directory; forwarded to
                // onSDCardScannerFinshed.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardScannerFinshed();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_SCANNER_SCAN_FILE")) {
                // This action asks the media scanner to scan one file. Here it is forwarded to
                // onSDCardScannerScaning.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardScannerScaning();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_SCANNER_STARTED")) {
                // Sent when the media scanner starts on a directory; forwarded to
                // onSDCardScannerStarted.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardScannerStarted();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_SHARED")) {
                // Sent when media is unmounted because it is shared over USB mass storage;
                // forwarded to onSDCardShared.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardShared();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_UNMOUNTABLE")) {
                // Sent when media is present but cannot be mounted; forwarded to
                // onSDCardUnMountable.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardUnMountable();
                        }
                    }
                }
            }
            else if (action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                // Sent when media is present but not mounted; forwarded to onSDCardUnMounted.
                for (int index = 0; index < size; index++) {
                    Object object = listenerArray[index];
                    if (null != object) {
                        if (object instanceof ISDCardListener) {
                            ((ISDCardListener)object).onSDCardUnMounted();
                        }
                    }
                }
            }
        }
    }

}
