package org.cocos2dx.ntxz49you.pelvodex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
