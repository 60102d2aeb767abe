package com.valnonor.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the SMS and trumpet calls: code and msg for SMS, datas and its list mdatas for
 * trumpets. Never null, so a failed call leaves code 0 and an empty datas.
 */
public class ResultCode {
    public int code;
    public String msg;
    /**
     * Both are pre-filled, so callers read datas and mdatas without null checks.
     */
    public TrumpetResult datas = new TrumpetResult();
    public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();
}
