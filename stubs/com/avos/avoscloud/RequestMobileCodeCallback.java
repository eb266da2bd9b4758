// Stands in for the AVOS Cloud SDK: the callback of an asynchronous call, run on the main looper.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
