/*
 * Defines a generic callback with one method taking a task of type T.
 */
package com.melletor.speaker.shceduletimer;

public interface TimeHandler<T extends Task> {

    void exeTimerTask(T task);
}
