// Stands in for the AVOS Cloud SDK: the callback of an asynchronous call, run on the main looper.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
