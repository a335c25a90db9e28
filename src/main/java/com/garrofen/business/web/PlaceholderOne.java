/*
 * Declares an empty final class with no fields or methods.
 */
package com.garrofen.business.web;

public final class PlaceholderOne {
}
