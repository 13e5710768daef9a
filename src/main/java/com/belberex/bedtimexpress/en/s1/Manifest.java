/*
 * Declares an empty final class with no fields or methods to reference.
 */
package com.belberex.bedtimexpress.en.s1;

public final class Manifest
{
}
