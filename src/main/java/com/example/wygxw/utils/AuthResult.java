package com.example.wygxw.utils;

import java.util.Map;

/**
 * The result map of an Alipay authorisation: resultStatus ("9000" is done), result and memo;
 * removeBrackets strips the braces the older result format puts around each value.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = clean(rawResult.get("resultStatus"), removeBrackets);
        result = clean(rawResult.get("result"), removeBrackets);
        memo = clean(rawResult.get("memo"), removeBrackets);
    }

    private static String clean(String value, boolean removeBrackets) {
        if (removeBrackets && value != null && value.startsWith("{") && value.endsWith("}")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
