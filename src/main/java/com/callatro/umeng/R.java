package com.callatro.umeng;

/* loaded from: classes.dex */
public final class R {
}
