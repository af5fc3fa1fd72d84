package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * The reply to a collect toggle from a list row.
 */
public class CollectionInfo implements Serializable {
}
