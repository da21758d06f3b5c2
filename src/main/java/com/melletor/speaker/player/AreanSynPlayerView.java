/*
 * Declares a public class in the player package that has no members.
 */
package com.melletor.speaker.player;

public class AreanSynPlayerView{
}
