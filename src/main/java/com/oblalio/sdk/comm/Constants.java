/*
 * Declares a public class that has no fields, methods or nested types.
 */
package com.oblalio.sdk.comm;

public class Constants {
}
