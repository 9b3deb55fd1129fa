/*
 * Declares an empty Main class with no fields or methods.
 */
package net.sylatec.sdk.flow;

public class Main {
}
