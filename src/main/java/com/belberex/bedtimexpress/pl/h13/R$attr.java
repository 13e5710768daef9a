/*
 * Declares an empty final class, so no attribute constants exist to reference.
 */
package com.belberex.bedtimexpress.pl.h13;

public final class R$attr
{
}
