package com.aliyun.player.bean;

/**
 * Stand-in for the Aliyun player SDK's ErrorInfo: what an error listener is handed.
 */
public class ErrorInfo {
}
