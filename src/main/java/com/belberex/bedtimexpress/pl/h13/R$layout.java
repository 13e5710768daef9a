/*
 * Holds three integer IDs for layouts, numbered in sequence.
 */
package com.belberex.bedtimexpress.pl.h13;

public final class R$layout
{
   public static final int bookoptions = 0x7f030000;
   public static final int bookreader = 0x7f030001;
   public static final int booktip = 0x7f030002;
}
