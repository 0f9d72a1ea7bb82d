// Stand-in for RongCloud's io.rong.imlib.model.UserInfo.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private String id;
    private String name;
    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() { return id; }
    public void setUserId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Uri getPortraitUri() { return portraitUri; }
    public void setPortraitUri(Uri uri) { this.portraitUri = uri; }
}
