/*
 * School entry. It is Serializable so it can travel as an intent extra.
 */
package com.telnevan.gaojijiao.dao;

import java.io.Serializable;

/**
 * One school of the list: its picture and the address of its exam server.
 */
public class SchoolInfo implements Serializable {
    public String img;
    public String url;
}
