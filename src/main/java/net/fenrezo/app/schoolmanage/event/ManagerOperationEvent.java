/*
 * Event that asks listening fragments to either refresh, or update with an attached object. Each
 * event carries the fragment-type codes it targets, and a receiver calls isContain with its own
 * type to decide whether to act. refresh builds an operation-1 event without payload, and update
 * builds an operation-2 event carrying the object.
 */
package net.fenrezo.app.schoolmanage.event;

public class ManagerOperationEvent {

    public static final int REFRESH = 1;
    public static final int UPDATE = 2;

    private int[] fragmentTypes;
    private Object mObject;
    private int operation;

    public ManagerOperationEvent(int operation, int... fragmentTypes) {
        this.operation = operation;
        this.fragmentTypes = fragmentTypes;
    }

    public ManagerOperationEvent(Object object, int operation, int... fragmentTypes) {
        this.mObject = object;
        this.operation = operation;
        this.fragmentTypes = fragmentTypes;
    }

    public Object getObject() {
        return mObject;
    }

    public int getOperation() {
        return operation;
    }

    /**
     * Linear scan of the targets. A refresh() call with no arguments gets an empty array, so this
     * returns false for every type.
     */
    public boolean isContain(int fragmentType) {
        for (int i = 0; i < fragmentTypes.length; i++) {
            if (fragmentType == fragmentTypes[i]) {
                return true;
            }
        }
        return false;
    }

    public static ManagerOperationEvent refresh(int... fragmentTypes) {
        return new ManagerOperationEvent(REFRESH, fragmentTypes);
    }

    public static ManagerOperationEvent update(Object object, int... fragmentTypes) {
        return new ManagerOperationEvent(object, UPDATE, fragmentTypes);
    }
}
