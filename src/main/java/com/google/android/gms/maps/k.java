/*
 * Groups fixed integer values into nested classes that hold only constants, which other code reads
 * by qualified name such as k.g.a. Nested class i pairs six int arrays with int constants that
 * select positions in those arrays. Nested class a gives each value stored in those six arrays a
 * name of its own, so i.a[i.b] and a.a read the same number. The other nested classes hold
 * standalone values with no arrays or indexes. There is no state beyond these static finals, and
 * no method or call order is involved.
 */
package com.google.android.gms.maps;

/**
 * Resource identifiers.
 */
public final class k {

	/**
	 * Each array here is followed by the int constants that index into it, so a lookup takes both
	 * the array and the index from this class, as in i.k[i.t]. Every index constant lies inside
	 * the bounds of its array.
	 */
	public static final class i {

		/**
		 * Three entries, selected by b, c and d with values 0, 1 and 2. For example a[c] is
		 * 2130772004, the same number as the constant a.b.
		 */
		public static final int[] a = new int[] { 2130772003, 2130772004, 2130772005 };
		/**
		 * These are compile-time constants, so code compiled against them keeps its own copy of
		 * each value and only sees a change here after it is recompiled.
		 */
		public static final int b = 0;
		public static final int c = 1;
		public static final int d = 2;
		/**
		 * Single-entry array whose only index, f, is 0, so e[f] equals a.K.
		 */
		public static final int[] e = new int[] { 2130772029 };
		public static final int f = 0;
		/**
		 * Only two of the three slots have index constants: h is 2 and i is 1. Slot 0, which holds
		 * the same value as a.s, has no named index.
		 */
		public static final int[] g = new int[] { 2130772048, 2130772049, 2130772050 };
		public static final int h = 2;
		public static final int i = 1;
		/**
		 * Sixteen entries indexed by the seventeen constants j through A below. The indexes are
		 * not declared in slot order: t, declared right after s, is 15, and k[t] is 2130772066,
		 * which matches a.D.
		 */
		public static final int[] k = new int[] { 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057,
				2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066 };
		public static final int j = 0;
		public static final int l = 1;
		public static final int m = 2;
		public static final int n = 3;
		public static final int o = 4;
		public static final int p = 5;
		public static final int q = 6;
		/**
		 * r repeats j's value of 0, so k[r] and k[j] both read 2130772051, the value of a.u.
		 */
		public static final int r = 0;
		public static final int s = 7;
		public static final int t = 15;
		public static final int u = 8;
		public static final int v = 9;
		public static final int w = 10;
		public static final int x = 11;
		public static final int y = 12;
		public static final int z = 13;
		public static final int A = 14;
		/**
		 * Four entries indexed by C, D, E and F with values 0, 1, 3 and 2. So B[E] is the last
		 * slot, 2130772269, matching a.p, and B[F] is 2130772268, matching a.q.
		 */
		public static final int[] B = new int[] { 2130772266, 2130772267, 2130772268, 2130772269 };
		public static final int C = 0;
		public static final int D = 1;
		public static final int E = 3;
		public static final int F = 2;
		/**
		 * Eleven entries indexed by H through R, which together use each of 0 to 10 exactly once
		 * in mixed order. For instance G[H] is G[3], 2130772273, the value of a.e.
		 */
		public static final int[] G = new int[] { 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276,
				2130772277, 2130772278, 2130772279, 2130772280 };
		public static final int H = 3;
		public static final int I = 0;
		public static final int J = 2;
		public static final int K = 1;
		public static final int L = 6;
		public static final int M = 8;
		public static final int N = 7;
		public static final int O = 5;
		public static final int P = 10;
		public static final int Q = 9;
		public static final int R = 4;
	}

	/**
	 * Five standalone values: a is seven below b, while b through e are consecutive.
	 */
	public static final class h {

		public static final int a = 2131755220;
		public static final int b = 2131755227;
		public static final int c = 2131755228;
		public static final int d = 2131755229;
		public static final int e = 2131755230;
	}

	/**
	 * Values rise in declaration order from a to L, mostly by one, with larger jumps at b, I, J
	 * and L.
	 */
	public static final class g {

		public static final int a = 2131689498;
		public static final int b = 2131689539;
		public static final int c = 2131689540;
		public static final int d = 2131689541;
		public static final int e = 2131689542;
		public static final int f = 2131689543;
		public static final int g = 2131689544;
		public static final int h = 2131689545;
		public static final int i = 2131689546;
		public static final int j = 2131689547;
		public static final int k = 2131689548;
		public static final int l = 2131689549;
		public static final int m = 2131689550;
		public static final int n = 2131689551;
		public static final int o = 2131689552;
		public static final int p = 2131689553;
		public static final int q = 2131689554;
		public static final int r = 2131689555;
		public static final int s = 2131689556;
		public static final int t = 2131689557;
		public static final int u = 2131689558;
		public static final int v = 2131689559;
		public static final int w = 2131689560;
		public static final int x = 2131689561;
		public static final int y = 2131689562;
		public static final int z = 2131689563;
		public static final int A = 2131689564;
		public static final int B = 2131689565;
		public static final int C = 2131689566;
		public static final int D = 2131689567;
		public static final int E = 2131689568;
		public static final int F = 2131689569;
		public static final int G = 2131689570;
		public static final int H = 2131689571;
		public static final int I = 2131689582;
		public static final int J = 2131689944;
		public static final int K = 2131689945;
		public static final int L = 2131690006;
	}

	/**
	 * One constant only; like e below, it has no array or index attached.
	 */
	public static final class f {

		public static final int a = 2131165184;
	}

	public static final class e {

		public static final int a = 2131558409;
	}

	/**
	 * Values are not in declaration order, so a name's position says nothing about its value. For
	 * example d (2131492920) is lower than c (2131492923).
	 */
	public static final class d {

		public static final int a = 2131492889;
		public static final int b = 2131492890;
		public static final int c = 2131492923;
		public static final int d = 2131492920;
		public static final int e = 2131492924;
		public static final int f = 2131492925;
		public static final int g = 2131492927;
		public static final int h = 2131492926;
		public static final int i = 2131492928;
		public static final int j = 2131492915;
		public static final int k = 2131492916;
		public static final int l = 2131492891;
		public static final int m = 2131492922;
		public static final int n = 2131492929;
		public static final int o = 2131492878;
		public static final int p = 2131492874;
		public static final int q = 2131492917;
		public static final int r = 2131492918;
		public static final int s = 2131492892;
		public static final int t = 2131492921;
		public static final int u = 2131492883;
		public static final int v = 2131492919;
		public static final int w = 2131492893;
		public static final int x = 2131492905;
	}

	/**
	 * Uppercase names A to F come first in the source but carry the highest values. The lowercase
	 * names a to z run consecutively from 2130837570 to 2130837595.
	 */
	public static final class c {

		public static final int A = 2130837656;
		public static final int B = 2130837657;
		public static final int C = 2130837658;
		public static final int D = 2130837659;
		public static final int E = 2130837692;
		public static final int F = 2130837693;
		public static final int a = 2130837570;
		public static final int b = 2130837571;
		public static final int c = 2130837572;
		public static final int d = 2130837573;
		public static final int e = 2130837574;
		public static final int f = 2130837575;
		public static final int g = 2130837576;
		public static final int h = 2130837577;
		public static final int i = 2130837578;
		public static final int j = 2130837579;
		public static final int k = 2130837580;
		public static final int l = 2130837581;
		public static final int m = 2130837582;
		public static final int n = 2130837583;
		public static final int o = 2130837584;
		public static final int p = 2130837585;
		public static final int q = 2130837586;
		public static final int r = 2130837587;
		public static final int s = 2130837588;
		public static final int t = 2130837589;
		public static final int u = 2130837590;
		public static final int v = 2130837591;
		public static final int w = 2130837592;
		public static final int x = 2130837593;
		public static final int y = 2130837594;
		public static final int z = 2130837595;
	}

	/**
	 * Not monotonic: k and l (2131361948, 2131361949) come before m to y (2131361926 to
	 * 2131361938). z and A end the class with 2131361954 and 2131361955.
	 */
	public static final class b {

		public static final int a = 2131361826;
		public static final int b = 2131361827;
		public static final int c = 2131361828;
		public static final int d = 2131361829;
		public static final int e = 2131361830;
		public static final int f = 2131361831;
		public static final int g = 2131361832;
		public static final int h = 2131361833;
		public static final int i = 2131361834;
		public static final int j = 2131361835;
		public static final int k = 2131361948;
		public static final int l = 2131361949;
		public static final int m = 2131361926;
		public static final int n = 2131361927;
		public static final int o = 2131361928;
		public static final int p = 2131361929;
		public static final int q = 2131361930;
		public static final int r = 2131361931;
		public static final int s = 2131361932;
		public static final int t = 2131361933;
		public static final int u = 2131361934;
		public static final int v = 2131361935;
		public static final int w = 2131361936;
		public static final int x = 2131361937;
		public static final int y = 2131361938;
		public static final int z = 2131361954;
		public static final int A = 2131361955;
	}

	/**
	 * Each of these 38 values appears exactly once across the six arrays of i. Changing a number
	 * here without changing the matching array entry, or the reverse, breaks that pairing.
	 */
	public static final class a {

		/**
		 * a, b and c equal i.a[0], i.a[1] and i.a[2] in that order.
		 */
		public static final int a = 2130772003;
		public static final int b = 2130772004;
		public static final int c = 2130772005;
		/**
		 * d, o, q and p equal slots 0 to 3 of i.B, which i.C, i.D, i.F and i.E select.
		 */
		public static final int d = 2130772266;
		/**
		 * e, f, g, h and v to B all come from i.G. For example f is i.G[i.I], slot 0, and z is
		 * i.G[i.P], slot 10.
		 */
		public static final int e = 2130772273;
		public static final int f = 2130772270;
		public static final int g = 2130772272;
		public static final int h = 2130772271;
		public static final int i = 2130772052;
		public static final int j = 2130772053;
		public static final int k = 2130772054;
		public static final int l = 2130772055;
		public static final int m = 2130772056;
		/**
		 * n, r and s equal i.g[2], i.g[1] and i.g[0]. Only the first two are reachable through the
		 * index constants i.h and i.i.
		 */
		public static final int n = 2130772050;
		public static final int o = 2130772267;
		public static final int p = 2130772269;
		public static final int q = 2130772268;
		public static final int r = 2130772049;
		public static final int s = 2130772048;
		public static final int t = 2130772057;
		public static final int u = 2130772051;
		public static final int v = 2130772276;
		public static final int w = 2130772278;
		public static final int x = 2130772277;
		public static final int y = 2130772275;
		public static final int z = 2130772280;
		public static final int A = 2130772279;
		public static final int B = 2130772274;
		public static final int C = 2130772058;
		public static final int D = 2130772066;
		public static final int E = 2130772059;
		public static final int F = 2130772060;
		public static final int G = 2130772061;
		public static final int H = 2130772062;
		public static final int I = 2130772063;
		public static final int J = 2130772064;
		/**
		 * K is the single value stored in i.e. The remaining names from i to m, t, u, C to J and L
		 * map onto the sixteen slots of i.k.
		 */
		public static final int K = 2130772029;
		public static final int L = 2130772065;
	}
}
