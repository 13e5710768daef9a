/*
 * Holds integer resource IDs for drawables, each a compile-time constant sharing one high prefix
 * and numbered in sequence.
 */
package com.belberex.bedtimexpress.pl.h13;

public final class R$drawable
{
   public static final int icon = 0x7f020000;
   /**
    * Each plain name except icon has an xl_-prefixed twin with its own distinct ID.
    */
   public static final int marcador = 0x7f020001;
   public static final int marcadorcheck = 0x7f020002;
   public static final int spinner_white = 0x7f020003;
   public static final int splash = 0x7f020004;
   public static final int web_back = 0x7f020005;
   public static final int web_fundo = 0x7f020006;
   public static final int xl_marcador = 0x7f020007;
   public static final int xl_marcadorcheck = 0x7f020008;
   public static final int xl_spinner_white = 0x7f020009;
   public static final int xl_splash = 0x7f02000a;
   public static final int xl_web_back = 0x7f02000b;
   public static final int xl_web_fundo = 0x7f02000c;
}
