/*
 * Declares a class whose body holds no fields or methods.
 */
package com.melletor.speaker.shceduletimer;

public class TimeConstant {
}
