/*
 * Gives BaseListBean a ModelBean element type and marks the list type Serializable.
 */
package com.selvabex.osce.Beans;

import java.io.Serializable;

public class ModelListBean extends BaseListBean<ModelBean> implements Serializable {
}
