package com.example.wygxw.utils;

import java.util.List;

/**
 * Empties a list in place; a null list is left alone.
 */
public class ListUtils {

    /**
     * Lets callers clear a list field that may not be set yet without checking it first.
     */
    public static void clear(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
