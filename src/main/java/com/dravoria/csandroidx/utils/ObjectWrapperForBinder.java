package com.dravoria.csandroidx.utils;

import android.os.Binder;

/**
 * Carries an object in a Bundle (putBinder) within the same process.
 */
public class ObjectWrapperForBinder extends Binder {

    private final Object mData;

    public ObjectWrapperForBinder(Object data) {
        mData = data;
    }
}
