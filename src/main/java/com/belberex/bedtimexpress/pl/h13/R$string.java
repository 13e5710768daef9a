/*
 * Holds integer IDs for strings; the values are identifiers, so code needing the text itself must
 * resolve them as resources.
 */
package com.belberex.bedtimexpress.pl.h13;

public final class R$string
{
   public static final int admobKey = 0x7f040003;
   public static final int analyticsKey = 0x7f040001;
   public static final int app_name = 0x7f040000;
   public static final int interstitial = 0x7f040002;
   public static final int useCrashMail = 0x7f040005;
   public static final int webViewUrl = 0x7f040004;
}
