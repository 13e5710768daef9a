package com.belberex.bedtimexpress.en.s1;

public final class R
{
}
