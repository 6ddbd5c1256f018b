/*
 * Shared cached thread pool that starts threads on demand, reuses idle ones and has no upper
 * bound.
 */
package com.elvavel.safePad.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共线程池
 */
public class ToolUtil {

    public static final ExecutorService executorService = Executors.newCachedThreadPool();
}
