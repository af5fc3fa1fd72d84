// Stand-in for OPPO HeyTap push SDK: one alias / tag / account of a subscribe call.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
