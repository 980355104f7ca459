/*
 * Lazily creates one shared otto Bus for the whole app and returns it on every call.
 */
package com.sylavik.xinfuxinji.otto;

import com.squareup.otto.Bus;

public class AppBus extends Bus {

    private static AppBus bus;

    public static AppBus getInstance() {
        if (bus == null) {
            bus = new AppBus();
        }
        return bus;
    }
}
