package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK's AliPlayer: the player AliPlayerFactory makes.
 */
public interface AliPlayer extends IPlayer {
}
