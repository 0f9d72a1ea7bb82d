// Stand-in for SQLCipher's net.sqlcipher.Cursor (no Maven artifact for the JVM): the cursor type its rawQuery returns.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
