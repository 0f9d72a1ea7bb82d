/*
 * Reads the receiver declarations from the app's installed package file through an
 * IReceiverParser. It rebuilds each receiver's intent filters without white-listed actions and
 * offers every rebuilt filter to a delegate for runtime registration. addWhiteAction and register
 * both get the white list from IWhiteList.CREATE.create(). unRegisterReceivers takes the list that
 * register returns.
 */
package net.fenrezo.android.common.receiver.register;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceiverDynamicRegister {

    /**
     * 添加action白名单
     */
    public static void addWhiteAction(String... action){
        IWhiteList.CREATE.create().addWhiteAction(action);
    }

    public interface Callback {
        void onSuccess(final List<BroadcastReceiver> receivers);

        void onError(Throwable error);
    }


    /**
     * Returns null if there is no parser, parsing fails, or no receivers are declared. On any other
     * exception returns the receivers registered so far, or an empty list. Otherwise returns only
     * the receivers the delegate accepted. Callers must handle null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static List<BroadcastReceiver> register(Application application, final IRegisterDelegate delegate) {
        // Declared outside the try so the catch block can return the receivers gathered before the
        // exception.
        List<BroadcastReceiver> result = null;
        try {
            IReceiverParser receiverParser = IReceiverParser.CREATE.create();
            if(receiverParser == null){
                return null;
            }
            List<IReceiverParser.ReceiverEntity> entities = null;
            try {
                // The parsed file is the path from getPackageResourcePath. A ParseException ends
                // the call with null rather than an empty list.
                entities = receiverParser.parseReceiverFromMenifest(new File(application.getPackageResourcePath()));
            } catch (IReceiverParser.ParseException e) {
                return null;
            }
            if (entities == null || entities.size() == 0) {
                return null;
            }
            // Every registration below goes through this BaseRegisterDelegate wrapper around the
            // caller's delegate, never the delegate directly.
            IRegisterDelegate registerDelegate = new BaseRegisterDelegate(delegate);
            // Sized to the number of entities, the most receivers it can hold.
            result = new ArrayList<>(entities.size());
            IWhiteList whiteList = IWhiteList.CREATE.create();
            for (IReceiverParser.ReceiverEntity receiverEntity : entities) {
                // Each filter of the receiver is copied on its own, so one filter's data does not
                // narrow another's actions.
                List<IntentFilter> intentFilters = new ArrayList<>();
                for(IntentFilter value : receiverEntity.filters){
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilters.add(intentFilter);
                    for(int i = 0; i < value.countActions(); i++){
                        // White-listed actions are left out of the copy. For actions A and B where
                        // B is white-listed, the copy holds only A. If every action is
                        // white-listed, the copy has no actions but is still offered to the
                        // delegate.
                        if(!whiteList.isWhiteAction(value.getAction(i))){
                            intentFilter.addAction(value.getAction(i));
                        }
                    }
                    for(int i = 0; i < value.countCategories(); i++){
                        intentFilter.addCategory(value.getCategory(i));
                    }
                    for(int i = 0; i < value.countDataSchemes(); i++){
                        intentFilter.addDataScheme(value.getDataScheme(i));
                    }
                    for(int i = 0; i < value.countDataAuthorities(); i++){
                        // addDataAuthority takes the port as text, so the int is turned into a
                        // string: port 8080 becomes "8080".
                        intentFilter.addDataAuthority(value.getDataAuthority(i).getHost(),
                                "" + value.getDataAuthority(i).getPort());
                    }
                    for(int i = 0; i < value.countDataPaths(); i++){
                        intentFilter.addDataPath(value.getDataPath(i).getPath(),
                                value.getDataPath(i).getType());
                    }
                    for(int i = 0; i < value.countDataSchemeSpecificParts(); i++){
                        intentFilter.addDataSchemeSpecificPart(value.getDataSchemeSpecificPart(i).getPath(),
                                value.getDataSchemeSpecificPart(i).getType());
                    }
                    // Priority is copied per filter, so each runtime filter keeps its declared
                    // ordering value.
                    intentFilter.setPriority(value.getPriority());
                }
                BroadcastReceiver receiver = receiverEntity.generateReceiver();
                if (receiver == null) {
                    // Entities that yield no receiver instance are skipped, and their filters are
                    // never offered.
                    continue;
                }
                boolean registered = false;
                for (IntentFilter intentFilter : intentFilters) {
                    // The non-short-circuit |= offers every filter even after one has been
                    // accepted. For three filters where only the second is accepted, registered
                    // ends true and the receiver is kept.
                    registered |= registerDelegate.register(application, receiver, intentFilter, receiverEntity.activityInfo);
                }
                if (registered) {
                    result.add(receiver);
                }
            }
            return result;
        } catch (Exception e) {
            return result != null ? result : new ArrayList<BroadcastReceiver>();
        }

    }

    /**
     * A null context, a null list or an empty list does nothing. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, which stops the loop at that
     * receiver.
     */
    public static void unRegisterReceivers(Context context, List<BroadcastReceiver> receivers) {
        if (context != null && receivers != null && receivers.size() > 0) {
            for (BroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
        }
    }
}
