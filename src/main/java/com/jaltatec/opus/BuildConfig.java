package com.jaltatec.opus;

public final class BuildConfig {
}
