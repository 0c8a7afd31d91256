/*
 * Default model whose onDestroy does nothing, for subclasses to override.
 */
package com.quatanex.bestlvs.common.mvp.model;

public class BaseModel implements IModel {
    @Override
    public void onDestroy() {
    }
}
