/*
 * Common presenter interface: the shared log tag plus onDestroy, which every presenter must
 * implement.
 */
package com.ralnerix.weijiaxiao.mvp.base;

public interface BasePresenter {
    String TAG = "devlog";

    void onDestroy();
}
