/*
 * Empty abstract class with no members; it does not implement IBaseModel.
 */
package com.garrofen.mvp.base;

public abstract class BaseModel {
}
