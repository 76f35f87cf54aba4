package com.dradalia.camerafi_sample;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
