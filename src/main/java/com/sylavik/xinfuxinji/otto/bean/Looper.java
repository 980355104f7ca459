/*
 * Bus event carrying the index of the marquee tip that has just been shown.
 */
package com.sylavik.xinfuxinji.otto.bean;

/**
 * 跑马灯当前位置
 */
public class Looper {

    private int position;

    public Looper(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
