package com.ixtavan.baijiashilian.liveplayer;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755052;
        private string() {
        }
    }

    public static final class raw {

        public static final int beauty = 2131689473;

        public static final int default_fragment = 2131689474;

        public static final int default_vertex = 2131689475;
        private raw() {
        }
    }
}
