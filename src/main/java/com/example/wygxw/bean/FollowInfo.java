package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * The reply to a follow toggle from a list row.
 */
public class FollowInfo implements Serializable {
}
