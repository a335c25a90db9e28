/*
 * Declares an empty login control interface that has no members to implement.
 */
package com.garrofen.control.login;

public interface FXILoginControl {

}
