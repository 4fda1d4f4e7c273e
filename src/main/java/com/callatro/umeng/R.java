package com.callatro.umeng;

public final class R {
}
