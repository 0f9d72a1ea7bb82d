// Stand-in for kk PlayerBase's EventKey: the Bundle keys of player, error and receiver events.
package com.kk.taurus.playerbase.event;

public interface EventKey {
    String INT_DATA = "int_data";
    String STRING_DATA = "string_data";
    String SERIALIZABLE_DATA = "serializable_data";
    String INT_ARG1 = "int_arg1";
    String INT_ARG2 = "int_arg2";
    String INT_ARG3 = "int_arg3";
}
