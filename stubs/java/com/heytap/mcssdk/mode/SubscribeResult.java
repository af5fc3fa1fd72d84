// Stand-in for OPPO HeyTap push SDK: one alias / tag / account of a subscribe call.
package com.heytap.mcssdk.mode;

public class SubscribeResult {

    private String content;
    private String subscribeId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    @Override
    public String toString() {
        return "SubscribeResult{content='" + content + "', subscribeId='" + subscribeId + "'}";
    }
}
