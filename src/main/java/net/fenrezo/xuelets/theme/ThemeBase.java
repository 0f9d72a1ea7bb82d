/*
 * Loads a theme's settings from "/themes/<themeName>/config.json" through FileUtils and parses
 * them with fastjson into M_THEME. Parsing happens only when the file exists, is readable, is
 * non-empty and passes JsonValidator; otherwise themeConfig stays null.
 */
package net.fenrezo.xuelets.theme;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.File;

import net.fenrezo.xuelets.theme.model.M_THEME;
import net.fenrezo.xuelets.utils.FileUtils;
import net.fenrezo.xuelets.utils.JsonValidator;

public class ThemeBase {
    private String themeName = null;

    private M_THEME themeConfig = null;

    public ThemeBase(String themeName) {
        this.themeName = themeName;
    }

    public void load() {
        File f = FileUtils.getInstance().getFile("/themes/" + this.themeName + "/config.json", false);
        if (f != null && f.canRead()) {
            String sss = FileUtils.readAllText(f);
            if (!TextUtils.isEmpty(sss)) {
                JsonValidator jsonValidator = new JsonValidator();
                if (jsonValidator.validate(sss)) {
                    this.themeConfig = JSONArray.parseObject(sss, M_THEME.class);
                }
            }
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public M_THEME getThemeConfig() {
        // Loading is lazy, and it is retried on every call for as long as the result is still
        // null.
        if (this.themeConfig == null) {
            this.load();
        }
        return this.themeConfig;
    }
}
