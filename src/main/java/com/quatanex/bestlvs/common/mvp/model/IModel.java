/*
 * Model contract with a single onDestroy teardown callback.
 */
package com.quatanex.bestlvs.common.mvp.model;

public interface IModel {
    void onDestroy();
}
