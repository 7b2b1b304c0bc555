/*
 * Generic answer whose payload type is the type argument.
 */
package com.telnevan.gaojijiao.base;

/**
 * A server answer whose payload is under "data".
 */
public class BaseResponse<T> extends BaseBean {
    public T data;
}
