/*
 * Declares an abstract ContentProvider base that keeps a per-thread Boolean flag, which is null
 * until a thread sets it.
 */
package com.briverex.dev20.app20;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<Boolean>();
}
