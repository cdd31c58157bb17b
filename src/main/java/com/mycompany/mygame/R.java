package com.mycompany.mygame;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class drawable {
        public static final int logo=0x7f020000;
    }
    public static final class attr {
    }
}
