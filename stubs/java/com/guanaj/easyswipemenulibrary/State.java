// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary, served by no registry this build reaches): the
// states of a swipe menu.
package com.guanaj.easyswipemenulibrary;

public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
