/*
 * Abstract display model whose equality depends only on the code. Two models are equal when both
 * codes are non-empty and textually equal.
 */
package com.qx1024.userofeasyhousing.bean;

import android.text.TextUtils;

public abstract class JudgeSelectModel {
    public abstract int getUserType();
    public abstract String getTitle();
    public abstract String getContent();
    public abstract String getCode();
    public abstract  String getNumber();

    @Override
    public boolean equals(Object obj) {
        JudgeSelectModel model2 = (JudgeSelectModel) obj;
        return !TextUtils.isEmpty(model2.getCode()) && !TextUtils.isEmpty(getCode()) && TextUtils.equals(getCode(), model2.getCode());
    }

}
