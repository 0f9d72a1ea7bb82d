package net.fenrezo.third.woshizaixian.util;

/**
 * Implemented by the room screen, so that its fragments reach the room's messaging control.
 */
public interface IControlBridge {
    LiveBrtmControl getBRTMRoom();
}
