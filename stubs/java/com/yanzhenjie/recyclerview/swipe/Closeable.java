/*
 * Stand-in for recyclerview-swipe 1.0.x's Closeable (com.yanzhenjie.recyclerview.swipe), which no registry
 * serves (the served 1.1.x has another API): a row whose open menu can be closed.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
