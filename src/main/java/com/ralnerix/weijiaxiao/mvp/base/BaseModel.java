/*
 * Common interface for MVP models, supplying only the shared log tag constant.
 */
package com.ralnerix.weijiaxiao.mvp.base;

public interface BaseModel {
    String TAG = "devlog";
}
