/*
 * Example with deep call chains into library methods without bodies, such as the native
 * System.nanoTime, getClass and hashCode.
 */
package example;

import benchmark.internal.Benchmark;

public class Native {
    static class A { }

    static void tick() { System.nanoTime(); System.nanoTime(); System.nanoTime(); System.nanoTime(); System.nanoTime(); }
    static void tock() { tick(); tick(); tick(); tick(); tick(); }
    static A create() { Benchmark.alloc(2); return new A(); }
    static A build() { return create(); }
    static A make() { return build(); }

    public static void main(String[] args) {
        // Five tock calls reach twenty-five tick calls and 125 nanoTime calls before make; the
        // query afterwards must still see create's allocation 2.
        tock(); tock(); tock(); tock(); tock();
        Object o = new Object();
        o.getClass();
        int h = o.hashCode();
        A b = make();
        Benchmark.test(1, b);
    }
}
