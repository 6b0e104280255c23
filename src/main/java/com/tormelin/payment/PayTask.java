package com.tormelin.payment;

/**
 * A task posted to a Handler or a View; subclasses do their work in run().
 */
public abstract class PayTask implements Runnable {
}
