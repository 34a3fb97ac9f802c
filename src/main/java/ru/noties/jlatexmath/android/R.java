package ru.noties.jlatexmath.android;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int jlmv_alignHorizontal = 0x7f030122;
        public static final int jlmv_alignVertical = 0x7f030123;
        public static final int jlmv_background = 0x7f030124;
        public static final int jlmv_latex = 0x7f030125;
        public static final int jlmv_textColor = 0x7f030126;
        public static final int jlmv_textSize = 0x7f030127;

        private attr() {
        }
    }

    public static final class id {

        public static final int center = 0x7f080065;
        public static final int end = 0x7f080084;
        public static final int start = 0x7f080130;

        private id() {
        }
    }

    public static final class styleable {

        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;

        public static final int[] JLatexMathView = {
                0x7f030122,
                0x7f030123,
                0x7f030124,
                0x7f030125,
                0x7f030126,
                0x7f030127
        };

        private styleable() {
        }
    }
}
