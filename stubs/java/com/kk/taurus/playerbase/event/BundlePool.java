// Stand-in for kk PlayerBase's BundlePool: hands out the Bundles that carry event arguments.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {

    public static Bundle obtain() {
        return new Bundle();
    }
}
