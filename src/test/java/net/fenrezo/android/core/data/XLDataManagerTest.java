/*
 * Checks that Private values written through XLDataManager, and a raw string written through
 * MMKVHelper, can be read back after TestApp.init() runs a second time, and that a removed key
 * reads as null.
 */
package net.fenrezo.android.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLDataManagerTest {

    @Test
    public void privateValuesOutliveARestartAndRemovedOnesStayGone() {
        TestApp.init();
        XLDataManager.put(XLDataType.Private, "name", "Ming");
        XLDataManager.put(XLDataType.Private, "grades", new ArrayList<>(List.of("3", "4")));
        XLDataManager.put(XLDataType.Private, "draft", "old");
        XLDataManager.remove(XLDataType.Private, "draft");
        MMKVHelper.get().encode("count", "42");

        // Running init again before any read is what turns this into a restart check.
        TestApp.init();
        assertEquals("Ming", XLDataManager.getAsString(XLDataType.Private, "name"));
        // The list is stored as a Serializable and read back by class; List.equals lets the
        // ArrayList match List.of.
        assertEquals(List.of("3", "4"), XLDataManager.getAsSerializable(XLDataType.Private, "grades", ArrayList.class));
        assertNull(XLDataManager.getAsString(XLDataType.Private, "draft"));
        assertEquals("42", MMKVHelper.get().decodeString("count"));
    }
}
