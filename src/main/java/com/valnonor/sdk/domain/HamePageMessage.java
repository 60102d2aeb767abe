package com.valnonor.sdk.domain;

/**
 * Told when a side-panel page closes (false) or changed what its caller shows (true).
 */
public interface HamePageMessage {
    /**
     * FloatWindow re-shows its icon on either value, if still logged in.
     */
    void sendMessage(boolean refresh);
}
