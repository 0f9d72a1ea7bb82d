/*
 * Finds the broadcast receivers declared in an APK's compiled manifest. An AssetManager is created
 * by reflection and pointed at the APK through addAssetPath, and the manifest is read from it with
 * an XmlResourceParser. parse walks the XML events once, keeping the receiver and intent-filter
 * currently open, so each action, category and data element lands in the filter that encloses it.
 * Any failure comes out as a ParseException, and the parser and asset manager are closed either
 * way.
 */
package net.fenrezo.android.common.receiver.register;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the compiled AndroidManifest.xml of the APK through an AssetManager opened on it.
 */
class ManifestReceiverParser implements IReceiverParser {
    /**
     * Namespace of the android: attributes; the manifest's package attribute has none and is read
     * with a null namespace.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";

    @Override
    public List<ReceiverEntity> parseReceiverFromMenifest(File apkFile) throws ParseException {
        XmlResourceParser parser = null;
        AssetManager assets = null;
        try {
            assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            // The returned cookie names the APK just added, so the next line opens that APK's
            // manifest.
            int cookie = (Integer) addAssetPath.invoke(assets, apkFile.getPath());
            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            return parse(parser);
        } catch (Exception e) {
            throw new ParseException(e);
        } finally {
            // The parser reads from the asset manager, so it is closed first.
            if (parser != null) {
                parser.close();
            }
            if (assets != null) {
                assets.close();
            }
        }
    }

    /**
     * Returns the receivers in document order, each with its filters in order. Empty when the
     * manifest declares no receiver.
     */
    private static List<ReceiverEntity> parse(XmlResourceParser parser) throws Exception {
        List<ReceiverEntity> result = new ArrayList<>();
        String packageName = null;
        ReceiverEntity receiver = null;
        IntentFilter filter = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            String tag = parser.getName();
            // Closing a receiver or filter clears it, so later elements are not attached to one
            // that has already ended.
            if (type == XmlPullParser.END_TAG) {
                if ("receiver".equals(tag)) {
                    receiver = null;
                } else if ("intent-filter".equals(tag)) {
                    filter = null;
                }
                continue;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if ("manifest".equals(tag)) {
                // The manifest root comes before any receiver, so packageName is set by the time
                // class names are resolved.
                packageName = parser.getAttributeValue(null, "package");
            } else if ("receiver".equals(tag)) {
                ActivityInfo info = new ActivityInfo();
                info.packageName = packageName;
                info.name = className(packageName, parser.getAttributeValue(NS, "name"));
                // A receiver without the exported attribute is recorded as not exported.
                info.exported = parser.getAttributeBooleanValue(NS, "exported", false);
                receiver = new ReceiverEntity(info);
                result.add(receiver);
            } else if ("intent-filter".equals(tag) && receiver != null) {
                filter = new IntentFilter();
                filter.setPriority(parser.getAttributeIntValue(NS, "priority", 0));
                receiver.filters.add(filter);
            } else if (filter != null) {
                addToFilter(filter, tag, parser);
            }
        }
        return result;
    }

    /**
     * Tags other than action, category and data, such as meta-data inside a filter, add nothing.
     */
    private static void addToFilter(IntentFilter filter, String tag, XmlResourceParser parser) throws Exception {
        String name = parser.getAttributeValue(NS, "name");
        if ("action".equals(tag)) {
            filter.addAction(name);
        } else if ("category".equals(tag)) {
            filter.addCategory(name);
        } else if ("data".equals(tag)) {
            String scheme = parser.getAttributeValue(NS, "scheme");
            String host = parser.getAttributeValue(NS, "host");
            String mimeType = parser.getAttributeValue(NS, "mimeType");
            if (!TextUtils.isEmpty(scheme)) {
                filter.addDataScheme(scheme);
            }
            if (!TextUtils.isEmpty(host)) {
                // A missing port is passed as null.
                filter.addDataAuthority(host, parser.getAttributeValue(NS, "port"));
            }
            if (!TextUtils.isEmpty(mimeType)) {
                filter.addDataType(mimeType);
            }
            // Each path form maps to its matcher type: literal, prefix or simple glob.
            addPath(filter, parser.getAttributeValue(NS, "path"), android.os.PatternMatcher.PATTERN_LITERAL);
            addPath(filter, parser.getAttributeValue(NS, "pathPrefix"), android.os.PatternMatcher.PATTERN_PREFIX);
            addPath(filter, parser.getAttributeValue(NS, "pathPattern"), android.os.PatternMatcher.PATTERN_SIMPLE_GLOB);
        }
    }

    private static void addPath(IntentFilter filter, String path, int type) {
        if (!TextUtils.isEmpty(path)) {
            filter.addDataPath(path, type);
        }
    }

    /**
     * With package "a.b": ".R" gives "a.b.R" and "R" gives "a.b.R", while "x.y.R" is returned
     * unchanged.
     */
    private static String className(String packageName, String name) {
        if (name != null && name.startsWith(".")) {
            return packageName + name;
        }
        if (name != null && name.indexOf('.') < 0 && packageName != null) {
            return packageName + "." + name;
        }
        return name;
    }
}
