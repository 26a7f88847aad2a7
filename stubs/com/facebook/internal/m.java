package com.facebook.internal;

/**
 * Stand-in for Facebook's request codes: each Facebook screen is started for result under its own.
 */
public class m {
    public enum b_2 {
        Login,
        Share,
        Message;

        public int a() {
            return 0x4642 + ordinal();
        }
    }
}
