/*
 * Holds integer IDs for views, listed alphabetically though their values follow a different order.
 */
package com.belberex.bedtimexpress.pl.h13;

public final class R$id
{
   public static final int adContainer = 0x7f050005;
   public static final int back = 0x7f050002;
   public static final int close = 0x7f050003;
   public static final int curl = 0x7f050004;
   public static final int frame = 0x7f050008;
   public static final int narration = 0x7f050001;
   public static final int preview_back = 0x7f05000a;
   /**
    * Same name as a drawable constant but a separate value, so the two are not interchangeable.
    */
   public static final int splash = 0x7f050006;
   public static final int subtitles = 0x7f050000;
   public static final int tabletview = 0x7f050007;
   public static final int view_loading = 0x7f05000b;
   public static final int webview = 0x7f050009;
}
