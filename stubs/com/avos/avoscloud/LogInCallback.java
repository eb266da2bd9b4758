// Stands in for the AVOS Cloud SDK: the callback of an asynchronous call, run on the main looper.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
