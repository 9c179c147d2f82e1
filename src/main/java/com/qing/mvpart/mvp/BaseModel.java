package com.qing.mvpart.mvp;

/**
 * Base of the models; a model that holds nothing to release needs no onDestroy of its own.
 */
public class BaseModel implements IModel {
}
