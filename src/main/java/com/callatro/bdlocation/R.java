package com.callatro.bdlocation;

public final class R {
}
