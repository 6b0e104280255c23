package com.tormelin.netprotocol.client;

/**
 * An item that turns its raw text fields into what its views show, once it has been read.
 */
public interface Turnable {

    /**
     * Called once the item's raw fields are read; it fills the fields its views show.
     */
    void turn();
}
