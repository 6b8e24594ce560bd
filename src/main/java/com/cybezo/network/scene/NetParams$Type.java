package com.cybezo.network.scene;

/**
 * json sends the params map as the POST body; PostTarget sends no body for append or form.
 */
public enum NetParams$Type {
        json,// 参数以 json 的形式放在 body 里面
        append,
        form
    }
