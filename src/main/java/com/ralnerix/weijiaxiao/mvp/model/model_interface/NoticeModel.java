/*
 * Model contract that fetches sent notices from a URL and sends a notice with a string map and a
 * list of paths.
 */
package com.ralnerix.weijiaxiao.mvp.model.model_interface;

import com.ralnerix.weijiaxiao.mvp.base.BaseModel;

import java.util.ArrayList;
import java.util.Map;

public interface NoticeModel extends BaseModel {
    void getAlreadySendNotice(String url);

    void sendNotice(String url, Map<String, String> map, ArrayList<String> paths);
}
