/*
 * Outcome fields that every server answer is parsed into.
 */
package com.telnevan.gaojijiao.base;

/**
 * The fields every server answer carries.
 */
public class BaseBean {
    public boolean success;
    public String message;
}
