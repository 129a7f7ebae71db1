/*
 * Base for OkHttp callbacks: construction records the concrete type argument the subclass supplied
 * in the public type field, and three handlers receive a typed success, an error Response, or an
 * exception.
 */
package com.ralnerix.weijiaxiao.interfaces;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseCallBack<T> {
    public Type type;

    public BaseCallBack() {
        type = getSuperclassTypeParamter(getClass());
    }

    static Type getSuperclassTypeParamter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A subclass that extends this class without a type argument has a plain Class as its
        // superclass, so construction fails here.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onSuccess(Call call, T response);

    public abstract void onError(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);
}
