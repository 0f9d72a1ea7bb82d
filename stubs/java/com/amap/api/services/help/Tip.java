// Stand-in for the AMap (Gaode) SDK input tips: one suggestion.
package com.amap.api.services.help;

public class Tip {
    private String name;

    public String getName() {
        return name;
    }
}
