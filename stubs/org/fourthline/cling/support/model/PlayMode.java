package org.fourthline.cling.support.model;

/**
 * Stand-in for cling-support's AVTransport play modes.
 */
public enum PlayMode {
    NORMAL, SHUFFLE, REPEAT_ONE, REPEAT_ALL, RANDOM, DIRECT_1, INTRO
}
