package example;

import benchmark.internal.Benchmark;

public class Native {
    static class A { }

    static void tick(int n) { System.nanoTime(); if (n > 0) tick(n - 1); }
    static A create() { Benchmark.alloc(2); return new A(); }
    static A make() { return create(); }

    public static void main(String[] args) {
        tick(3); tick(3); tick(3); tick(3);
        tick(3); tick(3); tick(3); tick(3);
        Object o = new Object();
        o.getClass();
        int h = o.hashCode();
        A b = make();
        Benchmark.test(1, b);
    }
}
