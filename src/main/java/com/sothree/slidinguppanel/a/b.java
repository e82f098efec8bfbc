/*
 * Holds integer constants in four nested classes. d.a lists the ten values of class a in ascending
 * order, and each int field of d gives the position in d.a of the value held by the field with the
 * same letter in class a.
 */
package com.sothree.slidinguppanel.a;

public final class b
{
    public static final class a
    {
        public static final int a = 2130772112;
        public static final int b = 2130772111;
        public static final int c = 2130772109;
        public static final int d = 2130772107;
        public static final int e = 2130772108;
        public static final int f = 2130772113;
        public static final int g = 2130772110;
        public static final int h = 2130772104;
        public static final int i = 2130772106;
        public static final int j = 2130772105;
    }

    public static final class b_2
    {
        public static final int a = 2130837563;
        public static final int b = 2130837568;
    }

    public static final class c
    {
        public static final int a = 2131492899;
        public static final int b = 2131492900;
        public static final int c = 2131492901;
        public static final int d = 2131492902;
    }

    public static final class d
    {
        /**
         * Worked check: d.b is 8, and d.a[8] is 2130772112, which equals a.a. Likewise, d.i is 0,
         * and d.a[0] equals a.h.
         */
        public static final int a[] = {2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113};
        public static final int b = 8;
        public static final int c = 7;
        public static final int d = 5;
        public static final int e = 3;
        public static final int f = 4;
        public static final int g = 9;
        public static final int h = 6;
        public static final int i = 0;
        public static final int j = 2;
        public static final int k = 1;
    }
}
