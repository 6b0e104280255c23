package com.tormelin.zone.style.view;

/**
 * The store page's views, as their screen listens to them.
 */
public class SuperStyleView {

    /** Listens to the taps on a page's style views. */
    public interface StyleClickListener {
    }
}
