/*
 * Example where pick calls itself twice per level; every path returns o unchanged, so query 1
 * expects only 1.
 */
package example;

import benchmark.internal.Benchmark;

public class Recursion {
    static Object pick(int n, Object o) {
        if (n > 0) {
            // The first call's result is dropped; only the second call's return flows out.
            pick(n - 1, o);
            return pick(n - 2, o);
        }
        return o;
    }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        Object o = new Object();
        Benchmark.test(1, pick(3, o));
    }
}
