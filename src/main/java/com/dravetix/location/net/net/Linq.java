/*
 * Wraps a list without copying it; map builds a new list eagerly and join formats the result
 * through TextUtils.join.
 */
package com.dravetix.location.net.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的链式转换，例如 Linq.of(list).map(fn).join("\n")。
 */
public class Linq<T> {
    public interface Func<T, R> {
        R apply(T t);
    }

    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list;
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list);
    }

    public <R> Linq<R> map(Func<T, R> fn) {
        List<R> result = new ArrayList<>();
        for (T t : list) {
            // fn runs once per element in list order, and the new list has the same length.
            result.add(fn.apply(t));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        // Each element is appended as its toString, so a null element shows as "null" and an empty
        // list gives ""; e.g. [a, b] with "\n" gives "a\nb".
        return TextUtils.join(separator, list);
    }
}
