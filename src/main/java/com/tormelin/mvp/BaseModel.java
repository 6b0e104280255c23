package com.tormelin.mvp;

/**
 * A presenter's data.
 */
public interface BaseModel {
}
