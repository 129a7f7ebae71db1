/*
 * Common MVP view, generic in the presenter type it is given through setPresenter.
 */
package com.ralnerix.weijiaxiao.mvp.base;

public interface BaseView <T> {

    void setPresenter(T t);

    void showLoading();

    void disLoading();
}
