/*
 * Holds custom permission names as string constants in a nested class, so code can refer to each
 * one by field rather than repeating the literal text.
 */
package net.fenrezo.xuelets;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.fenrezo.xuelets.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "net.fenrezo.xuelets.permission.JPUSH_MESSAGE";
        public static final String MESSAGE = "net.fenrezo.xuelets.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "net.fenrezo.xuelets.permission.MIPUSH_RECEIVE";
        public static final String READ = "net.fenrezo.xuelets.messageprovider.READ";
    }

}
