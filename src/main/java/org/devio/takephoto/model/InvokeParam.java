package org.devio.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次被拦下的TakePhoto调用: the proxy it went through, the method and its arguments, kept so the
 * call can be made again once the permissions it waits for are granted.
 */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
