/*
 * Seven task priority levels, UI ones listed before background ones.
 */
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW;
}
