/*
 * Model contract with getAlreadyComment and commentStu, each taking its own CommentListener per
 * call. commentStu also takes a HashMap of String to Object values.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;
import com.ralnerix.weijiaxiao.mvp.contract.TCommentContract;

import java.util.HashMap;

public interface TCommentModel extends BaseModel {
    void getAlreadyComment(String url, TCommentContract.CommentListener commentListener);

    void commentStu(String url, HashMap<String, Object> map, TCommentContract.CommentListener commentListener);
}
