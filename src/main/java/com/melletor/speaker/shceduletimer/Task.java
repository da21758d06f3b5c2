package com.melletor.speaker.shceduletimer;

/**
 * A job of the scheduler, handed to a TimeHandler when it is due.
 */
public class Task {
}
