package com.belberex.bedtimexpress.pl.h13;

public final class R
{
}
