/*
 * Marker interface bounding BasePresenter's model type; models are created through their no-arg
 * constructor.
 */
package com.garrofen.mvp.base;

public interface IBaseModel {
}
