package com.melletor.speaker.aliplayer;

/**
 * Why a player's control view hides.
 */
public class ViewAction {

    public enum HideType {
        Normal, End
    }
}
