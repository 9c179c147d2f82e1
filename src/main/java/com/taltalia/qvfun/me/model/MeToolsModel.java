package com.taltalia.qvfun.me.model;

import com.qing.mvpart.mvp.BaseModel;

/**
 * The tools page keeps no data.
 */
public class MeToolsModel extends BaseModel {
}
