/*
 * Declares an empty class with no fields or methods.
 */
package com.melletor.lib.bean;

public class MipsDataBeanNew {
}
