/*
 * Abstract Runnable that carries a name fixed at construction; subclasses supply run.
 */
package com.bytedance.sdk.component.thread;

public abstract class NamedRunnable implements Runnable {
    private final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
